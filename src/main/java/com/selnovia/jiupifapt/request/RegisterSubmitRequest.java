/*
 * Builds a registration submission for yh_user_reg_submit_1_0.do. The channel id goes on the open
 * element, and a user child carries the phone, verification code, password value, device data and
 * checksum.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class RegisterSubmitRequest extends XmlRequest {
	
	UserInfo user;
	String verifyCode;
	
	
	public RegisterSubmitRequest(UserInfo user, String verifyCode) {
		super();
		this.user = user;
		this.verifyCode = verifyCode;
	}


	@Override
	protected String getPath() {
		return "yh_user_reg_submit_1_0.do";
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		s.attribute(null, "ch_id", AppConfig.getInstance().getChannelId());

		// Everything after this line, the checksum included, belongs to the user element and not
		// to the outer one.
		s.startTag(null, "user");
		s.attribute(null, "user_tel", user.getPhone());
		s.attribute(null, "vccode", verifyCode);
		
		// The user holds the password's digest, the form the app also keeps for the auto-login.
		s.attribute(null, "user_pwd", user.getPassword());
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "imei", AppConfig.getInstance().getImei());
		s.attribute(null, "r_key", String.valueOf(getNonce()));	
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(user.getPhone()+verifyCode+getTimestamp()+String.valueOf(AppConfig.getInstance().getClientSource())+getNonce()));
		
		
		
		s.endTag(null, "user");
		
		
	}
	
	
	
	
}
