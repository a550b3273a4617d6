/*
 * Base screen for the app's activities, placing each subclass layout inside a shared parent layout
 * with a toolbar. It offers helpers for the toolbar title, back navigation and right-side buttons,
 * and forwards session data held by MyApplication. On taps outside a focused EditText it hides the
 * soft keyboard, and it reports resume and pause to the Umeng analytics agent. A relogin error
 * becomes a blocking dialog that leads to Login. Runtime permissions start in requestPermissions,
 * which stores the dialog texts; the permissions library then calls back into
 * onPermissionsGranted, which marks state fields with 3, or onPermissionsDenied, which asks again
 * or sends the user to app settings.
 */
package com.selnovia.jiupifapt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.bean.ImagePathInfo;
import com.selnovia.jiupifapt.bean.City;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.exception.ReloginException;

import permissions.PermissionCallbacks;
import permissions.PermissionCheck;
import permissions.PermissionRationale;
import permissions.Permissions;

public class Base extends BaseAppCompatFragmentActivity implements PermissionCallbacks {

    protected Toolbar toolbar;
    View rootView;

    public static final int REQUEST_CODE_PERMISSIONS = 112;
    /**
     * Each of these fields is set to 3 by onPermissionsGranted when its permission is granted;
     * this class writes no other value to them.
     */
    public int phoneStatePermissionState; // 读取手机状态
    public int storagePermissionState; // 读写文件
    public int cameraPermissionState; // 相机
    public int locationPermissionState;// 位置
    public int audioPermissionState;// 录音
    private String rationaleMessage;
    private String rationaleFormat;

    /**
     * Gate for onPermissionsDenied: while false, a denial shows no dialog and triggers no retry.
     */
    private boolean permissionRequested;

