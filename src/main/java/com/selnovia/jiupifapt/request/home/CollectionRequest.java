/*
 * Sends the id of a PostBean to yh_user_home_sc_collect_3_0.do along with sid, client source and
 * client version. Unlike the net.request classes, it adds no time, r_key or checksum.
 */
package com.selnovia.jiupifapt.request.home;

import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.xmlpull.v1.XmlSerializer;

public class CollectionRequest extends XmlRequest {
    private PostBean collect;

    public CollectionRequest(PostBean collect) {
        this.collect = collect;
    }

    /**
     * Returns the bean passed in, so code that holds the request can get back the PostBean it
     * concerns.
     */
    public PostBean getCollect() {
        return collect;
    }

    @Override
    protected String getPath() {
        return "yh_user_home_sc_collect_3_0.do";
    }

    @Override
    protected void writeBody(XmlSerializer s) throws Exception {
        super.writeBody(s);

        s.attribute(null, "sid", AppConfig.getInstance().getSid());
        s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        s.attribute(null, "c_v", AppConfig.getInstance().getClientVersion());
        // collect must be non-null here; a null bean fails when writeBody runs, not at
        // construction.
        s.attribute(null, "id", collect.getId());
    }
}
