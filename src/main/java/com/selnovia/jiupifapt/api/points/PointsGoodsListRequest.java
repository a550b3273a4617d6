/*
 * Builds a paged points goods search. After the common sid, nonce, client source, time and
 * checksum attributes, it sends the search key, the caller's start_id and a fixed page size of 10.
 */
package com.selnovia.jiupifapt.api.points;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class PointsGoodsListRequest extends XmlRequest {
	UserInfo deliveryInfo = new UserInfo();
	String searchKey = "";
	int startId = 0;

	/**
	 * Values are stored as given. A null searchKey is handed directly to serializer.attribute as
	 * search_key.
	 */
	public PointsGoodsListRequest(UserInfo info, String searchKey, int startId) {
		this.deliveryInfo = info;
		this.searchKey = searchKey;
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

		// The checksum signs only sid, time, client source and nonce. Changing the search key or
		// start id does not change it.
		serializer.attribute(
				null,
				"checksum",
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()
						+ getTimestamp()
						+ AppConfig.getInstance().getClientSource()
						+ this.getNonce()));

		serializer.attribute(null, "search_key", searchKey);
		serializer.attribute(null, "start_id", String.valueOf(startId));
		// The page size is constant. PointsGoodsListRequest(info, "", 30) sends start_id="30" and
		// sum="10".
		serializer.attribute(null, "sum", String.valueOf(10));
	}

	@Override
	protected String getPath() {
		return "yh_points_goodslist_1_0.do";
	}
}
