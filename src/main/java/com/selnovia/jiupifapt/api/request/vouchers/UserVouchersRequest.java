/*
 * Builds the XML request for the user's own voucher list. The constructor stores city, start id
 * and sum. writeBody emits them as attributes after the session attributes sid, r_key, c_s and
 * time, plus a checksum built from those same session values.
 */
package com.selnovia.jiupifapt.api.request.vouchers;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 我的优惠券
 */
public class UserVouchersRequest extends XmlRequest {

    String cityId = "";
    int startId;
    int sum;

    public UserVouchersRequest(String cityId, int startId, int sum) {
        this.cityId = cityId;
        this.startId = startId;
        this.sum = sum;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum input joins sid, time, c_s and r_key in that order, which is not the order
        // the attributes are written in. Reordering the concatenation changes the string passed to
        // encrypt.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        // Ints are sent as decimal text; for example, startId 0 and sum 20 produce start_id="0"
        // and sum="20".
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_vouchers_my_1_0.do";
    }
}
