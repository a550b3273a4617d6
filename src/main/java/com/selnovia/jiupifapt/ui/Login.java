/*
 * Handles phone and password sign-in. The form is checked locally, then a LoginRequest is sent
 * with the password passed through ChecksumUtil.encrypt. On success the user is stored under USR
 * with that same encoded password, which Loading later resends for automatic login. The user type
 * and the reply's isImei value pick the next screen: Identity, phone verification or Main. When
 * the starting intent sets BACK_KEY to true, Main is not opened and the screen just closes.
 */
package com.selnovia.jiupifapt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.account.UserInfoResponse;
import com.selnovia.jiupifapt.request.LoginRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.me.Forget;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.me.VertifyTel;

import org.cj.net.request.ApiRequest;
import org.cj.util.Validator;
import org.cj.util.security.ChecksumUtil;


public class Login extends Base implements View.OnClickListener{
    EditText phoneInput, passwordInput;

    boolean fromBack = false;
    public static String BACK_KEY = "BACK";
    /**
     * Request code for the phone check. onActivityResult compares the result code, not the request
     * code, with this value.
     */
    public static final int VERTIFY_REQUEST = 170;

    @Override
    public void initView(Bundle savedInstance) {
        super.initView(savedInstance);
        setTitle(R.string.login);
        showRightText(R.string.rigist);

        if (getIntent().hasExtra(BACK_KEY)) {
            fromBack = (boolean) getIntent().getExtras().get(BACK_KEY);
        }
        phoneInput = (EditText) findViewById(R.id.editText1);
        passwordInput = (EditText) findViewById(R.id.editText2);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        // Prefills the phone from a user stored by an earlier login or left by a failed
        // auto-login.
        if(MyApplication.getInstance().get("USR") != null && MyApplication.getInstance().get("USR") instanceof UserInfo){

            UserInfo info = (UserInfo) MyApplication.getInstance().get("USR");
            phoneInput.setText(info.getPhone());
        }
    }

    @Override
    protected void onBackClick() {
        // If fromBack is not set, leaving login opens Main with an extra whose key and value are
        // both this class name.
        if(!fromBack){
            startActivity(new Intent(Login.this, Main.class).putExtra(Login.class.getName(), Login.class.getName()));

        }
        super.onBackClick();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Forget receives whatever phone has been typed so far, possibly an empty string.
                startActivity(new Intent(Login.this, Forget.class).putExtra("tel",phoneInput.getText().toString()));
                break;
            case R.id.btn2:
                if(validateForm()){
                    sendRequest(new LoginRequest(phoneInput.getText().toString(), ChecksumUtil.encrypt(passwordInput.getText().toString()), ""),-1);
                }
                break;
        }
    }

    /**
     * Stops at the first problem and shows its toast. The phone must pass Validator.isMobile and
     * also be exactly 11 characters, so a 10-digit number fails even if isMobile accepts it. The
     * password only needs to be non-empty.
     */
    boolean validateForm(){
        boolean go = false;
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showToast(R.string.TEL_NOT_NULL);
        } else if (!Validator.isMobile(phoneInput.getText().toString()) || !(phoneInput.getText().toString().length() == 11) ) {
            showToast(R.string.PHONE_NOT_RIGHT);
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showToast(R.string.PW_NOT_NULL);
        } else {
            go = true;
        }
        return go;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String responseString) throws Exception {
        super.onRequestSuccess(request, responseString);
        // Every successful reply is read as a login reply, since LoginRequest is the only request
        // this screen sends. The password is encoded again from the field, giving the value that
        // was sent.
        UserInfoResponse response = new UserInfoResponse();
        response.parse(responseString);
        UserInfo bean = response.getUser();
        bean.setPassword(ChecksumUtil.encrypt(passwordInput.getText().toString()));
        MyApplication.getInstance().put("USR", bean);
        showToast(true, "登录成功");
        // Types 0 to 2 open Identity and close with result 21. Type 3 with isImei "2" opens phone
        // verification and stays open for its result. Otherwise it starts Main unless fromBack is
        // set, then closes with result 21.
        switch ((bean.getUserType())) {
            case "0":
                startActivity(new Intent(this, Identity.class));
                setResult(21);
                finish();
                break;
            case "1":
                startActivity(new Intent(this, Identity.class));
                setResult(21);
                finish();
                break;

            case "2":
                startActivity(new Intent(this, Identity.class));
                setResult(21);
                finish();
                break;
            case "3":
                if (response.getIsImei().equals("2"))
                    startActivityForResult(new Intent(this, VertifyTel.class).putExtra("phone",bean.getPhone()), VERTIFY_REQUEST);
                else {
                    if (!fromBack) {
                        startActivity(new Intent(this, Main.class).putExtra(Login.class.getName(), Login.class.getName()));
                    }
                    setResult(21);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Rigister is opened with request code 19. A result code of 19 coming back closes this
        // screen too.
        startActivityForResult(new Intent(this, Rigister.class), 19);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 170 opens Main and closes this screen. Result code 19 closes it without
        // opening anything.
        if (resultCode == VERTIFY_REQUEST) {
            startActivity(new Intent(this, Main.class).putExtra(Login.class.getName(), Login.class.getName()));
            finish();
        }
        if (resultCode == 19) {
            finish();
        }
    }
}
