/*
 * Runs the launch screen. It reads push and deep-link data from the starting intent, asks for
 * runtime permissions, waits out a one-second timer and checks connectivity. It then tries an
 * automatic login with the stored user, which sets the next screen in nextIntent. The timer end,
 * the login result, the permission grants and the update check each call launchWhenReady, which
 * goes ahead only when all of its flags hold. The first full pass asks the server for upgrade
 * info, and a later pass, after skipUpdate is set, starts nextIntent. Region data is refreshed
 * when the server's data version differs from the cached one.
 */
package com.selnovia.jiupifapt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.account.UserInfoResponse;
import com.selnovia.jiupifapt.parser.config.RegionParser;
import com.selnovia.jiupifapt.parser.config.RsaKeyParser;
import com.selnovia.jiupifapt.parser.config.UpgradeParser;
import com.selnovia.jiupifapt.request.LoginRequest;
import com.selnovia.jiupifapt.api.request.config.CheckUpgradeRequest;
import com.selnovia.jiupifapt.api.request.config.SettingsRequest;
import com.selnovia.jiupifapt.api.request.config.VersionRequest;
import com.selnovia.jiupifapt.bean.ImagePathInfo;
import com.selnovia.jiupifapt.bean.MessageBean;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.data.AreaRepository;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.download.DownloadListener;
import org.cj.download.DownloadManager;
import org.cj.download.task.DownloadTask;
import org.cj.net.request.ApiRequest;
import org.cj.update.UpdateInfo;
import org.cj.update.UpdateManager;
import org.cj.cache.CacheStore;
import org.cj.util.ImageUtils;


public class Loading extends Base implements UpdateManager.UpdateCallback {
    private int splashDuration = 3000;

    /**
     * Cache key for the region data version. It is written only after regions are saved, and
     * checkDataVersion compares against it.
     */
    public static final String VERSION_KEY = "DQ_V";

