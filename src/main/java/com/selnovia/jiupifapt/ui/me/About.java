/*
 * Shows the app name followed by the installed version name, read from PackageManager.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.Base;

/**
 * 关于我们
 */
public class About extends Base {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("关于我们");
        // With versionName 2.1, the text is the app name followed by " V2.1"; a null versionName
        // leaves just the name.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.textView1)).setText(getString(R.string.app_name) + (version == null ? "" : " V" + version));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_about;
    }
}
