/*
 * Builds the points goods operation request for one goods id. The common signed attributes and
 * goods_id go on the base element, and an addr child carries the recipient's name, phone and
 * address text from the shipping address. The checksum covers sid, goods id, time, client source
 * and nonce.
 */
package com.selnovia.jiupifapt.api.points;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class PointsGoodsOpRequest extends XmlRequest {
	UserInfo deliveryInfo = new UserInfo();
	String goodsId = "";
	/**
	 * This has no default, so the constructor argument must be non-null. writeBody reads name,
	 * phone and address from it.
	 */
	LocationInfo shippingAddress;

	public PointsGoodsOpRequest(UserInfo info, String goodsId,
			LocationInfo shippingAddress) {
		deliveryInfo = info;
		this.goodsId = goodsId;
		this.shippingAddress = shippingAddress;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);
		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));

		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		serializer.attribute(null, "time", getTimestamp());

		// The goods id sits right after sid in the digest input, ahead of the timestamp.
		serializer.attribute(
				null,
				"checksum",
				ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+
						goodsId+
						getTimestamp() + AppConfig.getInstance().getClientSource()+ getNonce()));
		serializer.attribute(null, "goods_id", goodsId);

		// The addr child is opened only after all base attributes, including goods_id, since none
		// can be added once content begins.
		serializer.startTag(null, "addr");
		serializer.attribute(null, "name", shippingAddress.getName());
		serializer.attribute(null, "tel", shippingAddress.getPhone());
		// The address is written as text after the name and tel attributes, because XmlPull allows
		// no attributes after text.
		serializer.text(shippingAddress.getAddress());
		serializer.endTag(null, "addr");

	}

	@Override
	protected String getPath() {
		return "yh_points_goodsop_1_0.do";
	}
}
