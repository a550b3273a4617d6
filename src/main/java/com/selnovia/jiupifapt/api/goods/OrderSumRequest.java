/*
 * Builds the signed order-sum request for the yh_order_getlistsum path. After the base body it
 * puts sid, client source, nonce and timestamp as attributes on the element the base writeBody
 * leaves open. It ends with a checksum over those values.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class OrderSumRequest extends XmlRequest {

	@Override
	protected String getPath() {
		return "yh_order_getlistsum_1_0.do";
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);

		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));
		serializer.attribute(null, "time", getTimestamp());
		// The checksum input joins sid, time, client source and nonce in that order, as plain
		// concatenation with no separators. Reordering the terms changes the digest.
		serializer.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
	}
}
