/*
 * Claims a voucher in a given city, sending city_id and vouchers_id along with the signing
 * attributes.
 */
package com.selnovia.jiupifapt.api.request.vouchers;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 领取优惠券
 */
public class ReceiveVoucherRequest extends XmlRequest {

    String voucherId = "";
    String cityId = "";

    /**
     * The arguments run voucher id then city id, the reverse of the attribute order below. Both
     * are String, so swapping them by mistake still compiles.
     */
    public ReceiveVoucherRequest(String voucherId, String cityId) {
        this.voucherId = voucherId;
        this.cityId = cityId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "vouchers_id", voucherId);
    }

    @Override
    protected String getPath() {
        return "yh_user_vouchers_receive_1_0.do";
    }
}
