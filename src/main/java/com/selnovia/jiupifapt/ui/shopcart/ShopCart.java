/*
 * Hosts an OrderListFragment, created with true, in its container and forwards network results to
 * it. Replies to cart query, update and delete requests go to handleResponse, and every failed
 * request goes to handleError. onResume asks the fragment to refresh, so the cart is reloaded each
 * time the screen comes back.
 */
package com.selnovia.jiupifapt.ui.shopcart;

import android.os.Bundle;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.request.order.CartDeleteRequest;
import com.selnovia.jiupifapt.api.request.order.CartQueryRequest;
import com.selnovia.jiupifapt.api.request.order.CartUpdateRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.fragment.OrderListFragment;

import org.cj.net.request.ApiRequest;

/**
 * 购物车页面（商品详情进入），内容与首页购物车标签相同。
 */
public class ShopCart extends Base {

    OrderListFragment cartFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("购物车");
        cartFragment = new OrderListFragment(true);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, cartFragment, "").commitAllowingStateLoss();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_framelayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so cart changes made on other screens show up here.
        cartFragment.refresh();
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof CartQueryRequest || request instanceof CartUpdateRequest || request instanceof CartDeleteRequest) {
            cartFragment.handleResponse(request, response);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Every failure is passed on, not only failures of cart requests.
        cartFragment.handleError(request, error);
    }
}
