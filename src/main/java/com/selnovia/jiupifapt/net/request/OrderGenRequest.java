/*
 * Requests a new order for an amount from yh_qianbao_order_gen_1_0.do. While it writes the body,
 * it also records the unsigned checksum input in the application's sign cache.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class OrderGenRequest extends XmlRequest {

    String money = "";

    public OrderGenRequest(String money) {
        try {
            this.money = money;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        serializer.attribute(null, "money", money);
        // The signed fields are sid, time, c_s, money and r_key, in that order.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + money + getNonce()));
        // The cached string is the same concatenation that was passed to ChecksumUtil, not its
        // result. Because the put follows the encrypt call, a throw there skips the cache write,
        // and every call to writeBody repeats the put.
        MyApplication.getInstance().getSignCache().put( // 保存签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + money + getNonce());
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_order_gen_1_0.do";
    }
}
