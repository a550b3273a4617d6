/*
 * Settings screen that links to password, help, contact, about, message and join pages, clears the
 * image cache, toggles push, logs out and checks for upgrades. The only request sent here is
 * CheckUpgradeRequest, so onRequestSuccess parses every response as an upgrade. A found upgrade
 * fills upgradeInfo, which showUpgradeDialog and UpdateManager then read. When the download
 * finishes, onDownloadComplete launches the package installer and exits the app.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.config.UpgradeParser;
import com.selnovia.jiupifapt.api.request.config.CheckUpgradeRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.UpdateDialog;

import java.io.File;

import org.cj.net.request.ApiRequest;
import org.cj.update.UpdateManager;
import org.cj.update.UpdateInfo;
import org.cj.util.ImageUtils;
import org.cj.view.Button.ToggleButton;

/**
 * 设置
 */
public class SystemSet extends Base implements View.OnClickListener, UpdateManager.UpdateCallback, ToggleButton.OnToggleChanged {

    ToggleButton pushToggle ;
    /**
     * Replaced by each upgrade response and read later by the dialog and by UpdateManager, so it
     * must be set before showUpgradeDialog runs.
     */
    private UpdateInfo upgradeInfo = new UpdateInfo();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.set);
        initNavigation();
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        // The logout button is shown only to a logged-in user.
        findViewById(R.id.button9).setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.button10).setOnClickListener(this);
        findViewById(R.id.button11).setOnClickListener(this);

        pushToggle = (ToggleButton) findViewById(R.id.toggleButton);
        // Shows the formatted size of the image cache directory, or "0M" when that directory does
        // not exist.
        if (new File(ImageUtils.CACHE_DIR).exists()) {
            ((TextView) findViewById(R.id.textView1)).setText(PriceFormatter.formatSize(PriceFormatter
                    .getFileSize(new File(ImageUtils.CACHE_DIR))));
        } else {
            ((TextView) findViewById(R.id.textView1)).setText("0M");
        }


        // The toggle mirrors JPush's current state before the listener is attached, so setting it
        // here cannot call onToggle.
        if(JPushInterface.isPushStopped(this)){
            pushToggle.setToggleOff();
        }else{
            pushToggle.setToggleOn();
        }

        pushToggle.setOnToggleChanged(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_sys;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Login state is read on each click, so button1 opens ChangePwd only for a logged-in user
        // and Login otherwise.
        boolean isLogin = ((MyApplication) org.cj.MyApplication.getInstance()).isLoggedIn();
        switch (v.getId()) {
            case R.id.button1:
                startActivity(new Intent(this, (isLogin ? ChangePwd.class : Login.class)));
                break;

            case R.id.button3:// 使用帮助
                startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "使用帮助").putExtra("URL",
                        "gg_system_help_1_0.html?id=1&"));
                break;

            case R.id.button4:// 清除缓存
                // The size is recalculated after clearing, rather than set to zero.
                ImageUtils.clearCache();
                ((TextView) findViewById(R.id.textView1)).setText(ImageUtils.SizeCalculator.getFormattedSize(ImageUtils.CACHE_DIR));
                break;

            case R.id.button5:// 检查更新
                sendRequest(new CheckUpgradeRequest(), R.string.wait);
                break;

            case R.id.button6:// 联系我们
                startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "联系我们").putExtra("URL",
                        "gg_contact_1_0.html?id=1&"));
                break;

            case R.id.button7:// 关于
                startActivity(new Intent(this, About.class));
                break;
            case R.id.button9:
                // Logout replaces the stored user with a fresh object that keeps only the balance
                // and session id. The stored sid is then cleared.
                UserInfo info = new UserInfo();
                info.setBalance(((UserInfo) org.cj.MyApplication.getInstance().get("USR")).getBalance());
                info.setSessionId(((UserInfo) org.cj.MyApplication.getInstance().get("USR")).getSessionId());
                org.cj.MyApplication.getInstance().put("USR", info);
                AppConfig.getInstance().setSid("");
                startActivity(new Intent(this, Login.class));
                // Finishing this screen leaves Login on top.
                finish();
                break;
            case R.id.button10:
                startActivity(new Intent(SystemSet.this, AYMessage.class));
                break;
            case R.id.button11:
                startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "如何加入").putExtra("URL",
                        "gg_addin_1_0.html?id=1&" + getRequestParamsWithCity()));
                break;

        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        UpgradeParser parser = new UpgradeParser();
        parser.parse(response);
        upgradeInfo = parser.getUpgrade();

        // Status 0 means no update and shows a toast. Statuses 1 and 2 both open the dialog, and
        // any other value does nothing.
        if (parser.status == 0) {
            showToast(R.string.UPGRADE_NO_UPDATE);
        } else if (parser.status == 1) {
            showUpgradeDialog();
        } else if (parser.status == 2) {
            showUpgradeDialog();
        }

    }

    public void showUpgradeDialog() {
        // The dialog becomes a forced update when forceUpdate equals 1.
        new UpdateDialog(this, upgradeInfo.getContent(), PriceFormatter.formatVersion(upgradeInfo.getVersion()), new UpdateDialog.OnConfirmListener() {

            @Override
            public void onConfirm(boolean isConfirm, Bundle data) {
                if (isConfirm) {
                    // The callback is set before start so onDownloadComplete reaches this
                    // activity. The update info must also be set before prepare and start run.
                    UpdateManager updateManager = new UpdateManager(SystemSet.this);
                    updateManager.setCallback(SystemSet.this);
                    updateManager.setUpdateInfo(upgradeInfo);
                    updateManager.prepare();
                    updateManager.start();
                }
            }
        }, upgradeInfo.getForceUpdate() == 1).show();
    }

    @Override
    public void onDownloadComplete(int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", new File(ImageUtils.APK_PATH));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + ImageUtils.APK_PATH);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // The app exits right after handing the APK to the installer.
        org.cj.MyApplication.getInstance().exitApp();
    }

    @Override
    public void onFailure(Object dialog) {

    }

    @Override
    public void onToggle(boolean isOn) {
        // Switching on resumes JPush delivery, and switching off stops it.
        if(isOn) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }
}
