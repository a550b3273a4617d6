/*
 * Builds a paged order list request. It sends the common signed attributes, then the status
 * filter, search key, start position and page size chosen by the caller.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ShopOrderListRequest extends XmlRequest {
	int status = 0;
	String searchKey = "";
	int startId = 0;
	/**
	 * sum has no default and is always set by the constructor. It is sent as the page size, unlike
	 * the list requests with a fixed 10.
	 */
	int sum;

	/**
	 * The parameter order (startId, status, searchKey, sum) differs from the field order.
	 * Positional callers must follow the parameters.
	 */
	public ShopOrderListRequest(int startId, int status, String searchKey,
			int sum) {
		this.startId = startId;
		this.status = status;
		this.searchKey = searchKey;
		this.sum = sum;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));
		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "time", getTimestamp());
		// The filter and paging values are not part of the checksum input, which covers only sid,
		// time, client source and nonce.
		serializer.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()
				+ AppConfig.getInstance().getClientSource()+ getNonce()));
		serializer.attribute(null, "status", String.valueOf(status));
		serializer.attribute(null, "search_key", searchKey);
		serializer.attribute(null, "start_id", String.valueOf(startId));
		serializer.attribute(null, "sum", String.valueOf(sum));
	}

	@Override
	protected String getPath() {
		return "yh_user_shop_order_list_1_0.do";
	}
}
