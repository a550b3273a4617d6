/*
 * Builds the XML request for the voucher center. writeBody writes the same session attributes and
 * checksum as UserVouchersRequest, then city_id, start_id and goods_id.
 */
package com.selnovia.jiupifapt.api.request.vouchers;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 领券中心（goodsId 不为空时只列该商品可用的券）
 */
public class VouchersCenterRequest extends XmlRequest {

    int startId;
    String cityId = "";
    String goodsId = "";

    /**
     * The argument order is startId, cityId, goodsId, while UserVouchersRequest takes cityId
     * first. cityId and goodsId are both strings, so passing them swapped still compiles.
     */
    public VouchersCenterRequest(int startId, String cityId, String goodsId) {
        this.startId = startId;
        this.cityId = cityId;
        this.goodsId = goodsId;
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
        xml.attribute(null, "start_id", String.valueOf(startId));
        // goods_id is written even when goodsId is empty, so the attribute is always present, with
        // value "" in that case.
        xml.attribute(null, "goods_id", goodsId);
    }

    @Override
    protected String getPath() {
        return "yh_user_vouchers_center_1_0.do";
    }
}
