/*
 * Lets the user type an address, looks it up with PlaceSearcher and returns the match to the
 * calling screen. A search starts from button1 only when the trimmed text is not empty.
 * PlaceSearcher then calls onAddressLocated or onLocationFailed, and these keep found and the
 * confirm button in step, so button2 can only return a located address.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.map.PlaceSearcher;

/**
 * 按地址搜索位置，选中后以 LocationInfo 类名为键返回
 */
public class PoiSearch extends Base implements View.OnClickListener, PlaceSearcher.PlaceSearchListener {

    EditText keywordEdit;
    TextView resultText;
    PlaceSearcher placeSearcher = new PlaceSearcher();
    LocationInfo found;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("搜索地址");
        keywordEdit = (EditText) findViewById(R.id.editText1);
        resultText = (TextView) findViewById(R.id.textView1);
        placeSearcher.setPlaceSearchListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        // The confirm button stays disabled until a search succeeds.
        findViewById(R.id.button2).setEnabled(false);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_poi_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
                    showToast("请输入地址");
                } else {
                    placeSearcher.search(this, keywordEdit.getText().toString().trim());
                }
                break;
            case R.id.button2:
                // The caller reads the result under the LocationInfo class name with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra(LocationInfo.class.getName(), found));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddressLocated(LocationInfo address) {
        found = address;
        resultText.setText(address.getAddress());
        findViewById(R.id.button2).setEnabled(true);
    }

    @Override
    public void onLocationFailed() {
        // Clearing found and disabling confirm keeps an earlier match from being returned after a
        // failed search.
        found = null;
        resultText.setText("");
        findViewById(R.id.button2).setEnabled(false);
        showToast("未找到该地址");
    }
}
