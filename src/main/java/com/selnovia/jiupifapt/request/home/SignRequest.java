/*
 * Sends a date string to yh_user_sign_3_0.do with sid, client source and client version, without a
 * checksum.
 */
package com.selnovia.jiupifapt.request.home;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.xmlpull.v1.XmlSerializer;

public class SignRequest extends XmlRequest {

    String date = "";

    /**
     * date is not parsed or checked; it is written as the date attribute exactly as passed.
     */
    public SignRequest(String date) {
        this.date = date;
    }

    @Override
    protected String getPath() {
        return "yh_user_sign_3_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "c_v",AppConfig.getInstance().getClientVersion());
        serializer.attribute(null, "date", date);
    }

}
