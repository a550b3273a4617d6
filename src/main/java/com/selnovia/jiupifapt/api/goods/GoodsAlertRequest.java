/*
 * Builds a paged request for the goods-alert endpoint. Unlike the signed requests, writeBody sends
 * only sid and c_s plus the start_id and sum window, with no r_key, time or checksum attributes.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

//我的预约请求
public class GoodsAlertRequest extends XmlRequest {
    int startId;
    int sum;

    public GoodsAlertRequest(int startId, int sum) {
        this.startId = startId;
        this.sum = sum;
    }

    @Override
    protected String getPath() {

        return "yh_user_goods_alert_2_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        // Both paging values go out as decimal text, e.g. startId 0 gives start_id="0".
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }
}
