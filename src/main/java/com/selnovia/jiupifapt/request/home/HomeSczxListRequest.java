/*
 * Requests a page of the sczx list from yh_user_home_sczx_list_3_0.do. The paging, search text and
 * tag come from a SczxBean that is read when the body is written.
 */
package com.selnovia.jiupifapt.request.home;

import com.selnovia.jiupifapt.bean.SczxBean;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.xmlpull.v1.XmlSerializer;

public class HomeSczxListRequest extends XmlRequest {

    /**
     * The bean is read only in writeBody, so changes made to it after construction still reach the
     * request body, and it must be non-null by then.
     */
    private SczxBean query;

    public HomeSczxListRequest(SczxBean query) {
        this.query = query;
    }

    public SczxBean getQuery() {
        return query;
    }

    @Override
    protected String getPath() {
        return "yh_user_home_sczx_list_3_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer s) throws Exception {
        super.writeBody(s);

        s.attribute(null, "sid", AppConfig.getInstance().getSid());
        s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        s.attribute(null, "c_v",AppConfig.getInstance().getClientVersion());
        // start_id, search and tag_id are written as the bean returns them, while the page size
        // goes through String.valueOf; no checksum is added.
        s.attribute(null, "start_id", query.getStartId());
        s.attribute(null, "sum", String.valueOf(query.getPageSize()));
        s.attribute(null, "search", query.getSearch());
        s.attribute(null, "tag_id", query.getTagId());
    }

}
