/*
 * Builds a paged request for the user's shared goods in a city. Alongside the common signed
 * attributes, it sends city_id, the caller's start_id and a fixed page size of 10.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ShareListRequest extends XmlRequest {
	String cityId = "";
	int startId = 0;

	/**
	 * startId is an int, so it is always sent as a number. For example, 0 becomes start_id="0".
	 */
	public ShareListRequest(String cityId, int startId) {
		this.cityId = cityId;
		this.startId = startId;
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
						+ getTimestamp()
						+ AppConfig.getInstance().getClientSource()
						+ this.getNonce()));
		serializer.attribute(null, "city_id", cityId);
		serializer.attribute(null, "start_id", String.valueOf(startId));
		// Page size is fixed here. ShareListRequest(cityId, 20) sends start_id="20" and sum="10",
		// so the caller only moves startId between pages.
		serializer.attribute(null, "sum", "10");
	}

	@Override
	protected String getPath() {
		return "yh_user_goods_mysharelist_1_0.do";
	}

}
