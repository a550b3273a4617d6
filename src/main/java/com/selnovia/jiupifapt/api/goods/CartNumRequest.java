/*
 * Builds a cart-count request that carries no parameters of its own: writeBody sends only the
 * session id, client source, nonce, timestamp and their checksum, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

public class CartNumRequest extends XmlRequest {

    @Override
    protected String getPath() {
        return "yh_user_cartNum_2_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum is derived from the same four values written above, so changing any of
        // those attributes needs the matching change here.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));

    }
}
