/*
 * Builds the signed XML body for a paged activity-details call. The constructor captures a city,
 * an activity id and a page window, writeBody appends them after the session and checksum
 * attributes, and getPath names the endpoint the body is sent to.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

public class ActivityDetailsRequest extends XmlRequest {


    String cityId = "";
    /**
     * startId and sum are sent as decimal text, so startId 20 with sum 10 writes start_id="20" and
     * sum="10".
     */
    int startId;
    int sum;
    String activityId;

    public ActivityDetailsRequest(String cityId, int startId, int sum, String activityId) {
        this.cityId = cityId;
        this.startId = startId;
        this.sum = sum;
        this.activityId = activityId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        // Runs first so anything the base class writes comes before these attributes;
        // XmlSerializer accepts attributes only while the current start tag is still open.
        super.writeBody(xml);
        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "id", activityId);
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_activity_details_2_0.do";
    }
}
