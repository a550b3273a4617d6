/*
 * Submits the user's name and sex to yh_user_modifynamesex_1_0.do, writing the standard sid,
 * nonce, time and checksum attributes first.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ModifyNameSexRequest extends XmlRequest {
	UserInfo user = new UserInfo();
	
	
	public ModifyNameSexRequest(UserInfo user) {
		super();
		this.user = user;
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "r_key", String.valueOf(getNonce()));	
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "time", getTimestamp());
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
		
		
		
		// Only sex and name are read from the UserInfo. Neither enters the checksum, so the
		// checksum stays the same whatever values they carry.
		s.attribute(null, "sex", String.valueOf(user.getSex()));
		s.attribute(null, "name", user.getName());
	}


	@Override
	protected String getPath() {
		return "yh_user_modifynamesex_1_0.do";
	}
	
	
}
