/*
 * Puts TITLE and URL into its own intent before IBrowser.initView reads them. The URL carries
 * adv_id, or nothing after the "=" when that extra is missing, and ends in & so that IBrowser
 * appends the request parameters.
 */
package com.selnovia.jiupifapt.ui.web;

import android.os.Bundle;

/**
 * 广告详情：首页轮播图类型 2，页面取自服务器，参数 adv_id
 */
public class AdvDetail extends IBrowser {

    @Override
    public void initView(Bundle savedInstanceState) {
        getIntent().putExtra("TITLE", "广告详情").putExtra("URL", "yh_adv_info_1_0.html?adv_id="
                + (getIntent().hasExtra("adv_id") ? String.valueOf(getIntent().getExtras().get("adv_id")) : "") + "&");
        super.initView(savedInstanceState);
    }
}
