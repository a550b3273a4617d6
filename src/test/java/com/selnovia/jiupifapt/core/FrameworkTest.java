/*
 * Tests the pieces the screens build on: the register screen's verification-code countdown, the
 * download manager's state reports for a present and a missing file, and how Loading handles each
 * answer to its permission request. Time is driven by idling the main looper for set durations.
 * Downloads are awaited by polling their state. Permission answers are given by calling
 * onRequestPermissionsResult with chosen grant arrays. The permission test runs three Loading
 * starts in order, and the later starts depend on grants made earlier through the application
 * shadow.
 */
package com.selnovia.jiupifapt.core;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Rigister;

import org.cj.download.DownloadManager;
import org.cj.download.task.DownloadTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework parts the screens rest on: the SMS countdown, downloads, and Base's permission callbacks. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends OnBackend {

    /**
     * The permissions Loading asks for at start, in the order its request must list them.
     */
    static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    /**
     * Short names for the grant results, so the answer arrays below line up with PERMS.
     */
    static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    @Test
    public void smsCountdownTicksEachSecondThenUnlocksTheButton() {
        Rigister reg = Screens.open(Rigister.class, new Intent());
        ((EditText) reg.findViewById(R.id.editText1)).setText("13911112222");
        Button send = reg.findViewById(R.id.btn1);
        send.performClick();
        Screens.settle();
        assertFalse(send.isEnabled());
        String first = send.getText().toString();
        // The first label shows between 100 and 119 seconds. The exact start is read back rather
        // than fixed.
        assertTrue(first, first.matches("1[01]\\d秒后重新获取"));
        int left = Integer.parseInt(first.replace("秒后重新获取", ""));
        // Idling the main looper for 60 seconds must take exactly 60 from the count; for example,
        // 119 becomes 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals((left - 60) + "秒后重新获取", send.getText().toString());
        // The remaining seconds bring the count to zero. The button is then enabled again and its
        // label reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 60));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void downloadEndsFinishedOrFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + backend.getPort() + "/";
        // Listeners append each state reported. The missing download's states are negated so both
        // tasks' reports can be told apart in one list.
        final List<Integer> states = new ArrayList<>();
        DownloadTask ok = new DownloadTask();
        ok.setUrl(base + "images/pic.png");
        ok.setSavePath(app.getCacheDir() + "/dl/");
        DownloadTask missing = new DownloadTask();
        missing.setUrl(base + "nothing/pic2.png");
        missing.setSavePath(app.getCacheDir() + "/dl/");
        DownloadManager.getInstance(app).start(ok, task -> states.add(task.getState()));
        // The download runs off the main thread, so the test polls until the state reaches at
        // least STATE_FINISHED. As the missing download shows, a failed task ends in a state that
        // also meets this condition.
        Screens.until(() -> ok.getState() >= DownloadTask.STATE_FINISHED);
        // Started only after the first download has ended, so the order in the list is fixed.
        DownloadManager.getInstance(app).start(missing, task -> states.add(-task.getState()));
        Screens.until(() -> missing.getState() >= DownloadTask.STATE_FINISHED);

        // Each task reports three states in turn, and the missing one ends on a different code
        // than the good one.
        assertEquals("[1, 2, 4, -1, -2, -5]", states.toString());
        try (InputStream in = new URL(ok.getUrl()).openStream()) {
            // The saved file must match the server's bytes exactly.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(ok.getFilePath()).toPath()));
        }
        // A failed download leaves no file behind.
        assertFalse(new File(missing.getFilePath()).exists());
    }

    @Test
    public void permissionAnswersMarkTheStatesAskAgainOrOfferTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing granted yet, Loading asks for all of PERMS at once when it opens.
        Loading first = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        // camera refused for good: only the settings can grant it now
        first.onRequestPermissionsResult(asked.requestCode, PERMS, new int[]{G, G, G, D});
        // The granted permissions get state 3 and the refused camera gets 2. With no rationale to
        // show, Loading offers the settings dialog.
        assertEquals(3, first.phoneStatePermissionState);
        assertEquals(3, first.audioPermissionState);
        assertEquals(2, first.cameraPermissionState);
        android.support.v7.app.AlertDialog settings = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains(first.getString(R.string.PERMISSION_NOT_GRANTED)));
        // The positive button opens this app's details page in the system settings and finishes
        // Loading.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        assertTrue(first.isFinishing());

        // camera refused once: the app explains and asks again, and a later yes lets the start go on
        Loading second = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        asked = shadowOf(second).getLastRequestedPermission();
        // The grants are also set on the application, so later checks and the third start see
        // them.
        shadowOf(app).grantPermissions(PERMS[0], PERMS[1], PERMS[2]);
        // With a rationale to show for the camera, Loading explains and asks again instead of
        // sending the user to settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        second.onRequestPermissionsResult(asked.requestCode, PERMS, new int[]{G, G, G, D});
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(second.getString(R.string.PHONE_AND_STORAGE_PERMISSION_NEED), shadowOf(why).getMessage().toString());
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        asked = shadowOf(second).getLastRequestedPermission();
        // The second request lists only the camera.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        second.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{G});
        // After the last grant, Loading goes on with its start, opens Login and finishes. This
        // does not happen at once, so the test waits for it.
        Screens.until(second::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // a restart after the camera was refused once: the permissions granted before count as well
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Loading third = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        // With the camera denied again, the new start shows the explanation first, and its
        // positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        asked = shadowOf(third).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int[] yes = new int[asked.requestedPermissions.length];   // all PERMISSION_GRANTED (0)
        // Every permission listed is answered as granted. The start finishes and opens Login,
        // since the other three were granted before.
        third.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, yes);
        Screens.until(third::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
