/*
 * Builds the request that deletes one shared item in a city. writeBody adds the common signed
 * attributes: sid, nonce, client source, time and a checksum over sid, time, client source and
 * nonce. Then it adds city_id as a further attribute and places the item id as text inside a child
 * item_id element.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ShareDeleteRequest extends XmlRequest {
	String cityId = "";
	String itemId = "";

	public ShareDeleteRequest(String cityId, String itemId) {
		this.cityId = cityId;
		this.itemId = itemId;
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
		// city_id is outside the checksum input. Only session, time, source and nonce are signed.
		serializer.attribute(null, "city_id", cityId);

		// Every attribute of the parent has to be written before this startTag, because XmlPull
		// accepts no attributes once child content begins.
		serializer.startTag(null, "item_id");
		serializer.text(itemId);
		serializer.endTag(null, "item_id");
	}

	@Override
	protected String getPath() {
		return "yh_user_goods_sharedel_1_0.do";
	}

}
