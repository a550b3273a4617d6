/*
 * Collects and submits a shop's real-name verification: text fields, a region, a map location and
 * four images. On start it sends RegisterRequest and ShiminInfoRequest; the reply to
 * ShiminInfoRequest replaces shopInfo and drives refreshViews, which shows the status and fills or
 * locks the form. Each image slot sets currentImageIndex before the album or camera opens, and the
 * same index later routes the uploaded URL to its view and shopInfo field. Region and location
 * results go straight into shopInfo. checkInput copies the text fields in before RealNameRequest
 * is sent, and a successful submit reloads the shop info.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.account.ShopInfoResponse;
import com.selnovia.jiupifapt.parser.config.ImageParser;
import com.selnovia.jiupifapt.request.RealNameRequest;
import com.selnovia.jiupifapt.request.ShiminInfoRequest;
import com.selnovia.jiupifapt.api.request.account.RegisterRequest;
import com.selnovia.jiupifapt.api.request.config.UploadImageRequest;
import com.selnovia.jiupifapt.bean.Area;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.widget.DrawableCenterButton;
import com.selnovia.jiupifapt.widget.PhotoChooseDialog;

import java.io.File;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;
import org.cj.util.ImageUtils;

/** 身份认证 */
public class Identity extends Base implements View.OnClickListener {
    /** 选择地区功能 */
    public static final int REQUEST_CHOOSE_AREA = 10;
    /** 定位地理位置 */
    public static final int REQUEST_PICK_LOCATION = 15;
    /**
     * licenseImage is slot 0 and image1View to image3View are slots 1 to 3, matching the
     * IMAGE_INDEX constants used in onRequestSuccess.
     */
    ImageView licenseImage, image1View, image2View, image3View;
    TextView statusText, areaText, addressText;
    EditText shopNameEdit, companyNameEdit, contactNameEdit, contactPhoneEdit, legalPersonEdit, licenseNumberEdit;
    DrawableCenterButton submitButton;
    /**
     * image1Url holds the URL for slot 0, image2Url the one for slot 1, and so on up to image4Url
     * for slot 3.
     */
    String image1Url, image2Url, image3Url, image4Url;
    public Uri imageUri;
    /**
     * Holds the camera output path from takePhoto until the camera result arrives, then the path
     * of the rewritten file.
     */
    public String imagePath = "";
    public static final int IMAGE_INDEX_0 = 0;
    public static final int IMAGE_INDEX_1 = 1;
    public static final int IMAGE_INDEX_2 = 2;
    public static final int IMAGE_INDEX_3 = 3;
    /**
     * Set when a photo source is chosen and read again when the upload reply arrives, so it has to
     * stay unchanged until that reply comes back.
     */
    private int currentImageIndex = IMAGE_INDEX_0;//默认是执照
    /** 选择的区(三个级别中选择项每次变化的合集 */
    Area selectedAreaInfo = new Area();
    /** 地图上选择的位置 */
    LocationInfo selectedLocation = new LocationInfo();

