/*
 * Puts TITLE and a URL holding the complaint id into its own intent, then calls IBrowser.initView,
 * which reads those extras. If the ComplainInfo extra is missing, a new ComplainInfo is used in
 * its place.
 */
package com.selnovia.jiupifapt.ui.web;

import android.os.Bundle;

import com.selnovia.jiupifapt.bean.ComplainInfo;

/**
 * 投诉详情：推送类型 4 打开，页面取自服务器，参数为投诉 id
 */
public class ComplainDetail extends IBrowser {

    @Override
    public void initView(Bundle savedInstanceState) {
        ComplainInfo complain = getIntent().hasExtra(ComplainInfo.class.getName())
                ? (ComplainInfo) getIntent().getExtras().get(ComplainInfo.class.getName()) : new ComplainInfo();
        // The trailing & makes IBrowser append its request parameters.
        getIntent().putExtra("TITLE", "投诉详情").putExtra("URL", "yh_user_complain_info_1_0.html?complain_id=" + complain.getId() + "&");
        super.initView(savedInstanceState);
    }
}
