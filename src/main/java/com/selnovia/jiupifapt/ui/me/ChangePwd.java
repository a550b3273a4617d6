/*
 * Changes the login password. The form checks that the old and new fields are filled and that the
 * confirmation matches, then sends ModifyPwdRequest with the new and old values. On success, the
 * new password is passed through ChecksumUtil.encrypt and replaces the one in the stored USR user
 * before the screen closes.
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
import com.selnovia.jiupifapt.request.ModifyPwdRequest;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;
import org.cj.util.security.ChecksumUtil;

/**
 * 修改登录密码
 */
public class ChangePwd extends Base implements View.OnClickListener {

    EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("修改密码");
        oldPwdEdit = (EditText) findViewById(R.id.editText1);
        newPwdEdit = (EditText) findViewById(R.id.editText2);
        confirmPwdEdit = (EditText) findViewById(R.id.editText3);
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_change_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                if (TextUtils.isEmpty(oldPwdEdit.getText().toString())) {
                    showToast("请输入原密码");
                } else if (TextUtils.isEmpty(newPwdEdit.getText().toString())) {
                    showToast("请输入新密码");
                } else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else {
                    // The arguments go new password first, then old.
                    sendRequest(new ModifyPwdRequest(newPwdEdit.getText().toString(), oldPwdEdit.getText().toString()), R.string.wait);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ModifyPwdRequest) {
            new XmlElementRequest().parse(response);
            // 自动登录用保存的密码，改成新的
            UserInfo info = getUserInfo();
            // The field is read again when the reply arrives rather than captured at send time,
            // and the encrypted value is what goes into the stored user.
            info.setPassword(ChecksumUtil.encrypt(newPwdEdit.getText().toString()));
            MyApplication.getInstance().put("USR", info);
            showToast("密码修改成功");
            finish();
        }
    }
}
