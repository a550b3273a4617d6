/*
 * Walks the app's screens the way a user who only waits would see them, against a backend started
 * on a local port. run() grants the manifest's permissions, can log in first, and builds the first
 * activity from the launcher intent or from -Dactivity. It then follows each activity this app
 * starts from the previous one. Every distinct screen is printed and saved as a PNG. The backend
 * is stopped whatever happens.
 */
package com.selnovia.jiupifapt;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in backend, then launches the manifest's launcher activity (or the activity named by
 * -Dactivity=ui.me.SignActivity; -Dlogin=true stores the seeded user, logged in; -Dport=0 for any free port) the way
 * the system does, lets the app run on by itself, and for each screen it shows prints the activity's name and visible
 * texts and writes a PNG of it under target/screens/. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 18765 when -Dport is absent or not a number. The
        // finally block stops the backend even when a screen throws, so the port is freed.
        Backend backend = Screens.startBackend(Integer.getInteger("port", 18765));
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so granting them all up
        // front lets the app's permission checks pass. The field is null when nothing is
        // requested.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null)
            shadowOf(app).grantPermissions(info.requestedPermissions);
        if (Boolean.getBoolean("login"))
            Screens.login();
        // The name is relative to the package, so ui.me.SignActivity becomes
        // com.selnovia.jiupifapt.ui.me.SignActivity. An empty name uses the launcher intent; if
        // that is null the loop never runs.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setComponent(new ComponentName(app, app.getPackageName() + "." + name));
        File dir = new File("target/screens");
        // seen holds one key per screen already captured. n counts the files written, and the
        // outer loop stops once it reaches 12.
        Set<String> seen = new HashSet<>();
        int n = 0;
        while (intent != null && n < 12) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent next = null;
            // lets timers such as the splash run on, and shows the screen each time it changes
            for (int step = 0; step < 10 && next == null; step++) {
                // At most 10 rounds of 1000 ms each, so one activity gets about ten seconds before
                // the walk gives up on it.
                Screens.settle(1000);
                String shown = cls.getSimpleName() + Screens.screenTexts(activity);
                // The key is the class name plus its visible texts, so a screen that does not
                // change is saved only once, however many rounds pass.
                if (seen.add(shown)) {
                    n++;
                    System.out.println("== " + cls.getName() + "\n   " + String.join(" | ", Screens.screenTexts(activity)));
                    // %02d keeps the files in the order they were seen: the third new screen,
                    // shown by Main, is written as 03-Main.png.
                    File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
                    Screens.png(activity, png);
                    System.out.println("   " + png.getPath());
                }
                // The shadow hands each started intent out only once; a non-null one ends the
                // rounds for this activity.
                next = shadowOf(activity).getNextStartedActivity();
                if (activity.isFinishing() && next == null)
                    break;
            }
            // Only an intent that names a component in this package is followed; anything else
            // ends the walk.
            intent = next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName()) ? next : null;
        }
    }
}
