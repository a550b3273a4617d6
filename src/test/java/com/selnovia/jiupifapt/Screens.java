/*
 * Helpers for Robolectric tests: starting the backend and pointing the app's base url at it,
 * granting start permissions, and driving the main looper until it and the app's request pool are
 * quiet. They also log in over HTTP with the app's own request and parser, and read or draw
 * screens. settle is the core: open, until and the tests rely on it to let request threads answer
 * and post their results. startBackend must run before login or open so the config points at the
 * running backend.
 */
package com.selnovia.jiupifapt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.parser.account.UserInfoResponse;
import com.selnovia.jiupifapt.request.LoginRequest;

import org.cj.util.security.ChecksumUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: runs the stand-in backend, lets the app's main thread and its request
 * threads settle, logs in the seeded user through the app's own request and parser, and reads screens.
 */
public class Screens {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Runs the backend on the port of the app's base_url setting (0: a free port, and the setting follows it). */
    public static Backend startBackend(int port) throws Exception {
        // The seed path is relative, so it resolves against the working directory the tests run
        // from.
        Backend backend = new Backend(port, new File("stubs/backend/seed.xml"));
        backend.start();
        // a fresh store knows no session: the app starts logged out, whatever an earlier test left behind
        AppConfig.getInstance().setSid("");
        // With a fixed port the base_url setting is left as configured, so the caller must pass
        // the port it already names.
        if (port == 0)
            AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + backend.getPort() + "/");
        return backend;
    }

    public static Backend startBackend() throws Exception {
        return startBackend(0);
    }

    /** Grants what the start (Loading) asks for, so that it goes on without the permission dialog. */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * Runs the main looper, giving the app's request threads time to answer, until it has stayed idle for a few
     * rounds; each round also runs what is due within the given time.
     */
    public static void settle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // quiet counts consecutive rounds that ended with an idle looper and no busy request
        // thread; three in a row end the loop.
        int quiet = 0;
        // The cap of 100 rounds means an app that never goes idle still returns, after about ten
        // seconds of real sleep.
        for (int round = 0; round < 100 && quiet < 3; round++) {
            // idleFor advances the looper's clock by millis and runs what falls due, so delayed
            // posts such as timers fire.
            looper.idleFor(Duration.ofMillis(millis));
            try {
                // The real sleep gives worker threads wall-clock time to finish and post back;
                // advancing the looper clock alone doesn't move them.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once, whatever the app is still doing.
                return;
            }
            // Any busy round resets the count, so a request started late restarts the three-round
            // wait.
            quiet = looper.isIdle() && requestsInFlight() == 0 ? quiet + 1 : 0;
        }
    }

    /** The app's requests still running on the base activity's worker threads. */
    private static int requestsInFlight() {
        try {
            // Reads the private static EXECUTOR by reflection; getActiveCount counts threads
            // running a task, not tasks still waiting in the queue.
            java.lang.reflect.Field f = org.cj.BaseAppCompatFragmentActivity.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            return ((java.util.concurrent.ThreadPoolExecutor) f.get(null)).getActiveCount();
        } catch (ReflectiveOperationException e) {
            // If the field can't be read, the test fails here rather than settling blindly.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run on, half a second of its time at a go, until done holds or half a minute has passed. */
    public static void until(BooleanSupplier done) {
        // done is checked before each settle, so a condition already true returns at once, and a
        // false one runs at most 60 settles.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
            settle(500);
    }

    public static void settle() {
        settle(500);
    }

    /** Logs the seeded user in with the app's LoginRequest and UserInfoResponse, as Login does. */
    public static UserInfo login() throws Exception {
        // The password goes through ChecksumUtil.encrypt before it is sent.
        LoginRequest request = new LoginRequest(PHONE, ChecksumUtil.encrypt(PASSWORD), "");
        HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        con.setDoOutput(true);
        // The body is the XML built by the request itself, written as UTF-8 to match the declared
        // charset.
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(request.buildXml().getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = con.getInputStream()) {
            // readAllBytes needs Java 9 or later on the test JVM.
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        UserInfoResponse response = new UserInfoResponse();
        // Parsing with the app's own UserInfoResponse means a reply the app can't read also fails
        // here.
        response.parse(reply);
        UserInfo user = response.getUser();
        user.setPhone(PHONE);
        user.setPassword(ChecksumUtil.encrypt(PASSWORD));
        user.setSessionId(AppConfig.getInstance().getSid());
        MyApplication.getInstance().put("USR", user);
        return user;
    }

    /** Starts an activity as the system does from an intent and lets it settle. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, resume and visible; settle then lets
        // its first requests answer.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Anything not VISIBLE is skipped with its whole subtree, so texts inside a hidden parent
        // never appear even when they are VISIBLE themselves.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are dropped and the rest trimmed, so " OK " is listed as "OK".
            if (t != null && t.toString().trim().length() > 0)
                texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** The row of a list showing that text (list headers scroll in and out, so child indexes shift). */
    public static View row(ViewGroup list, String text) {
        // A row matches when any text in its subtree equals the given text exactly, not as a
        // substring; the first such row wins.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        // The failure lists every text in the list, showing what was on screen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    public static int position(android.widget.AbsListView list, String text) {
        // Converts the found child to its adapter position, which differs from the child index
        // once the list scrolls or has headers.
        return list.getPositionForView(row(list, text));
    }

    /** The texts of the activity, followed by those of the dialog on top of it, if one shows. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        // Only the latest dialog Robolectric recorded is checked, and only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        return texts;
    }

    /** Writes a PNG of the activity's window. */
    public static void png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0, which createBitmap rejects; the floor of 1 turns
        // that case into a 1x1 image.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            // Draws the dialog centered over the activity, e.g. a 600x400 dialog on a 1080x1920
            // window is offset by 240, 760.
            c.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(c);
        }
        // Creates any missing folders for the file; the file must have a parent directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
