/*
 * Carries paging and filter state for the material list query: start id, page size, search text
 * and tag id.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 素材中心列表查询条件
 */
public class SczxBean implements Serializable {

    private String startId = "1";
    private int pageSize = 10;
    private String search = "";
    private String tagId = "";

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
    /**
     * True only when startId is exactly "1"; calling equals on the literal keeps a null startId
     * from throwing.
     */
    public boolean isFirstPage() {
        return "1".equals(startId);
    }
    
    /**
     * Returns paging to startId "1" and 10 per page but keeps search and tagId, so a new query
     * keeps its filters.
     */
    public void reset() {
        startId = "1";
        pageSize = 10;
    }
}
