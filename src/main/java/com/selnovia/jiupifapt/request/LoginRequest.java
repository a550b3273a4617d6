/*
 * Builds the login body for yh_user_login_1_0.do from the phone number, password value and cid
 * given to the constructor, plus channel, user agent, version and IMEI values from AppConfig.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class LoginRequest extends XmlRequest
{

	/**
	 * The constructor always replaces these empty defaults, so a null argument is what writeBody
	 * sees.
	 */
	String tel = "";
	String pwd = "";	
	String cid="";

	public LoginRequest(String tel, String pwd,String cid)
	{
		this.tel = tel;
		this.pwd = pwd;		
		this.cid=cid;
	}

	@Override
	protected void writeBody(XmlSerializer s) throws Exception
	{
		super.writeBody(s);

		// No sid is written here, unlike the session requests, and the phone number takes its
		// place in the checksum.
		s.attribute(null, "ch_id", AppConfig.getInstance().getChannelId());
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "ua", AppConfig.getInstance().getUserAgent());
		
		s.attribute(null, "cid", cid);
		
		s.attribute(null, "r_key", String.valueOf(getNonce()));
		s.attribute(null, "user_tel", tel);
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "c_v", AppConfig.getInstance().getClientVersion());
		// pwd is the password's digest, the form the app also keeps for the auto-login.
		s.attribute(null, "user_pwd", pwd);
		s.attribute(null, "imei", AppConfig.getInstance().getImei());
		// The checksum input is phone, time, client source and nonce in that order: tel "138",
		// time "t9", client source 2 and nonce 7 give "138t927".
		s.attribute(null, "checksum", ChecksumUtil.encrypt(tel + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
		s.attribute(null, "s_v", "3");
	}

	@Override
	protected String getPath()
	{
		return "yh_user_login_1_0.do";
	}

}
