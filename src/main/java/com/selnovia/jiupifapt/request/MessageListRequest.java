/*
 * Requests messages from yh_msg_list_1_0.do, selected by a type and a start id, after the usual
 * sid, nonce, time and checksum attributes.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class MessageListRequest extends XmlRequest {
	int type;
	int startId;
	
	
	public MessageListRequest(int type, int startId) {
		super();
		this.type = type;
		this.startId = startId;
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
		s.attribute(null, "type", String.valueOf(type));
		s.attribute(null, "start_id", String.valueOf(startId));
		// The sum attribute is fixed at 10 on every request, and no constructor argument changes
		// it. None of type, start_id or sum enters the checksum.
		s.attribute(null, "sum", String.valueOf(10));
		
		
	}

	@Override
	protected String getPath() {
		return "yh_msg_list_1_0.do";
	}
	
	
	
	
}
