/*
 * Sends old and new password values to yh_user_modifypwd_1_0.do. The constructor passes each one
 * through ChecksumUtil.encrypt once, and writeBody sends them in that form.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ModifyPwdRequest extends XmlRequest {
	
	String  newPwd,oldPwd;
	
	
	public ModifyPwdRequest(String newPwd, String oldPwd) {
		super();
		try {
			// If this call throws, both fields stay null. If only the second call throws, newPwd
			// is set and oldPwd is null, and the request is still built.
			this.newPwd = ChecksumUtil.encrypt(newPwd);
			this.oldPwd = ChecksumUtil.encrypt(oldPwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	protected String getPath() {
		return "yh_user_modifypwd_1_0.do";
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "user_oldpwd", oldPwd);	
		s.attribute(null, "user_newpwd", newPwd);	
		s.attribute(null, "r_key", String.valueOf(getNonce()));	
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+newPwd+AppConfig.getInstance().getClientSource()+getNonce()));
		
	}
	
	
	
}
