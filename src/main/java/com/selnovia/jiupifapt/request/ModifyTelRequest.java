/*
 * Changes the account phone number through yh_user_tel_modify_1_0.do. It sends the new number, a
 * verification code, and the password after the constructor has applied ChecksumUtil.encrypt to
 * it.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ModifyTelRequest extends XmlRequest {
	
	
	String newTel,verifyCode,encPwd;
	
	
	public ModifyTelRequest(String newTel, String verifyCode, String pwd) {
		super();
		this.newTel = newTel;
		this.verifyCode = verifyCode;
		try {
			// A failure here is only printed, which leaves encPwd null while newTel and verifyCode
			// are already set.
			this.encPwd = ChecksumUtil.encrypt(pwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	protected String getPath() {
		return "yh_user_tel_modify_1_0.do";
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "new_tel", newTel);	
		s.attribute(null, "vccode", verifyCode);	
		s.attribute(null, "user_pwd", encPwd);	
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "r_key", String.valueOf(getNonce()));	
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+newTel+AppConfig.getInstance().getClientSource()+getNonce()));
		
	}
	
	
	
	
}
