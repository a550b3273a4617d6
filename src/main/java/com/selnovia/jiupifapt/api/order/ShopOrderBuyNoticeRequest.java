/*
 * Builds the payment notice for an order. After sid, nonce, client source and time, it sends the
 * op code, the pay type and total price each passed through StringCipher.encrypt with the same key
 * string, the order id, and the pay password as zfmm. The checksum covers sid, the enciphered
 * price, order id, time, client source and nonce.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ShopOrderBuyNoticeRequest extends XmlRequest {
	int op = 0;
	String orderId = "";
	String totalPrice = "";
	int payType = 0;
	String note = "";
	String payPassword = "";

	public ShopOrderBuyNoticeRequest(int op, String orderId,
			String totalPrice, int payType, String note, String payPassword) {
		this.op = op;
		this.orderId = orderId;
		this.totalPrice = totalPrice;
		this.payType = payType;
		this.note = note;
		this.payPassword = payPassword;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));
		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "time", getTimestamp());
		serializer.attribute(null, "op", String.valueOf(op));
		// payType is turned into text first, because StringCipher.encrypt takes a string. For
		// example, 2 is enciphered from "2".
		serializer.attribute(null, "pay_type", org.cj.util.StringCipher.encrypt(String.valueOf(payType),"YOUR_KEY"));
		
		serializer.attribute(null, "totalprice",org.cj.util.StringCipher.encrypt(totalPrice, "YOUR_KEY"));
		serializer.attribute(null, "order_id", orderId);
		serializer.attribute(null, "zfmm", payPassword);
		// ChecksumUtil.encrypt is a static method, as its calls elsewhere show. The call through
		// this null variable therefore binds statically and dereferences nothing.
		ChecksumUtil enc = null;
		// The checksum signs the enciphered price, made by the same call and key as the totalprice
		// attribute, not the plain totalPrice.
		String pricenew=org.cj.util.StringCipher.encrypt(totalPrice, "YOUR_KEY");
		serializer.attribute(null, "checksum", enc.encrypt(AppConfig.getInstance().getSid()+pricenew+orderId
				+ getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
	}

	@Override
	protected String getPath() {
		return "yh_user_shop_order_buynotice_1_0.do";
	}
}
