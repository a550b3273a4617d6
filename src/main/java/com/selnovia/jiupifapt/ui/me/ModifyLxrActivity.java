/*
 * Edits the contact's name and phone. initView loads the contact from getContactInfo, fills both
 * fields and copies its longitude, latitude and address into draft. The OK button runs
 * validateInput and then sends UserAddressUpdateRequest with draft, the contact id and the new
 * name and phone. On success it writes the name and phone back into contact, caches it in the
 * application-wide store under ContactInfo's class name, returns result code 170 and finishes.
 */
package com.selnovia.jiupifapt.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.request.UserAddressUpdateRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;
import org.cj.util.Validator;

public class ModifyLxrActivity extends Base {

    EditText nameEdit, phoneEdit;
    ContactInfo contact = new ContactInfo();
    /**
     * Holds only the contact's location fields, so the update request sends the existing location
     * back unchanged.
     */
    LocationInfo draft = new LocationInfo();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("修改联系人信息");
        showRightText(R.string.btn_ok);
        nameEdit = (EditText) findViewById(R.id.editText1);
        phoneEdit = (EditText) findViewById(R.id.editText2);
        // Replaces the initial ContactInfo with the one from getContactInfo().
        this.contact = this.getContactInfo();
        this.draft.setLongitude(contact.getLongitude());
        this.draft.setLatitude(contact.getLatitude());
        this.draft.setAddress(contact.getAddress());
        nameEdit.setText(contact.getName());
        phoneEdit.setText(contact.getPhone());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_lxr;
    }

    /**
     * The phone must be numeric and exactly 11 characters long; there is no leading-digit check,
     * so "23800000000" passes here.
     */
    public boolean validateInput() {
        boolean isRight = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString()))
            showToast("请输入联系人名称");
        else if (TextUtils.isEmpty(phoneEdit.getText().toString()))
            showToast("请输入联系人电话");
        else if (!Validator.isNumeric(phoneEdit.getText().toString())
                || !(phoneEdit.getText().toString().length() == 11))
            showToast("手机号格式错误");
        else
            isRight = true;
        return isRight;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String result) throws Exception {
        super.onRequestSuccess(request, result);
        if (request instanceof UserAddressUpdateRequest) {
            XmlElementRequest parser = new XmlElementRequest();
            parser.parse(result);
            // contact is changed only after the server accepts the update, so a failed request
            // leaves the cached contact as it was.
            contact.setName(nameEdit.getText().toString());
            contact.setPhone(phoneEdit.getText().toString());
            MyApplication.getInstance().put(ContactInfo.class.getName(), contact);
            this.showToast("修改信息成功");
            this.setResult(170);
            finish();
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The id is read again from getContactInfo, not from the contact field.
        if (validateInput())
            sendRequest(new UserAddressUpdateRequest(draft, getContactInfo().getId(), nameEdit.getText()
                    .toString(), phoneEdit.getText().toString()));
    }
}
