/*
 * Sends one cart entry for a city. The common signed attributes and city_id go on the base
 * element. A single goods child then carries the item's id and its count as sum.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * 提交购物车
 * 
 *
 */
public class ShopCartSubmitRequest extends XmlRequest {
	/**
	 * The constructor replaces this default with its argument. A null item therefore makes
	 * writeBody throw NullPointerException at getId.
	 */
	Goods cartItem = new Goods();
	String cityId = "";

	public ShopCartSubmitRequest(Goods item, String cityId) {
		this.cartItem = item;
		this.cityId = cityId;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);

		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());

		serializer.attribute(null, "r_key", String.valueOf(getNonce()));

		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "time", getTimestamp());
		serializer.attribute(
				null,
				"checksum",
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()
						+ getTimestamp() + AppConfig.getInstance().getClientSource()+ getNonce()));
		// city_id is not in the checksum input. Only sid, time, client source and nonce are.
		serializer.attribute(null, "city_id", cityId);

		// Only one goods element is ever written. Submitting several items means building one
		// request per item.
		serializer.startTag(null, "goods");
		serializer.attribute(null, "id", cartItem.getId());
		serializer.attribute(null, "sum", String.valueOf(cartItem.getCount()));
		serializer.endTag(null, "goods");

	}

	@Override
	protected String getPath() {
		return "yh_user_shop_cart_submit_1_0.do";
	}
}
