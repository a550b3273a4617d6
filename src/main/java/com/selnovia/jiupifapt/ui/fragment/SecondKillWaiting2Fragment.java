/*
 * Inflates the fragment_second_kill_waiting2 layout and adds no behaviour, so everything it shows
 * comes from that layout.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;

public class SecondKillWaiting2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_kill_waiting2, container, false);
        return rootView;
    }

}
