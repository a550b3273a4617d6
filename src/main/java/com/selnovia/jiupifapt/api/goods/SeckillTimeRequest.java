/*
 * Builds a seckill-time request with no parameters of its own: writeBody writes only sid and c_s,
 * with no nonce, time or checksum, after whatever the base class writes.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

//秒杀时间请求
public class SeckillTimeRequest extends XmlRequest {

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
    }

    @Override
    protected String getPath() {
        return "yh_user_seckill_time_2_0.do";
    }
}
