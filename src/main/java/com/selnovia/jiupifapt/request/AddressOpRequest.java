/*
 * Sends an operation code and an address id to yh_user_addr_op_1_0.do, after the same sid, nonce,
 * time and checksum attributes that the other address requests write.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class AddressOpRequest extends XmlRequest {
	String addrId;
	/**
	 * Written as decimal text in the op attribute, and the checksum covers neither it nor addrId.
	 */
	int op;
	
	
	public AddressOpRequest(int op,String addrId) {
		super();
		this.op=op;
		this.addrId = addrId;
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
		
		s.attribute(null, "addr_id", addrId);
		s.attribute(null, "op", String.valueOf(op));
	}
	
	
	
	@Override
	protected String getPath() {
		return "yh_user_addr_op_1_0.do";
	}
	
	
}
