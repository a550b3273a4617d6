/*
 * Test helpers that walk a view tree depth-first in child order. find returns the first shown
 * TextView containing a text, allOf collects every view of a class, and tap clicks the way a user
 * would. tap uses find, then climbs the parents until it meets either a list row or a view with a
 * click listener.
 */
package com.selnovia.jiupifapt.browse;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds what the user sees by its text and taps it, as a finger would: the row of a list, or the view that listens. */
class Ui {

    /** The first visible TextView whose text contains the given text, or null. */
    static TextView find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there; this
        // applies to the root itself as well.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        // Matching is by substring, so a longer label that contains the text also counts, and the
        // first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Every view of that class in the tree, shown or not. */
    static <T extends View> List<T> allOf(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // Visibility is not checked, so the pages a ViewPager keeps off screen are collected too.
        if (cls.isInstance(root))
            found.add(cls.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(allOf(((ViewGroup) root).getChildAt(i), cls));
        return found;
    }

    /** Taps the text: the nearest view that listens for clicks, or the list row that holds it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null)
            throw new AssertionError("not shown: " + text);
        while (true) {
            ViewParent p = v.getParent();
            // A row of a ListView or GridView reacts through the list's item click, not a listener
            // of its own. The click therefore goes to the list, with the row's position and id.
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            // hasOnClickListeners is true only when an OnClickListener is attached. A view that is
            // merely clickable, with no listener, is passed over.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // Reaching the top of the tree with no list and no listener fails the test.
            if (!(p instanceof View))
                throw new AssertionError("nothing listens to: " + text);
            v = (View) p;
        }
    }
}
