/*
 * Builds the gkc request for one order. It sends the common sid, nonce, client source and time.
 * The checksum covers sid, time, client source, order id and nonce, and the order_id attribute
 * follows.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ShopOrderGkcRequest extends XmlRequest {
	String orderId = "";

	public ShopOrderGkcRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));
		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "time", getTimestamp());
		// Here the order id sits between client source and nonce in the digest input. Moving it
		// gives a different checksum.
		serializer.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp()
				+ AppConfig.getInstance().getClientSource() + orderId + getNonce()));
		serializer.attribute(null, "order_id", orderId);
	}

	@Override
	protected String getPath() {
		return "yh_user_shop_order_gkc_1_0.do";
	}
}