    String titleText = "";

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        // The parent layout supplies the toolbar and a container with id parent, into which the
        // subclass content is added below.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_parent, null);
        setContentView(layout);
        rootView = layout;
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");//不显示textView之外的标题
        setSupportActionBar(toolbar);
        // getContentLayoutId is called twice here, so an override must return the same id each
        // time; the default -1 leaves the container empty.
        if (getContentLayoutId() != -1) {
            View view = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
            LinearLayout ll_content = (LinearLayout) findViewById(R.id.parent);
            ll_content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * These getters read shared state from MyApplication, so every screen sees the same user,
     * city, contact and image path data.
     */
    public boolean isLoggedIn() {
        return ((MyApplication) MyApplication.getInstance()).isLoggedIn();
    }

    protected void onRightButtonClick() {

    }

    protected void onRightButton2Click() {

    }

    public UserInfo getUserInfo() {
        return ((MyApplication) MyApplication.getInstance()).getUserInfo();
    }

    public City getCity() {
        return ((MyApplication) MyApplication.getInstance()).getCity();
    }

    public ContactInfo getContactInfo() {
        return ((MyApplication) MyApplication.getInstance()).getContactInfo();
    }

    public ImagePathInfo getImagePathInfo() {
        return ((MyApplication) MyApplication.getInstance()).getImagePathInfo();
    }


    @Override
    public void setTitle(int resId) {
        // Writes to the textView inside the toolbar rather than the activity title; -1 leaves the
        // current text unchanged.
        if (resId != -1)
            ((TextView) findViewById(R.id.id_toolbar).findViewById(R.id.textView)).setText(resId);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.id_toolbar).findViewById(R.id.textView)).setText(title);
    }

    /**
     * Layout of the page content; -1 means none.
     */
    public int getContentLayoutId() {
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在此处友盟
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在此处友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化导航
     */
    public void initNavigation() {
        // Uses toolbar, so it must run after initView has set it. The back arrow calls
        // onBackClick, which finishes the screen unless a subclass overrides it.
        toolbar.setNavigationIcon(R.drawable.rect_button_back_bg); // 设置导航栏图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    protected void onBackClick() {
        finish();
    }

    public void initData() {

    }

    public String getRequestParams() {
        // getUserInfo must return non-null or this throws a NullPointerException. For example, sid
        // "a", client source "b" and city id 5 give "sid=a&c_s=b&city_id=5", and the method below
        // builds the same string.
        return "sid=" + AppConfig.getInstance().getSid() + "&c_s=" +
                AppConfig.getInstance().getClientSource() + "&city_id=" + this.getUserInfo().getCityId();
    }

    public String getRequestParamsWithCity() {
        return "sid=" + AppConfig.getInstance().getSid() + "&c_s=" +
                AppConfig.getInstance().getClientSource() + "&city_id=" + this.getUserInfo().getCityId();
    }

    public Button showRightButton(int resId) {
        // showRightButton, showRightText and showRightBackground all use the view with id right,
        // so the last call decides its look. Here -1 removes the background and shows blue text
        // instead.
        Button button = (Button) findViewById(R.id.right);
        button.setVisibility(View.VISIBLE);
        if (resId != -1)
            button.setBackgroundResource(resId);
        else {
            button.setBackgroundDrawable(null);
            button.setTextColor(Color.BLUE);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });

        return button;
    }

    public ImageButton showRightImageButton(int resId) {
        // Uses id right2 and routes clicks to onRightButton2Click, whereas showRightImage uses id
        // right_2 and onRightButtonClick.
        ImageButton button = (ImageButton) findViewById(R.id.right2);
        button.setVisibility(View.VISIBLE);
        if (resId != -1)
            button.setImageResource(resId);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightButton2Click();
            }
        });

        return button;
    }

    /**
     * 设置右侧按钮为文本模式
     */
    public Button showRightText(int resId) {
        Button btn = (Button) findViewById(R.id.right);
        if (resId != -1) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(resId);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightButtonClick();
                }
            });
        } else {
            // GONE, not INVISIBLE, so the hidden button takes no toolbar space.
            btn.setVisibility(View.GONE);
        }

        return btn;
    }

    /**
     * 设置右侧背景
     */
    public Button showRightBackground(int resId) {
        Button btn = (Button) findViewById(R.id.right);
        if (resId != -1) {
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(resId);
            // TextView max sizes are in pixels, so the button is capped at 20 by 20 pixels
            // whatever the density.
            btn.setMaxHeight(20);
            btn.setMaxWidth(20);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightButtonClick();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }

        return btn;
    }

    /**
     * 设置右侧按钮为图片模式
     */
    public ImageButton showRightImage(int resId) {
        ImageButton ibtn = (ImageButton) findViewById(R.id.right_2);
        if (resId != -1) {
            ibtn.setVisibility(View.VISIBLE);
            ibtn.setImageResource(resId);
            ibtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightButtonClick();
                }
            });
        } else {
            ibtn.setVisibility(View.GONE);
        }

        return ibtn;
    }

    @Override
    public void onRelogin(Throwable exception) {
        // The cast requires a ReloginException; any other throwable fails here with
        // ClassCastException before the dialog appears.
        ReloginException ke = (ReloginException) exception;
        MyApplication.getInstance().getLogger().log(ke.getResult());

        MyApplication.getInstance().getLogger().log("base relogin " + exception.getMessage());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On API 11 and later the first builder is replaced by one themed with Holo Light.
        if (android.os.Build.VERSION.SDK_INT >= 11)
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light));
        // The dialog cannot be cancelled, so OK is the only way out; it opens Login and finishes
        // this screen.
        AlertDialog dialog = builder.setTitle(R.string.TIP).setCancelable(false).setMessage(
                R.string.TIP_outline).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToLogin();
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void goToLogin() {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    @Override
    public boolean isReloginHandled() {
        return true;
    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets and AND-NOT clears only the translucent status bit, keeping the other window
        // flags; setAttributes makes the window apply the changed flags.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 生成1000--9999的随机数
     */
    public static long generateRandomCode() {
        // Math.random is in [0, 1), so random * 8999 + 1000 lies in [1000, 9999) and rounding
        // gives 1000 to 9999 inclusive; for example 0.5 gives 5499.5, which rounds to 5500.
        return Math.round(Math.random() * 8999 + 1000);
    }

    public int darkenColor(int color) {
        int alpha = color, red = color, green = color, blue = color;
        alpha = color >> 24;
        // Each channel is taken by shifting and masking to 0..255.
        red = color >> 16 & 0xFF;
        green = color >> 8 & 0xFF;
        blue = color & 0xFF;

        // Each RGB channel is scaled by 0.9 and floored; for 0xFF8040C0, red 128 becomes 115,
        // green 64 becomes 57 and blue 192 becomes 172.
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));

        // Color.rgb always sets alpha to 0xFF, so the result is opaque whatever the input alpha.
        return Color.rgb(red, green, blue);

    }

    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutside = false;
        // With no focused view, or a focused view that is not an EditText, the result stays false
        // and the keyboard is left alone.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);// 用于得到控件在当前窗口的绝对位置
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Compares the view's window position with the event coordinates. The bounds are
            // exclusive, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击处于EidtText事件上
                isOutside = false;
            } else {
                // 点击处于EidtText事件外面
                isOutside = true;
            }
        }
        return isOutside;
    }

    // 监听系统的触屏事件，用于隐藏输入法键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consume = false;
        // Checked only on ACTION_DOWN, so the keyboard is hidden at most once per gesture, at its
        // start.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View vCurrentFocus = getCurrentFocus();
            if (isTouchOutsideEditText(vCurrentFocus
                    , event)) {
                InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                // vCurrentFocus is non-null here, because isTouchOutsideEditText returns true only
                // for an EditText.
                if (im != null)
                    im.hideSoftInputFromWindow(vCurrentFocus.getWindowToken(), 0);
            }
            consume = super.dispatchTouchEvent(event);
        } else {
            // Other actions go to the window's views first and fall back to onTouchEvent when none
            // consumes them.
            if (getWindow().superDispatchTouchEvent(event)) {
                consume = true;
            } else {
                consume = onTouchEvent(event);
            }
        }

        return consume;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes this activity as the PermissionCallbacks that receive the outcome of the system
        // request.
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... perms) {
        if (permissionRequested) {
            // When no permission needs a rationale, the user is sent to system settings. Otherwise the same
            // request is repeated with the stored messages.
            if (PermissionRationale.firstToExplain(this, perms) == null) {
                // Builds Chinese labels for the denied permissions, joined by 、 with the trailing
                // one removed; for example, CAMERA plus RECORD_AUDIO gives "照片拍摄、录音". Only
                // ACCESS_COARSE_LOCATION counts as location.
                String message = "";
                if (Arrays.asList(perms).contains(Manifest.permission.READ_PHONE_STATE)) {
                    message += "设备信息、";
                }
                if (Arrays.asList(perms).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    message += "sdcard文件读写、";
                }
                if (Arrays.asList(perms).contains(Manifest.permission.CAMERA)) {
                    message += "照片拍摄、";
                }
                if (Arrays.asList(perms).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    message += "位置、";
                }
                if (Arrays.asList(perms).contains(Manifest.permission.RECORD_AUDIO)) {
                    message += "录音、";
                }
                if (message.endsWith("、")) {
                    message = message.substring(0, message.length() - 1);
                }
                // 引导用户去设置页打开权限
                android.support.v7.app.AlertDialog.Builder settingsBuilder =
                        new android.support.v7.app.AlertDialog.Builder(this);
                // rationaleFormat must contain a %s to receive the labels; the dialog cannot be
                // cancelled.
                settingsBuilder
                        .setMessage(String.format(rationaleFormat, message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.go_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(createAppSettingsIntent());
                                // onSettingsReturned runs right after startActivity, before the
                                // user has actually come back from settings.
                                onSettingsReturned();
                            }
                        });
                settingsBuilder.create().show();
            } else {
                // Repeats the request with the stored texts and passes permissionRequested, which
                // is true here, so a later denial reaches this method again.
                requestPermissions(permissionRequested, requestCode, rationaleMessage, rationaleFormat, perms);
            }
        }
    }

    /**
     * Return an {@link Intent} to open this application's details settings.
     *
     * @return Intent to open settings screen
     */
    public Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the app details screen for this package. API 8 and below use the
        // settings app's InstalledAppDetails with the package as an extra, so between them the two
        // branches cover every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }

    /**
     * Helper method for requesting permissions.
     *
     * @param requestCode The request code to be used.
     */
    public void requestPermissions(boolean permissionRequested, int requestCode, String rationaleMessage, String rationaleFormat, String... perms) {
        // Stored before the request starts, because onPermissionsDenied reads them later when results arrive.
        this.permissionRequested = permissionRequested;
        this.rationaleMessage = rationaleMessage;
        this.rationaleFormat = rationaleFormat;
        // The library answers through one of the four callbacks below, depending on the current
        // state of perms.
        Permissions.check(this, requestCode, new PermissionCheck() {
            @Override
            public void onAllGranted(Activity activity, int requestCode, int[] grantResults, String... perms) {
                // When every permission is already granted, the grant path runs with no dialog.
                Base.this.onPermissionsGranted(requestCode, perms);
            }

            @Override
            public void onUnobtainable(Activity activity, int requestCode, int[] grantResults, String... perms) {
                // Permissions the library reports as unobtainable take the same path as a denial.
                Base.this.onPermissionsDenied(requestCode, perms);
            }

            @Override
            public void onRequestNeeded(Activity activity, int requestCode, boolean showRationale, String... perms) {
                // Both branches request with code 100 rather than requestCode. The true branch
                // first shows rationaleMessage, which must hold a %s for the joined labels.
                if (!showRationale) {
                    Permissions.request(Base.this, 100, perms);
                } else {
                    // Same label building as in onPermissionsDenied, but formatted into
                    // rationaleMessage.
                    String message = "";
                    if (Arrays.asList(perms).contains(Manifest.permission.READ_PHONE_STATE)) {
                        message += "设备信息、";
                    }
                    if (Arrays.asList(perms).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        message += "sdcard文件读写、";
                    }
                    if (Arrays.asList(perms).contains(Manifest.permission.CAMERA)) {
                        message += "照片拍摄、";
                    }
                    if (Arrays.asList(perms).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        message += "位置、";
                    }
                    if (Arrays.asList(perms).contains(Manifest.permission.RECORD_AUDIO)) {
                        message += "录音、";
                    }
                    if (message.endsWith("、")) {
                        message = message.substring(0, message.length() - 1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(String.format(rationaleMessage, message))
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The system request goes out only after the user presses OK
                                    // in this dialog.
                                    Permissions.request(Base.this, 100, perms);
                                }
                            });
                    builder.create().show();
                }
            }

            @Override
            public void onUndeclared(Activity activity, int requestCode, int[] grantResults, String deniedPermission, String... perms) {

            }
        }, perms);
    }

    // 将列出的每项权限的状态设为3
    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
        // Only granted permissions are marked, and a denial never resets a field, so 3 stays for
        // the life of this activity instance.
        if (Arrays.asList(perms).contains(Manifest.permission.READ_PHONE_STATE)) {
            phoneStatePermissionState = 3;
        }
        if (Arrays.asList(perms).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storagePermissionState = 3;
        }
        if (Arrays.asList(perms).contains(Manifest.permission.CAMERA)) {
            cameraPermissionState = 3;
        }
        if (Arrays.asList(perms).contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationPermissionState = 3;
        }
        if (Arrays.asList(perms).contains(Manifest.permission.RECORD_AUDIO)) {
            audioPermissionState = 3;
        }
    }

    /**
     * Empty hook for subclasses, called from the settings dialog in onPermissionsDenied.
     */
    public void onSettingsReturned() {
    }
}
