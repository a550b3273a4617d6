/*
 * Sends a verification code with the device IMEI and the session id to modifime_1_0.do, and unlike
 * most requests here it writes no nonce, time or checksum.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

public class ModifyImeiRequest extends XmlRequest {
	String verifyCode = "";
	
	
	public ModifyImeiRequest(String verifyCode) {
		super();
		this.verifyCode = verifyCode;
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "vccode", verifyCode);
		
		s.attribute(null, "imei", AppConfig.getInstance().getImei());
		
	}


	@Override
	protected String getPath() {
		return "modifime_1_0.do";
	}

}
