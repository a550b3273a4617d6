/*
 * Requests the address list from yh_user_addr_list_1_0.do, sending only session identity, nonce,
 * time and a checksum.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class AddressListRequest extends XmlRequest {

	@Override
	protected void writeBody(XmlSerializer s) throws Exception {

		super.writeBody(s);
		 s.attribute(null, "sid", AppConfig.getInstance().getSid());
			s.attribute(null, "r_key", String.valueOf(getNonce()));
			s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
			s.attribute(null, "time", getTimestamp());
			// With sid "s1", time "t9", client source 2 and nonce 7, the string passed to
			// ChecksumUtil.encrypt is "s1t927", and reordering the concatenation changes it.
			s.attribute(null, "checksum",   
					ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
	}

	
	

	@Override
	protected String getPath() {
		return "yh_user_addr_list_1_0.do";
	}
	
	
	
	
}
