/*
 * Requests one page of entries from yh_qianbao_exchange_list_1_0.do, starting at an id the caller
 * gives; the search and date filters are sent empty and the page size is fixed.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ExchangeListRequest extends XmlRequest {

    int startId;

    /**
     * startId is the only value a caller can vary; it is written as start_id and is not part of
     * the checksum.
     */
    public ExchangeListRequest(int startId) {
        this.startId = startId;
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        // The filters are sent as empty strings and type as "0", so every call asks for the
        // unfiltered list.
        serializer.attribute(null, "search_key", "");
        serializer.attribute(null, "s_date", "");
        serializer.attribute(null, "e_date", "");
        serializer.attribute(null, "type", "0");
        serializer.attribute(null, "start_id", String.valueOf(startId));
        // Page size is fixed at 10 entries per request.
        serializer.attribute(null, "sum", String.valueOf(10));
        // Only sid, time, c_s and r_key are signed; start_id, type and the filter fields are not.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_exchange_list_1_0.do";
    }
}
