/*
 * Resets a password through yh_user_retrieve_pwd_1_0.do using the phone number and a verification
 * code, with the constructor passing the new password through ChecksumUtil.encrypt.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class RetrievePwdRequest extends XmlRequest {
	
	String  tel,newPwd,verifyCode;
	
	
	/**
	 * The arguments arrive as new password, code, then phone, which differs from the field
	 * declaration order. Swapping them still compiles because all three are String.
	 */
	public RetrievePwdRequest(String newPwd, String verifyCode,
			String tel) {
		super();
		try {
			this.newPwd = ChecksumUtil.encrypt(newPwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.verifyCode = verifyCode;
		this.tel = tel;
	}


	@Override
	protected String getPath() {
		return "yh_user_retrieve_pwd_1_0.do";
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);

		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "new_pwd", newPwd);	
		s.attribute(null, "vccode", verifyCode);	
		s.attribute(null, "tel", tel);	
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "r_key", String.valueOf(getNonce()));	
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(tel+newPwd+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
		
		
		
	}


	
}
