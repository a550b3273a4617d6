/*
 * Shows the signed-in user's profile and contact details and starts the screens that edit them.
 * Display fields always come from the stored user and contact objects, so every change is written
 * back to MyApplication before showUserInfo redraws. onClick starts the edit screens under fixed
 * request codes. onActivityResult routes each returning result by that code: avatar pick, crop and
 * upload, sex change, and map location. Address changes are sent by submitLocation, and
 * onRequestSuccess copies the new address into the stored contact when the server answers.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.account.ImageResponse;
import com.selnovia.jiupifapt.request.ModifyHeadRequest;
import com.selnovia.jiupifapt.request.ModifyNameSexRequest;
import com.selnovia.jiupifapt.request.UserAddressUpdateRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.utils.GlideUtil.GlideRoundTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.PhotoChooseDialog;

import java.io.File;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.net.request.ApiRequest;
import org.cj.util.ImageUtils;

/**
 * 个人信息
 */
public class PersonalInfo extends Base implements View.OnClickListener {

    ImageView avatarView;
    /**
     * Request code for both contact-editing screens. Any result that comes back under it redraws
     * the fields from stored data, whatever the result code.
     */
    public static final int REQUEST_REFRESH = 170;
    /**
     * Holds the location returned by the map screen. submitLocation sends it, and onRequestSuccess copies
     * its address into the stored contact.
     */
    LocationInfo location = new LocationInfo();
    /**
     * Path of the cropped avatar file. The crop steps in onActivityResult set it, and the case 1
     * branch reads it before upload.
     */
    public String photoPath;
    /**
     * Camera output location saved when the user takes a photo. Case 2 falls back to the returned
     * intent only while this is null, and clears it after cropping.
     */
    public Uri photoUri;

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.personal_info);
        avatarView = (ImageView) findViewById(R.id.imageView);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so edits saved by ModifyName, ChangePhone and the
        // other screens started without a result appear here.
        showUserInfo();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_personalnfo;
    }

    public void showUserInfo() {
        // Every field is read again from the stored user and contact, so callers only need to
        // update those objects first. City and county names are joined with no separator.
        Glide.with(this).load(getUserInfo().getAvatarUrl()).transform(new GlideRoundTransform(this)).into(avatarView);
        ((TextView) findViewById(R.id.textView1)).setText(getUserInfo().getName());
        ((TextView) findViewById(R.id.textView3)).setText(getUserInfo().getCityName()
                + getUserInfo().getCountyName());
        ((TextView) findViewById(R.id.textView4)).setText(PriceFormatter.format(getUserInfo().getBalance()));

        ((TextView) findViewById(R.id.textView5)).setText(getContactInfo().getName());
        ((TextView) findViewById(R.id.textView6)).setText(getContactInfo().getPhone());
        ((TextView) findViewById(R.id.textView7)).setText(getContactInfo().getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                final PhotoChooseDialog photoChooseDialog = new PhotoChooseDialog(this, new PhotoChooseDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int type) {
                        switch (type) {
                            case 1:
                                // Album picks come back under request code 4.
                                ImageUtils.openAlbum(PersonalInfo.this, 4);
                                break;
                            case 2:
                                // takePhoto returns the file path the camera writes to. Keeping
                                // its Uri lets case 2 find the image even when the returned intent
                                // carries none.
                                photoUri = Uri.fromFile(new File(ImageUtils.takePhoto(PersonalInfo.this)));
                                break;
                            default:
                                break;
                        }
                    }
                });
                photoChooseDialog.show();
                break;

            case R.id.button2:
                startActivity(new Intent(this, ModifyName.class));
                break;
            case R.id.button3:
                startActivityForResult(new Intent(this, ModifySex.class), 17);
                break;
            case R.id.button4:
                startActivity(new Intent(this, ChangePhone.class));
                break;
            case R.id.button5:
                LocationInfo info = new LocationInfo();
                info.setAddress(getContactInfo().getAddress());
                // The map screen opens on the contact's current address, city and region name, and
                // its result returns under code 15.
                info.setCity(getContactInfo().getRegion().getCityName());
                info.setDistrict(getContactInfo().getRegion().getName());
                startActivityForResult(new Intent(this, MapActivity.class).putExtra(LocationInfo.class.getName(), info), 15);
                break;
            case R.id.button6:
                startActivityForResult(new Intent(this, ModifyLxrActivity.class), REQUEST_REFRESH);
                break;
            case R.id.button7:
                startActivityForResult(new Intent(this, ModifyLxrActivity.class), REQUEST_REFRESH);
                break;
            case R.id.button8:
                // Both country_id and county_id are filled from the contact region's id.
                startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "认证信息").putExtra(
                        "URL",
                        "identity_details.html?&country_id=" + getContactInfo().getRegion().getId()
                                + "&county_id=" + getContactInfo().getRegion().getId() + "&"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REFRESH:
                showUserInfo();
                break;
            // The crop calls below pass 1 as their last argument, the value this branch handles.
            // Preview and upload run only when both the intent and photoPath are present.
            case 1:
                if (data != null && photoPath != null) {
                    // 刷新头像
                    Glide.with(this).load("file://" + photoPath).transform(new GlideRoundTransform(this, 5)).into(avatarView);
                    sendRequest(new ModifyHeadRequest(photoPath), new BaseAppCompatFragmentActivity.RequestCallback() {

                        @Override
                        public void onSuccess(String result) throws Exception {
                            super.onSuccess(result);
                            ImageResponse response = new ImageResponse();
                            response.parse(result);
                            // The server's image URL replaces the local preview. It is saved back
                            // under the USR key so later showUserInfo calls load it.
                            UserInfo info = getUserInfo();
                            info.setAvatarUrl(response.getImageUrl());
                            MyApplication.getInstance().put("USR", info);
                            Glide.with(PersonalInfo.this).load(getUserInfo().getAvatarUrl()).into(avatarView);
                        }
                    }, R.string.HINT_UPDATA_ICON);

                }
                break;

            case 2:// 图片裁剪
                // A camera shot still has photoUri from the onSelect step. Otherwise the image
                // comes from the intent's data Uri or, failing that, a parcelable under "data".
                if (photoUri == null) {
                    photoUri = data.getData();
                    if (photoUri == null) {
                        photoUri = (Uri) data.getParcelableExtra("data");
                    }

                }
                photoPath = ImageUtils.cropFromUri(this, photoUri, 200, 200, 1);
                // 更改头像
                Glide.with(this).load("file://" + photoPath).transform(new GlideRoundTransform(this, 5)).into(avatarView);
                // Reset so a later result in this branch reads its image from the intent instead
                // of this old Uri.
                photoUri = null;

                break;
            case 4:// 图片截取
                if (data != null) {
                    // Album pick: the chosen Uri is resolved to a file path and cropped to
                    // 200x200, reusing the same crop settings as the camera branch.
                    String picPath = ImageUtils.getPathFromUri(this, data.getData());
                    photoPath = ImageUtils.cropFromPath(this, picPath, 200, 200, 1);
                }
                break;

            case 17:
                // ModifySex reports a change with result code 17 and a numeric string under "sex".
                // Integer.parseInt throws NumberFormatException if that string is not numeric.
                if (resultCode == 17 && data.hasExtra("sex")) {
                    String sex = (String) data.getExtras().getString("sex");
                    // The old value is kept as a string, so the server request goes out only when
                    // the choice differs. For example, old 1 and new "1" sends nothing, though
                    // both stores are still rewritten.
                    String mark = String.valueOf(getUserInfo().getSex());
                    UserInfo info = getUserInfo();
                    info.setSex(Integer.parseInt(sex));
                    MyApplication.getInstance().put("USR", info);
                    MyApplication.getInstance().getSettings().setSex(getUserInfo().getSex());

                    if (!mark.equals(sex)) {
                        sendRequest(new ModifyNameSexRequest(getUserInfo()), -1);
                    }
                    showUserInfo();
                }
                break;

            case 15:
                if (data != null) {
                    // The returned location replaces the field before submitLocation reads it, and
                    // onRequestSuccess later reads the same field.
                    location = (LocationInfo) data.getExtras().get(LocationInfo.class.getName());
                    submitLocation();
                }
                break;
        }
    }

    /**
     * Sends the picked location together with the user's name and the stored contact's name and
     * phone.
     */
    public void submitLocation() {
        UserAddressUpdateRequest request = new UserAddressUpdateRequest(location,
                getUserInfo().getName(), getContactInfo().getName(), getContactInfo().getPhone());
        sendRequest(request, R.string.wait);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ModifyNameSexRequest) {
            XmlElementRequest editResponse = new XmlElementRequest();
            editResponse.parse(response);

        } else if (request instanceof UserAddressUpdateRequest) {
            XmlElementRequest editResponse = new XmlElementRequest();
            editResponse.parse(response);
            // Only the address is copied into the stored contact. The city and district from the
            // map are sent to the server but not kept locally.
            ContactInfo user = getContactInfo();
            user.setAddress(location.getAddress());
            MyApplication.getInstance().put(ContactInfo.class.getName(), user);
            ((TextView) findViewById(R.id.textView7)).setText(location.getAddress());
            showToast("修改成功");
        }
    }
}