    /**
     * Gathers everything that is submitted; each reply to ShiminInfoRequest replaces the whole
     * object.
     */
    ContactInfo shopInfo = new ContactInfo();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("\u8eab\u4efd\u8ba4\u8bc1");
        initViews();
        // The push registration id is sent first; its reply is only parsed and changes nothing on
        // screen.
        sendRequest(new RegisterRequest(JPushInterface.getRegistrationID(this)), -1);
        sendRequest(new ShiminInfoRequest(), R.string.wait);
    }

    public void initViews() {
        statusText = (TextView) findViewById(R.id.textView1);
        licenseImage = (ImageView) findViewById(R.id.imageView1);
        shopNameEdit = (EditText) findViewById(R.id.editText1);
        companyNameEdit = (EditText) findViewById(R.id.editText2);
        contactNameEdit = (EditText) findViewById(R.id.editText3);
        contactPhoneEdit = (EditText) findViewById(R.id.editText4);
        areaText = (TextView) findViewById(R.id.editText5);
        addressText = (TextView) findViewById(R.id.editText6);
        legalPersonEdit = (EditText) findViewById(R.id.editText7);
        licenseNumberEdit = (EditText) findViewById(R.id.editText8);
        image1View = (ImageView) findViewById(R.id.imageView2);
        image2View = (ImageView) findViewById(R.id.imageView3);
        image3View = (ImageView) findViewById(R.id.imageView4);
        submitButton = (DrawableCenterButton) findViewById(R.id.button1);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.editText6).setOnClickListener(this);
        // User types "0" to "3" pick the first status text; any other value leaves the layout's
        // text, and refreshViews overwrites it once shop info arrives.
        switch ((getUserInfo().getUserType())) {
            case "0":
                statusText.setText("\u672a\u8ba4\u8bc1");
                break;

            case "1":
                statusText.setText("\u5ba1\u6838\u4e2d");
                break;
            case "2":
                statusText.setText("\u88ab\u9a73\u56de");
                break;
            case "3":
                statusText.setText("\u5ba1\u6838\u901a\u8fc7");
                break;
        }

        licenseImage.setOnClickListener(this);
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        image3View.setOnClickListener(this);
        areaText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /** 设置返回点击事件 */
    @Override
    protected void onBackClick() {
        // Login is started before the normal back handling closes this screen.
        startActivity(new Intent(this, Login.class));
        super.onBackClick();
    }

    /*
     * 刷新界面
     */
    public void refreshViews() {
        // Statuses "1" and "3" lock every input and hide the submit button. Status "2" leaves the
        // form editable and empty, and status "4" shows the reject reason row. Any other status
        // only reaches the filling step below.
        if (shopInfo.getStatus().equals("1")) {
            statusText.setText("\u5df2\u8ba4\u8bc1");
            shopNameEdit.setEnabled(false);
            companyNameEdit.setEnabled(false);
            contactNameEdit.setEnabled(false);
            contactPhoneEdit.setEnabled(false);
            areaText.setEnabled(false);
            addressText.setEnabled(false);
            legalPersonEdit.setEnabled(false);
            licenseNumberEdit.setEnabled(false);
            licenseImage.setEnabled(false);
            image1View.setEnabled(false);
            image2View.setEnabled(false);
            image3View.setEnabled(false);
            // button1 is disabled too, so the map picker cannot be opened from it either.
            findViewById(R.id.button1).setEnabled(false);
            findViewById(R.id.btn2).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn2)).setText("\u63d0\u4ea4\u8ba4\u8bc1\u4fe1\u606f");
        } else if (shopInfo.getStatus().equals("2")) {
            statusText.setText("\u672a\u8ba4\u8bc1");
            ((Button) findViewById(R.id.btn2)).setText("\u63d0\u4ea4\u8ba4\u8bc1\u4fe1\u606f");
        } else if (shopInfo.getStatus().equals("3")) {
            // 审核中
            statusText.setText("\u5ba1\u6838\u4e2d");
            ((Button) findViewById(R.id.btn2)).setText("\u63d0\u4ea4\u8ba4\u8bc1\u4fe1\u606f");
            shopNameEdit.setEnabled(false);
            companyNameEdit.setEnabled(false);
            contactNameEdit.setEnabled(false);
            contactPhoneEdit.setEnabled(false);
            areaText.setEnabled(false);
            addressText.setEnabled(false);
            legalPersonEdit.setEnabled(false);
            licenseNumberEdit.setEnabled(false);
            licenseImage.setEnabled(false);
            image1View.setEnabled(false);
            image2View.setEnabled(false);
            image3View.setEnabled(false);
            findViewById(R.id.button1).setEnabled(false);
            findViewById(R.id.btn2).setVisibility(View.GONE);

        } else if (shopInfo.getStatus().equals("4")) {
            statusText.setText("\u9a73\u56de");
            findViewById(R.id.row1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView9)).setText(shopInfo.getRejectReason());
            ((Button) findViewById(R.id.btn2)).setText("\u63d0\u4ea4\u8ba4\u8bc1\u4fe1\u606f");
        }
        // Every status except "2" fills the form from shopInfo, so a rejected form comes back with
        // its earlier values ready to edit.
        if (!shopInfo.getStatus().equals("2")) {
            Glide.with(this).load(shopInfo.getLicenseImage()).into(licenseImage);
            shopNameEdit.setText(shopInfo.getRealName());
            companyNameEdit.setText(shopInfo.getCompanyName());
            contactNameEdit.setText(shopInfo.getName());
            contactPhoneEdit.setText(shopInfo.getPhone());
            // The names are joined without separators, so province "A", city "B" and county "C"
            // show as "ABC".
            areaText.setText(shopInfo.getRegion().getProvinceName() + shopInfo.getRegion().getCityName() + shopInfo.getRegion().getName());
            addressText.setText(shopInfo.getAddress());
            legalPersonEdit.setText(shopInfo.getCertificateName());
            licenseNumberEdit.setText(shopInfo.getCertificateId());
            Glide.with(this).load(shopInfo.getIdCardFrontImage()).into(image1View);
            Glide.with(this).load(shopInfo.getIdCardBackImage()).into(image2View);
            Glide.with(this).load(shopInfo.getLogoImage()).into(image3View);
        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_identity;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String resultXml) throws Exception {
        super.onRequestSuccess(request, resultXml);

        // Replies are told apart by request type, and each branch parses the result with its own
        // parser.
        if (request instanceof UploadImageRequest) {
            ImageParser parser = new ImageParser();
            parser.parse(resultXml);
            MyApplication.getInstance().getLogger().debug("UpLoadImgResp imageUrl == " + parser.getImg());
            // 服务器的图片url
            switch (currentImageIndex) {
                case IMAGE_INDEX_0:
                    image1Url = parser.getImg();
                    Glide.with(this).load(image1Url).into(licenseImage);
                    shopInfo.setLicenseImage(image1Url);
                    break;
                case IMAGE_INDEX_1:
                    image2Url = parser.getImg();
                    Glide.with(this).load(image2Url).into(image1View);
                    shopInfo.setIdCardFrontImage(image2Url);
                    break;
                case IMAGE_INDEX_2:
                    image3Url = parser.getImg();
                    Glide.with(this).load(image3Url).into(image2View);
                    shopInfo.setIdCardBackImage(image3Url);
                    break;
                case IMAGE_INDEX_3:
                    image4Url = parser.getImg();
                    Glide.with(this).load(image4Url).into(image3View);
                    shopInfo.setLogoImage(image4Url);
                    break;
            }

        } else if (request instanceof RealNameRequest) {
            //实名认证提交结果
            XmlElementRequest stringParser = new XmlElementRequest();
            stringParser.parse(resultXml);
            showToast(true, "\u4fe1\u606f\u63d0\u4ea4\u6210\u529f!");
            // Reloading fetches the new status so refreshViews can update and lock the form.
            reloadShopInfo();
        } else if (request instanceof ShiminInfoRequest) {
            ShopInfoResponse parser = new ShopInfoResponse();
            parser.parse(resultXml);
            // The whole object is replaced, so a region, location or image URL picked earlier but
            // not yet submitted gives way to the server's values.
            shopInfo = parser.getShop();
            refreshViews();

        } else if (request instanceof RegisterRequest) {
            XmlElementRequest stringParser = new XmlElementRequest();
            stringParser.parse(resultXml);
        }
    }

    /**
     * 刷新用户信息的请求
     */
    public void reloadShopInfo() {
        sendRequest(new ShiminInfoRequest(), R.string.wait);
    }


    /** 检测输入是否完整并填充数据 */
    public boolean checkInput() {
        // Checks run in form order and stop at the first empty field, which gets a toast. Area and
        // address are only checked for text here, and the images are not checked.
        final boolean isRight;
        if (TextUtils.isEmpty(shopNameEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u5e97\u94fa\u540d\u79f0");
            isRight = false;
        } else if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u516c\u53f8\u540d\u79f0");
            isRight = false;
        } else if (TextUtils.isEmpty(contactNameEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u8054\u7cfb\u4eba\u59d3\u540d");
            isRight = false;
        } else if (TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u8054\u7cfb\u4eba\u7535\u8bdd");
            isRight = false;
        } else if (TextUtils.isEmpty(areaText.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u6240\u5728\u4f4d\u7f6e");
            isRight = false;
        } else if (TextUtils.isEmpty(addressText.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u8be6\u7ec6\u5730\u5740");
            isRight = false;
        } else if (TextUtils.isEmpty(legalPersonEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u6cd5\u4eba\u59d3\u540d");
            isRight = false;
        } else if (TextUtils.isEmpty(licenseNumberEdit.getText().toString())) {
            showToast("\u8bf7\u586b\u5199\u8425\u4e1a\u6267\u7167\u7f16\u53f7");
            isRight = false;
        } else {
            // Only the six edit-text values are copied here; area, address, coordinates and image
            // URLs reached shopInfo when they were picked or uploaded.
            shopInfo.setRealName(shopNameEdit.getText().toString());
            shopInfo.setCompanyName(companyNameEdit.getText().toString());
            shopInfo.setName(contactNameEdit.getText().toString());
            shopInfo.setPhone(contactPhoneEdit.getText().toString());
            shopInfo.setCertificateName(legalPersonEdit.getText().toString());
            shopInfo.setCertificateId(licenseNumberEdit.getText().toString());
            isRight = true;
        }

        return isRight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageView1:
                // currentImageIndex is set only inside onSelect, so dismissing the dialog without
                // a choice leaves the previous index in place.
                new PhotoChooseDialog(Identity.this, new PhotoChooseDialog.OnSelectListener() {

                    @Override
                    public void onSelect(int index) {
                        // Choice 1 opens the album with request code 1; choice 2 takes a photo and
                        // keeps its output path in imagePath for the result handler.
                        currentImageIndex = IMAGE_INDEX_0;
                        switch (index) {
                            case 1:
                                ImageUtils.openAlbum(Identity.this, 1);
                                break;
                            case 2:
                                imagePath = ImageUtils.takePhoto(Identity.this);
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.button1: {
                // This button opens the map picker the same way the address field does, seeded
                // with the current address text.
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setAddress(addressText.getText().toString());
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra(LocationInfo.class.getName(), locationInfo);
                intent.putExtra("isNeedDetail", true);
                startActivityForResult(intent, REQUEST_PICK_LOCATION);
            }
            break;
            case R.id.btn2:
                // Nothing is sent when checkInput fails, because it has already shown the reason.
                if (checkInput())
                    sendRequest(new RealNameRequest(shopInfo), R.string.wait);
                break;
            case R.id.editText5:// 选择所在地区
                // The chosen area comes back to onActivityResult under REQUEST_CHOOSE_AREA.
                startActivityForResult(new Intent(this, ChoiceArea.class), REQUEST_CHOOSE_AREA);
                break;
            case R.id.editText6: {

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setAddress(addressText.getText().toString());
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra(LocationInfo.class.getName(), locationInfo);
                intent.putExtra("isNeedDetail", true);
                startActivityForResult(intent, REQUEST_PICK_LOCATION);
            }
            break;

            case R.id.imageView2:// 选择图片
                new PhotoChooseDialog(Identity.this, new PhotoChooseDialog.OnSelectListener() {

                    @Override
                    public void onSelect(int index) {
                        // This follows the same pattern as the license slot, using index 1 for the
                        // ID card front.
                        currentImageIndex = IMAGE_INDEX_1;
                        switch (index) {
                            case 1:
                                ImageUtils.openAlbum(Identity.this, 1);
                                break;
                            case 2:
                                imagePath = ImageUtils.takePhoto(Identity.this);
                                break;
                        }
                    }
                }).show();

                break;

            case R.id.imageView3:// 选择图片
                new PhotoChooseDialog(Identity.this, new PhotoChooseDialog.OnSelectListener() {

                    @Override
                    public void onSelect(int index) {
                        // Index 2 routes this upload to the ID card back.
                        currentImageIndex = IMAGE_INDEX_2;
                        switch (index) {
                            case 1:
                                ImageUtils.openAlbum(Identity.this, 1);
                                break;
                            case 2:
                                imagePath = ImageUtils.takePhoto(Identity.this);
                                break;
                        }
                    }
                }).show();

                break;

            case R.id.imageView4:// 选择图片
                new PhotoChooseDialog(Identity.this, new PhotoChooseDialog.OnSelectListener() {

                    @Override
                    public void onSelect(int index) {
                        // Index 3 routes this upload to the logo.
                        currentImageIndex = IMAGE_INDEX_3;
                        switch (index) {
                            case 1:
                                ImageUtils.openAlbum(Identity.this, 1);
                                break;
                            case 2:
                                imagePath = ImageUtils.takePhoto(Identity.this);
                                break;
                        }
                    }
                }).show();

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the album result: the picked content URI is turned into a local
            // file path, and that file is uploaded.
            case 1:
                com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().info(imagePath);
                if (data != null) {
                    // The local variable shadows the field; the next line stores it so the field
                    // also holds the latest path.
                    String imagePath = ImageUtils.getImagePath(Identity.this, data.getData(), 1200, 1200);
                    this.imagePath = imagePath;
                    if (imagePath != null)
                        sendRequest(new UploadImageRequest("" + currentImageIndex, imagePath), -1);
                }
                break;
            case 2:
                // Request code 2 is the camera result. It proceeds only if a file exists at the
                // path saved when the camera opened; if nothing was written there, nothing is
                // sent.
                if (imagePath != null && new File(imagePath).exists()) {
                    // The photo is decoded and saved again, and the saved file's path replaces
                    // imagePath before the upload.
                    imagePath = ImageUtils.saveBitmap(ImageUtils.decodeBitmap(imagePath, 1200), false, imagePath, 1200, 1200);
                    com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().debug(imagePath);
                    if (imagePath != null) {
                        imageUri = null;
                        sendRequest(new UploadImageRequest("" + currentImageIndex, imagePath), -1);
                    }

                }
                break;
            case REQUEST_CHOOSE_AREA:
                // The Area is read under its class name, the same key ChoiceArea writes it under,
                // and becomes the region in shopInfo.
                if (data != null && data.hasExtra(Area.class.getName())) {
                    selectedAreaInfo = (Area) data.getExtras().get(Area.class.getName());
                    areaText.setText(selectedAreaInfo.getProvinceName() + selectedAreaInfo.getCityName() + selectedAreaInfo.getName());
                    shopInfo.setRegion(selectedAreaInfo);
                }
                break;
            case REQUEST_PICK_LOCATION:
                // The address and coordinates from the map go straight into shopInfo, and the
                // address is also shown in the form.
                if (data != null) {
                    selectedLocation = (LocationInfo) data.getExtras().get(LocationInfo.class.getName());
                    addressText.setText(selectedLocation.getAddress());
                    shopInfo.setLatitude(selectedLocation.getLatitude());
                    shopInfo.setLongitude(selectedLocation.getLongitude());
                    shopInfo.setAddress(selectedLocation.getAddress());
                }
                break;
        }

    }
}
