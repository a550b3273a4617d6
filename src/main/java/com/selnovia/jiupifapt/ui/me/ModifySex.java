/*
 * Lets the user pick a sex. The radio button matching the stored sex, 1 or 2, is pre-checked. A
 * click on either one finishes the screen at once with result code 17 and the chosen value as a
 * string under "sex". Nothing is sent to the server here.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.Base;

/**
 * 选择性别：1 男，2 女；以结果码 17 和 "sex" 返回给 PersonalInfo
 */
public class ModifySex extends Base implements View.OnClickListener {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("修改性别");
        ((RadioButton) findViewById(R.id.radio0)).setChecked(getUserInfo().getSex() == 1);
        ((RadioButton) findViewById(R.id.radio1)).setChecked(getUserInfo().getSex() == 2);
        findViewById(R.id.radio0).setOnClickListener(this);
        findViewById(R.id.radio1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_modify_sex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio0:
                // The value is the string "1" or "2", while getSex is compared with the numbers 1
                // and 2 above.
                setResult(17, new Intent().putExtra("sex", "1"));
                finish();
                break;
            case R.id.radio1:
                setResult(17, new Intent().putExtra("sex", "2"));
                finish();
                break;
            default:
                break;
        }
    }
}
