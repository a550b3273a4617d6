/*
 * Calls yh_user_sign_op_3_0.do with only the base attributes plus sid, c_s and c_v; it has no
 * fields and no checksum.
 */
package com.selnovia.jiupifapt.request.home;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.xmlpull.v1.XmlSerializer;

public class SignOpRequest extends XmlRequest {

    @Override
    protected String getPath() {
        return "yh_user_sign_op_3_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        // The base attributes are written first, so these three follow them on the same element.
        super.writeBody(serializer);
        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "c_v",AppConfig.getInstance().getClientVersion());
    }

}
