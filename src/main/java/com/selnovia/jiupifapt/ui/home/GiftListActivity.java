/*
 * Hosts GiftListFragment in a frame container and forwards it every network result the activity
 * receives.
 */
package com.selnovia.jiupifapt.ui.home;

import android.os.Bundle;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.fragment.GiftListFragment;

import org.cj.net.request.ApiRequest;

public class GiftListActivity extends Base {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("优惠礼包");
        initNavigation();
        // After a restore the list fragment is already there again.
        fragment = (GiftListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            return;
        fragment = new GiftListFragment();
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commitAllowingStateLoss();

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_framelayout;
    }

    @Override
    public void onBackPressed() {
        // Back just closes the activity.
        finish();
    }

    /**
     * Assigned in initView, either the restored fragment or a new one; both callbacks below call
     * it directly.
     */
    GiftListFragment fragment;

    @Override
    public void onRequestSuccess(ApiRequest request, String responseString) throws Exception {
        super.onRequestSuccess(request, responseString);
        // Every response is forwarded to the list fragment, and so is every failure.
        fragment.onResponse(request, responseString);

    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        fragment.onFailure(request, error);

    }
}
