/*
 * Builds a paged request for the libao list: writeBody writes only sid and c_s, with no r_key,
 * time or checksum, followed by start_id and sum, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

/**
 * 礼包列表请求
 */
public class LibaoListRequest extends XmlRequest {
    int startId;
    int sum;

    public LibaoListRequest(int startId, int sum) {
        this.startId = startId;
        this.sum = sum;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        // The paging ints are written as decimal text, e.g. sum 10 gives sum="10".
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_libao_list_1_0.do";
    }
}
