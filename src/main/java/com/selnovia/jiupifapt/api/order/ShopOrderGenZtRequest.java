/*
 * Builds the order creation request for the zt path, including a secondkill_id. It writes sid,
 * nonce and client source, then an order element with gift pack, voucher, amount, payment,
 * delivery time, contact, city/county and seckill attributes. Below that come an addr child, a
 * goodslist with one goods per cart item, and a bk remark. Every object passed in is dereferenced
 * in writeBody, so none may be null. No time or checksum attribute is written.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.config.Urls;

import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class ShopOrderGenZtRequest extends XmlRequest {
	UserInfo deliveryInfo = new UserInfo();
	LocationInfo shippingAddress = new LocationInfo();
	ArrayList<Goods> cartItems = new ArrayList<Goods>();
	int payOnDelivery = 0;
	String deliverTime = "";
	String remark = "";
	String vouchersId = "";
	String libaoId= "";
	String libaoSum= "";
	String sumBefore= "";
	String sumAfter= "";
	String promotionAmount= "";
	String discountAmount= "";
	/**
	 * This value is sent only as the secondkill_id attribute on order. It is written after the
	 * county fields.
	 */
	String secondkillId ="";

	/**
	 * The constructor sets this with no default. writeBody reads getName and getPhone from it.
	 */
	ContactInfo contact;


	/**
	 * secondkillId comes first, and the rest matches the plain order request's parameter order.
	 * memo becomes remark, and the cart list is stored by reference, not copied.
	 */
	public ShopOrderGenZtRequest(String secondkillId,UserInfo info,
			ArrayList<Goods> cartItems, LocationInfo shippingAddress,
			int payOnDelivery, String deliverTime, String memo,String vouchersId,ContactInfo contact,String libaoId,String libaoSum,String sumBefore,
			String sumAfter,String promotionAmount,String discountAmount) {
		this.secondkillId = secondkillId;
		deliveryInfo = info;
		this.cartItems = cartItems;
		this.shippingAddress = shippingAddress;
		this.payOnDelivery = payOnDelivery;
		this.deliverTime = deliverTime;
		this.remark = memo;
		this.vouchersId = vouchersId;
		this.contact = contact;
		this.libaoId = libaoId;
		this.libaoSum = libaoSum;
		this.sumBefore = sumBefore;
		this.sumAfter = sumAfter;
		this.promotionAmount= promotionAmount;
		this.discountAmount = discountAmount;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws Exception {
		super.writeBody(serializer);

		serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
		serializer.attribute(null, "r_key", String.valueOf(getNonce()));
		serializer.attribute(null, "c_s",
				String.valueOf(AppConfig.getInstance().getClientSource()));
		// Attributes written from here until addr opens belong to the order element, not the outer
		// one.
		serializer.startTag(null, "order");
		//有礼包时为1,否则为2
		String type = "2";
		// equals is called on libaoId, so null throws NullPointerException. For example, "" gives
		// type "2" and "5" gives "1".
		if(libaoId.equals("")){
			type = "2";
		}else{
			type = "1";
		}
		serializer.attribute(null, "type", type);
		serializer.attribute(null, "libao_id", libaoId);
		serializer.attribute(null, "libao_sum", libaoSum);
		serializer.attribute(null, "vouchers_id", vouchersId);
		serializer.attribute(null, "sumbef", sumBefore);
		serializer.attribute(null, "sumaft", sumAfter);
		serializer.attribute(null, "cplj", promotionAmount);
		serializer.attribute(null, "yhli", discountAmount);
		serializer.attribute(null, "is_hdfk",
				String.valueOf(payOnDelivery));
		serializer.attribute(null, "deliver_time", deliverTime);
		serializer.attribute(null, "lxr_name", contact.getName());
		serializer.attribute(null, "lxr_tel", contact.getPhone());
		
		serializer.attribute(null, "city_id", deliveryInfo.getCityId());
		serializer.attribute(null, "city_name",
				deliveryInfo.getCityName());
		serializer.attribute(null, "county_id",
				deliveryInfo.getCountyId());
		serializer.attribute(null, "county_name",
				deliveryInfo.getCountyName());
		// This must stay before the addr startTag, since order takes no attributes once its child
		// content begins.
		serializer.attribute(null, "secondkill_id",secondkillId);

		// write address
		serializer.startTag(null, "addr");
		serializer.attribute(null, "longitude",
				shippingAddress.getLongitude());
		serializer.attribute(null, "latitude",
				shippingAddress.getLatitude());
		// The address becomes text only after both coordinate attributes. Moving it earlier would
		// make XmlPull reject the coordinates.
		serializer.text(shippingAddress.getAddress());
		serializer.endTag(null, "addr");

		// write goods
		serializer.startTag(null, "goodslist");
		// One goods element is written per cart entry, in list order. An empty list yields an
		// empty goodslist.
		for (int i = 0; i < cartItems.size(); ++i) {
			serializer.startTag(null, "goods");
			serializer.attribute(null, "id", cartItems.get(i).getId());
			// "-1" as the discount price means no discount, so sololj is left empty. Otherwise
			// sololj is price minus discount price.
			if(cartItems.get(i).getDiscountPrice().equals("-1")){
				serializer.attribute(null, "sololj", "");
			}else{
				// Both prices must be numeric strings, or Float.parseFloat throws. For example,
				// "8.00" minus "6.50" gives 1.5 before PRICE_FORMAT_2 formats it.
				float sololj = Float.parseFloat(cartItems.get(i).getPrice())-Float.parseFloat(cartItems.get(i).getDiscountPrice());
				serializer.attribute(null, "sololj", Urls.PRICE_FORMAT_2.format(sololj));
			}
			serializer.attribute(null, "sum",
					String.valueOf(cartItems.get(i).getCount()));
			serializer.endTag(null, "goods");
		}
		serializer.endTag(null, "goodslist");
		// The remark is written as text inside bk, so the serializer escapes it. It closes before
		// order ends.
		serializer.startTag(null, "bk");
		serializer.text(remark);
		serializer.endTag(null, "bk");
		serializer.endTag(null, "order");
	}

	@Override
	protected String getPath() {
		return "yh_user_shop_order_gen_zt_1_0_1.do";
	}
}
