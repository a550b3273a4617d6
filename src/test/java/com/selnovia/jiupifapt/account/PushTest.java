/*
 * Checks how the app handles push messages under Robolectric. A broadcast carrying a JSON message
 * reaches the app's receiver, and the receiver posts a notification. The notification's saved
 * intent is replayed through the launcher screen, and Main is then built with the intent that
 * results, to see which screen it starts. The helpers chain: deliver returns the notification, tap
 * follows it through Loading, and openedByMain returns the final screen. setUp logs in and clears
 * the notification helper's static instance so each test's new application is used.
 */
package com.selnovia.jiupifapt.account;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.service.NotificationHelper;
import com.selnovia.jiupifapt.ui.web.OrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push message delivered to the app's JPush receiver shows a notification that opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        // Loading runs in tap and in the tests below, so its start permissions are granted first.
        Screens.grantStartPermissions();
        // A stored login lets Loading go on to Main; StartTest shows that a new install ends at
        // Login instead.
        Screens.login();
        // the app's notification helper keeps the first context it is given; a test starts a fresh application
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Reflection sets a static field by passing null as the target object; once cleared, the
        // helper no longer holds an earlier test's context.
        instance.set(null, null);
    }

    /** Delivers a push to the app's JPush receiver; the notification it shows. */
    static Notification deliver(String push) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to this app so its receiver gets it;
        // EXTRA_MESSAGE carries the JSON text that the receiver reads.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, push));
        // Settling lets the receiver finish posting before the notification manager is read.
        Screens.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric starts each test with no notifications, so the first one is the one this
        // push made; if none was posted, get(0) throws and the test fails.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Delivers a push and follows its notification through Loading. */
    static Intent tap(String push) {
        // The saved intent is what tapping the notification would start; launch runs Loading with
        // it and returns the screen Loading starts next.
        return StartTest.launch(shadowOf(deliver(push).contentIntent).getSavedIntent());
    }

    /** The screen that Main, started as Loading hands on, opens for the push. */
    static Intent openedByMain(Intent main) {
        // setup takes Main through create, start and resume, so it reads the push extras that
        // Loading handed on.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, main).setup();
        Main home = controller.get();
        // peek leaves the started intent queued, so the next line can take it.
        Screens.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Destroying Main keeps it from staying live after the test.
        controller.destroy();
        return opened;
    }

    @Test
    public void goodsPushOpensTheGoodsDetail() {
        // Type 7 with id "2" is a goods push, and its title becomes the notification's content
        // title.
        Notification notification = deliver("{\"type\":7,\"title\":\"新品上架\",\"content\":\"五粮液到货\",\"id\":\"2\"}");
        assertEquals("新品上架", shadowOf(notification).getContentTitle().toString());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap always goes through Loading first, not straight to the target screen.
        assertEquals(Loading.class.getName(), tapped.getComponent().getClassName());
        Intent main = StartTest.launch(tapped);
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        Intent detail = openedByMain(main);
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("goods_id"));
    }

    @Test
    public void orderPushOpensThatOrderWithItsStatus() {
        Intent detail = openedByMain(tap("{\"type\":3,\"title\":\"订单发货\",\"content\":\"您的订单已发货\",\"id\":\"1\",\"status\":3}"));
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        // The order arrives as a Serializable keyed by Order's simple class name, filled from the
        // push's id and status.
        Order order = (Order) detail.getSerializableExtra(Order.class.getSimpleName());
        assertEquals("1", order.getId());
        assertEquals(3, order.getStatus());
    }

    @Test
    public void identityPushWithStatusOneOpensIdentity() {
        // Here Loading itself hands on to Identity, so tap's result is checked directly, without
        // Main.
        Intent next = tap("{\"type\":5,\"title\":\"认证通过\",\"content\":\"您的店铺已认证\",\"status\":1}");
        assertEquals(Identity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingAPushNotificationBringsUpMain() {
        Application app = RuntimeEnvironment.getApplication();
        // This action reports a notification that the push library showed by itself; the receiver
        // starts Main, and the application's shadow records it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5));
        Screens.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), opened.getComponent().getClassName());
        // The default 0 tells a missing extra apart from the id 5 that was sent.
        assertEquals(5, opened.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
    }
}
