package com.selnovia.jiupifapt.account;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.service.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J51: a push message delivered to the app's JPush receiver shows a notification that opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Screens.login();
        // the app's notification helper keeps the first context it is given; a test starts a fresh application
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void goodsPushOpensTheGoodsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":7,\"title\":\"新品上架\",\"content\":\"五粮液到货\",\"id\":\"2\"}"));
        Screens.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新品上架", shadowOf(notification).getContentTitle().toString());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Loading.class.getName(), tapped.getComponent().getClassName());
        Intent main = StartTest.launch(tapped);
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, main).setup();
        Main home = controller.get();
        Screens.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("goods_id"));
        controller.destroy();
    }

    @Test
    public void tappingAPushNotificationBringsUpMain() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5));
        Screens.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
    }
}