    /**
     * Replaced by the upgrade section of the check reply, then read by the update dialog and
     * handed to UpdateManager. It starts as an empty instance until that reply arrives.
     */
    UpdateInfo updateInfo = new UpdateInfo();


    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loading);

        View view = findViewById(R.id.layout);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        // If this launch only brought an existing task to the front, the screen closes at once, so
        // the startup sequence is not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            // A notification passed in the intent is kept in pushInfo. After login it is either
            // forwarded to Main or used to choose Identity.
            if (getIntent().hasExtra(MessageBean.class.getSimpleName())) {
                pushInfo = (MessageBean) getIntent().getExtras().get(MessageBean.class.getSimpleName());
                MyApplication.getInstance().getLogger().log(pushInfo.getContent());
            }
            // For a VIEW intent the goods and city ids come from the link's query. For example,
            // goodsid=12&city_id=3 gives goodsId "12" and cityId "3". They decide the extras sent
            // to Main after login.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                org.cj.MyApplication.getInstance().getLogger().log(String.valueOf(uri));
                if (uri != null) {
                    goodsId = uri.getQueryParameter("goodsid");
                    cityId = uri.getQueryParameter("city_id");
                    org.cj.MyApplication.getInstance().getLogger().log("Loading -- city_id == " + cityId);
                    org.cj.MyApplication.getInstance().getLogger().log(goodsId + cityId + extraParam);
                }
            }


            // launchWhenReady checks each of the four matching permission state fields against 3.
            // onPermissionsDenied sets a denied one to 2, which keeps that check false.
            requestPermissions(true, REQUEST_CODE_PERMISSIONS, getString(R.string.PHONE_AND_STORAGE_PERMISSION_NEED),
                    getString(R.string.PERMISSION_NOT_GRANTED),
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA");
            // Alpha stays at 1.0, so nothing visibly fades. The animation only serves as a
            // one-second timer whose end starts the rest of the flow.
            AlphaAnimation animation = new AlphaAnimation(1.0F, 1.0F);
            animation.setDuration(1000);
            view.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Must be set before goToLogin below, because goToLogin can reach
                    // launchWhenReady in the same call.
                    animationDone = true;

                    MyApplication.getInstance().getLogger().log("图片名称 == " + getImagePathInfo().getImageName());
                    // Shows the splash image saved by an earlier launch, but only if its name is
                    // recorded and the file still exists in ImageUtils.imageDir. Otherwise the
                    // layout's own image stays.
                    if (!getImagePathInfo().getImageName().equals("")) {
                        File isExists = new File(ImageUtils.imageDir + getImagePathInfo().getImageName());
                        if (isExists.exists()) {
                            ImageLoader.getInstance().displayImage("file://" + ImageUtils.imageDir + getImagePathInfo().getImageName(), loadingImage);
                        }
                    }

                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Devices without Wi-Fi or mobile support return no info for that network type
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWifiConn = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
                    NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    boolean isMobileConn = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
                    // Either Wi-Fi or mobile being connected or connecting is enough to continue
                    // to the login step.
                    if (isWifiConn | isMobileConn) {
                        goToLogin();
                    } else {
                        // With no network the flow stops here and nothing retries. Confirming the
                        // dialog just closes this screen.
                        new ConfirmDialog(Loading.this, "无网络连接，请连接网络使用", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    finish();
                                }
                            }
                        }, false).show();
                    }
                }
            });

            JPushInterface.init(getApplicationContext());
        }

    }

    boolean initialized = false;
    /**
     * Target screen chosen by the login step. launchWhenReady starts it once the update check is
     * no longer pending.
     */
    private Intent nextIntent = new Intent();
    /**
     * skipUpdate means the update check has ended, whether skipped, declined or failed.
     * userChecked means the login step has finished. animationDone means the timer has ended.
     */
    boolean skipUpdate = false, userChecked = false, animationDone = false;
    ImageView loadingImage;
    MessageBean pushInfo;
    String goodsId;
    String cityId;
    String extraParam;

    /**
     * If there is no stored user or the stored password is empty, this goes straight to the Login
     * screen. Otherwise it resends the stored phone and password, which Login saved already passed
     * through ChecksumUtil.encrypt. onRequestSuccess or onRequestFailed then picks the next
     * screen.
     */
    public void goToLogin() {
        UserInfo bean = getUserInfo();
        if(bean == null || bean.getPassword().equals("")){
            if(bean == null){
                bean = new UserInfo();
            }
            userChecked = true;
            nextIntent.setClass(Loading.this, Login.class);
            launchWhenReady();
        }else {
            sendRequest(new LoginRequest(bean.getPhone(), bean.getPassword(), ""), -1);
        }
    }

    // Moves on only after the animation, the user check and all permission states have finished
    final void launchWhenReady() {
        // Each permission state must be exactly 3. The first pass that meets every condition sends
        // the upgrade check instead of launching. A later pass, after skipUpdate is set, starts
        // nextIntent and closes this screen.
        if (animationDone && userChecked && storagePermissionState == 3 && phoneStatePermissionState == 3 && audioPermissionState == 3 && cameraPermissionState == 3) {
            if (!skipUpdate) {
                fetchVersionInfo();

            } else {
                startActivity(nextIntent);
                finish();
            }
        }
    }

    /**
     * Keeps the cached splash image current. The file name is the part after the last slash, so
     * .../img/splash_2.png gives splash_2.png. A download starts when no name is recorded, when
     * the recorded file is missing, or when the names differ. An existing file with the same name
     * is left alone, and an empty URL records an empty image path.
     */
    public void downloadImage(final String imageUrl) {
        String tempImageName;
        int indexoflash = imageUrl.lastIndexOf("/");
        int endindexof = imageUrl.length();
        tempImageName = imageUrl.substring(indexoflash + 1, endindexof);
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!getImagePathInfo().getImageName().equals("")) {
                File isExists = new File(ImageUtils.imageDir + getImagePathInfo().getImageName());
                if (isExists.exists()) {
                    if (!tempImageName.equals(getImagePathInfo().getImageName())) {
                        DownloadTask task = new DownloadTask();
                        task.setUrl(imageUrl);
                        task.setSavePath(ImageUtils.imageDir);
                        DownloadManager.getInstance(Loading.this).start(task, new DownloadListener() {
                            @Override
                            public void onStateChanged(DownloadTask task) {
                                // Only task state 4 stores the downloaded file path as the new
                                // splash image. It is displayed on a later launch, not this one.
                                switch (task.getState()) {
                                    case 4:
                                        MyApplication.getInstance().put(ImagePathInfo.class.getName(), new ImagePathInfo(task.getFilePath()));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    DownloadTask task = new DownloadTask();
                    task.setUrl(imageUrl);
                    task.setSavePath(ImageUtils.imageDir);
                    DownloadManager.getInstance(Loading.this).start(task, new DownloadListener() {
                        @Override
                        public void onStateChanged(DownloadTask task) {
                            switch (task.getState()) {
                                case 4:
                                    MyApplication.getInstance().put(ImagePathInfo.class.getName(), new ImagePathInfo(task.getFilePath()));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                DownloadTask task = new DownloadTask();
                task.setUrl(imageUrl);
                task.setSavePath(ImageUtils.imageDir);
                DownloadManager.getInstance(Loading.this).start(task, new DownloadListener() {
                    @Override
                    public void onStateChanged(DownloadTask task) {
                        switch (task.getState()) {
                            case 4:
                                MyApplication.getInstance().put(ImagePathInfo.class.getName(), new ImagePathInfo(task.getFilePath()));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            MyApplication.getInstance().put(ImagePathInfo.class.getName(), new ImagePathInfo(""));
        }
    }


    @Override
    public void onRequestSuccess(ApiRequest request, String responseString) throws Exception {
        super.onRequestSuccess(request, responseString);
        // Auto-login reply. The stored password is copied onto the returned user before it is
        // saved under USR, so the next auto-login can resend it.
        if (request instanceof LoginRequest) {
            UserInfoResponse response1 = new UserInfoResponse();
            response1.parse(responseString);
            UserInfo bean = response1.getUser();
            bean.setPassword(getUserInfo().getPassword());
            MyApplication.getInstance().put("USR", bean);
            // User types 0, 1 and 2 fall through to Identity. Type 3 goes to Main, carrying the
            // link's goods and city ids and the push message when present. A push of type 5 with
            // status 1 and no goods id goes to Identity instead. Any other type leaves nextIntent
            // without a target class.
            switch ((bean.getUserType())) {
                case "0":

                case "1":

                case "2":
                    nextIntent.setClass(Loading.this, Identity.class);

                    break;
                case "3":
                    if (goodsId != null && pushInfo != null) {
                        nextIntent.setClass(Loading.this, Main.class).putExtra(MessageBean.class.getSimpleName(), pushInfo).putExtra("goods_id", goodsId).putExtra("city_id", cityId);
                    } else if (goodsId != null && pushInfo == null) {
                        nextIntent.setClass(Loading.this, Main.class).putExtra("goods_id", goodsId).putExtra("city_id", cityId);
                    } else if ((pushInfo != null) && (goodsId == null)) {
                        if (pushInfo.getType() == 5 && pushInfo.getStatus() == 1) {
                            nextIntent.setClass(Loading.this, Identity.class);
                        } else {
                            nextIntent.setClass(Loading.this, Main.class).putExtra(MessageBean.class.getSimpleName(), pushInfo);
                        }
                    } else {
                        nextIntent.setClass(Loading.this, Main.class);
                    }
                    break;
                default:
                    break;
            }
            // Marks the login step done. launchWhenReady then proceeds if the timer and permission
            // conditions already hold.
            userChecked = true;
            launchWhenReady();
        } else if (request instanceof SettingsRequest) {

            // Settings reply: parses the key data, then requests the regions.
            RsaKeyParser parser = new RsaKeyParser();
            parser.parse(responseString);
            fetchRegions();
        } else if (request instanceof VersionRequest) {
            // Regions are saved first, and only then is dataVersion cached under VERSION_KEY. If
            // the cache write fails, the error is only printed and the old version stays.
            RegionParser parser = new RegionParser();
            parser.parse(responseString);
            AreaRepository.saveRegions(this,parser.getRegions());
            try {
                CacheStore.getInstance().put(VERSION_KEY, dataVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable throwable) {
        super.onRequestFailed(request, throwable);
        // A failed auto-login replaces the stored user with one holding only the phone and session
        // id, so the password is not carried over. It also clears the session id in AppConfig and
        // sends the user to Login.
        if (!(request instanceof SettingsRequest) && request instanceof LoginRequest) {
            UserInfo bean = new UserInfo();
            bean.setPhone(((UserInfo) org.cj.MyApplication.getInstance().get("USR")).getPhone());
            bean.setSessionId(((UserInfo) org.cj.MyApplication.getInstance().get("USR")).getSessionId());
            org.cj.MyApplication.getInstance().put("USR", bean);
            AppConfig.getInstance().setSid("");
            nextIntent.setClass(Loading.this, Login.class);
            userChecked = true;
            launchWhenReady();
        }
    }

    String tempText;
    String dataVersion;

    /**
     * Asks for upgrade info, and the reply also names the splash image to refresh and the region
     * data version. Status 0 marks the check done, refreshes regions if needed and proceeds with
     * the launch. Statuses 1 and 2 show the update dialog instead. A failed request also marks the
     * check done and proceeds.
     */
    public void fetchVersionInfo() {
        sendRequest(new CheckUpgradeRequest(), new BaseAppCompatFragmentActivity.RequestCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                UpgradeParser parser = new UpgradeParser();
                parser.parse(response);

                downloadImage(parser.getSplashImg());
                updateInfo = parser.getUpgrade();
                switch (parser.status) {
                    case 0:
                        skipUpdate = true;

                        checkDataVersion(parser.getDqVersion());

                        launchWhenReady();
                        break;
                    case 1:
                    case 2:
                        showUpdateDialog(parser.getDqVersion());
                        break;
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                skipUpdate = true;
                launchWhenReady();
            }
        }, -1);

    }

    public void fetchRegions() {

        sendRequest(new VersionRequest(), -1);
    }

    /**
     * For example, a cached "5" with server "6" triggers a fetch, while "6" with "6" does nothing.
     * An empty cache always fetches. The callers call launchWhenReady right after this, without
     * waiting for the region reply.
     */
    public void checkDataVersion(String version) {
        String cachedVersion = CacheStore.getInstance().get(VERSION_KEY);
        // 地区保存后才记下数据版本，取地区失败时下次启动再取
        dataVersion = version;
        if (TextUtils.isEmpty(cachedVersion)) {
            fetchRegions();
        } else if (!version.equals(cachedVersion)) {
            fetchRegions();
        }
    }


    /**
     * Force-update mode is passed to the dialog when forceUpdate equals 1. Confirming hands
     * updateInfo to a new UpdateManager with this activity as callback, so onDownloadComplete or
     * onFailure continue the flow. Declining behaves the same as status 0.
     */
    public void showUpdateDialog(final String version) {
        new UpdateDialog(Loading.this, updateInfo.getContent(), PriceFormatter.formatSize(updateInfo.getSize()), new UpdateDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    UpdateManager updateManager = new UpdateManager(Loading.this);
                    updateManager.setCallback(Loading.this);
                    updateManager.setUpdateInfo(updateInfo);
                    updateManager.prepare();
                    updateManager.start();
                } else {
                    skipUpdate = true;
                    checkDataVersion(version);
                    launchWhenReady();
                }
            }
        }, updateInfo.getForceUpdate() == 1).show();
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDownloadComplete(int downloadId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider",
                    new File(ImageUtils.APK_PATH));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            data = Uri.parse("file://" + ImageUtils.APK_PATH);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(Object message) {
        // A failed update falls back to starting nextIntent the same way a skipped update does.
        skipUpdate = true;
        launchWhenReady();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // Each grant re-checks readiness, since the permission result may be the last condition to
        // arrive.
        launchWhenReady();
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permissions) {
        super.onPermissionsDenied(requestCode, permissions);
        // Each denied permission gets state 2, which keeps launchWhenReady from going further.
        // Nothing here starts the next screen.
        if (Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)) {
            phoneStatePermissionState = 2;
        }
        if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storagePermissionState = 2;
        }
        if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
            cameraPermissionState = 2;
        }
        if (Arrays.asList(permissions).contains(Manifest.permission.RECORD_AUDIO)) {
            audioPermissionState = 2;
        }
    }

    @Override
    public void onSettingsReturned() {
        // Coming back from the settings screen closes this screen rather than resuming startup.
        super.onSettingsReturned();
        finish();
    }
}
