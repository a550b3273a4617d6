/*
 * Requests one page from yh_qianbao_exchange_txlist_1_0.do, starting at an id the caller gives; it
 * matches ExchangeListRequest except that no type attribute is sent.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ExchangeTxListRequest extends XmlRequest {

    int startId;

    /**
     * startId is written as start_id and is the only input that changes between pages.
     */
    public ExchangeTxListRequest(int startId) {
        this.startId = startId;
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        // search_key and both dates are always empty strings, so no filtering is requested.
        serializer.attribute(null, "search_key", "");
        serializer.attribute(null, "s_date", "");
        serializer.attribute(null, "e_date", "");
        serializer.attribute(null, "start_id", String.valueOf(startId));
        // Page size is fixed at 10; start_id and sum are left out of the checksum, which signs
        // only sid, time, c_s and r_key.
        serializer.attribute(null, "sum", String.valueOf(10));
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_exchange_txlist_1_0.do";
    }
}
