package com.selnovia.jiupifapt.me;

import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.Screens;

/** Finds list rows by what they show (list headers scroll in and out, so child indexes shift). */
class Rows {
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (Screens.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + Screens.texts(list));
    }

    static int position(android.widget.AbsListView list, String text) {
        return list.getPositionForView(row(list, text));
    }
}
