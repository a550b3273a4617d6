/*
 * Builds one page of a goods search. The constructor takes the page start, a SearchParams holding
 * keyword, category, subcategory, sort type and brand, and the city; writeBody reads those through
 * the SearchParams getters and writes them after the signed session attributes, and getPath names
 * the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.SearchParams;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 商品搜索请求
 */
public class GoodsSearchRequest extends XmlRequest {

    /**
     * The default SearchParams is always replaced by the constructor argument, so writeBody reads
     * whatever object the caller passed.
     */
    SearchParams searchParams = new SearchParams();
    int startId;
    String cityId;

    public GoodsSearchRequest(int startId, SearchParams searchParams, String cityId) {
        this.startId = startId;
        this.searchParams = searchParams;
        this.cityId = cityId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "search_key", searchParams.getSearchKey());
        xml.attribute(null, "class1_id", searchParams.getCategoryId());
        xml.attribute(null, "class2_id", searchParams.getSubCategoryId());
        // The sort type is converted to text, and the other search fields are written as returned
        // by their getters.
        xml.attribute(null, "sort_type", String.valueOf(searchParams.getSortType()));
        xml.attribute(null, "start_id", String.valueOf(startId));
        // The page size is fixed at ten whatever the caller wants; only start_id varies between
        // pages.
        xml.attribute(null, "sum", "10");
        xml.attribute(null, "pinpai_id", searchParams.getBrandId());
        xml.attribute(null, "city_id", cityId);
    }

    @Override
    protected String getPath() {
        return "yh_user_goods_search_1_0.do";
    }
}
