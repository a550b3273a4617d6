/*
 * Builds the seckill goods request. The stored start, count and time ids follow the common
 * attributes: sid, nonce, client source, time and a checksum over sid, time, client source and
 * nonce.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class SeckillGoodsRequest extends XmlRequest {
	String startId;
	String sum;
	String timeId;
	
	/**
	 * The three values are stored unchecked. A null startId or sum reaches String.valueOf(Object)
	 * below and is sent as the text "null".
	 */
	public SeckillGoodsRequest(String startIds, String sums, String timeIds) {
		this.startId = startIds;
		sum = sums;
		timeId = timeIds;
	}

	@Override
	protected String getPath() {
		return "yh_user_seckill_goods_2_0.do";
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
		
		// These query values come after the checksum and are not part of its input, so changing
		// them leaves the checksum unchanged.
		serializer.attribute(null, "start_id", String.valueOf(startId));
		serializer.attribute(null, "sum", String.valueOf(sum));
		serializer.attribute(null, "time_id", timeId);
	}
}
