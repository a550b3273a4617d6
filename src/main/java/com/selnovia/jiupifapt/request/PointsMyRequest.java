/*
 * Calls yh_points_my_1_0.do with no arguments of its own, sending only sid, nonce, time, client
 * source and a checksum built from those four values.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class PointsMyRequest extends XmlRequest {
	
	
	public PointsMyRequest () {
		super();
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		
		
        s.attribute(null, "r_key", String.valueOf(getNonce()));
		
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "time", getTimestamp());
		// The checksum input matches AddressListRequest and SignDayRequest, so those three bodies
		// differ only in their path.
		s.attribute(null, "checksum",   
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
		
		
	}

	@Override
	protected String getPath() {
		return "yh_points_my_1_0.do";
	}

}
