/*
 * Shared helpers for the order tests. withText searches a view tree depth-first for the first
 * visible TextView whose trimmed text matches. tap runs that search on the topmost showing dialog,
 * or else on the activity window, clicks the match and settles. next checks that the last started
 * intent names the expected activity before opening it. order, user and addOrder read and extend
 * the backend's XML store, and addOrder copies order 1 so every added order belongs to the seeded
 * user.
 */
package com.selnovia.jiupifapt.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.Screens;

import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: finding what the user taps, following to the next screen, the seeded user's orders. */
class OrderFlows {

    /** The first visible view showing exactly that text (a button, a tab, a row's text). */
    static View withText(View root, String text) {
        // A hidden or gone view ends the search for its whole subtree, so its children are never
        // looked at.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        // The shown text is trimmed before the comparison, so a label with padding spaces still
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
    }

    /** Taps the visible view with that text on the screen (or on the dialog above it) and lets the app answer. */
    static void tap(Activity activity, String text) {
        View v = null;
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog is searched first because it sits above the activity, and a dismissed
        // one is skipped by the isShowing check.
        if (d != null && d.isShowing())
            v = withText(d.getWindow().getDecorView(), text);
        if (v == null)
            v = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not on " + Screens.screenTexts(activity), v);
        v.performClick();
        Screens.settle();
    }

    /** Opens the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        // Comparing full class names catches a flow that started some other screen, and both names
        // go into the failure message.
        if (!intent.getComponent().getClassName().equals(cls.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        return Screens.open(cls, intent);
    }

    static Element order(Backend backend, String id) {
        return backend.getStore().find("orders", "order", "id", id);
    }

    /** Another order of the seeded user like order 1, in the given status. */
    static Element addOrder(Backend backend, String id, int status, String total) {
        // The deep clone keeps order 1's child nodes and remaining attributes, so only the fields
        // set below differ; for example, id 3 gives order_id 20161210003.
        Element o = (Element) order(backend, "1").cloneNode(true);
        o.setAttribute("id", id);
        o.setAttribute("order_id", "2016121000" + id);
        o.setAttribute("status", String.valueOf(status));
        o.setAttribute("order_status", String.valueOf(status));
        o.setAttribute("total_price", total);
        o.setAttribute("pay_price", total);
        // fk_status becomes 0 only for status 4; every other status gets 3.
        o.setAttribute("fk_status", status == 4 ? "0" : "3");
        backend.getStore().section("orders").appendChild(o);
        return o;
    }

    static Element user(Backend backend) {
        return backend.getStore().find("users", "user", "id", "1");
    }
}
