/*
 * Edits the user's name. The field starts from the stored user, and button1 trims it, rejects a
 * blank entry and sends ModifyNameSexRequest with a fresh UserInfo that carries the new name and
 * the stored sex. On success, the trimmed name is written into the stored USR user and the screen
 * closes.
 */
package com.selnovia.jiupifapt.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.request.ModifyNameSexRequest;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;

/**
 * 修改姓名；PersonalInfo 返回时从保存的用户重新显示
 */
public class ModifyName extends Base implements View.OnClickListener {

    EditText nameEdit;
    /**
     * Set when the request is sent and read on success, so the stored name is exactly the value
     * that was submitted.
     */
    String name = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("修改姓名");
        nameEdit = (EditText) findViewById(R.id.editText1);
        nameEdit.setText(getUserInfo().getName());
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_modify_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Trimmed first, so a name made only of spaces counts as empty.
                name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                } else {
                    // 性别不变，只改姓名
                    UserInfo user = new UserInfo();
                    user.setSex(getUserInfo().getSex());
                    user.setName(name);
                    sendRequest(new ModifyNameSexRequest(user), R.string.wait);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ModifyNameSexRequest) {
            new XmlElementRequest().parse(response);
            UserInfo info = getUserInfo();
            info.setName(name);
            // Saved under USR only after the server reply arrives, so a failed request leaves the
            // stored name unchanged.
            MyApplication.getInstance().put("USR", info);
            showToast("修改成功");
            finish();
        }
    }
}
