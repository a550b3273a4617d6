/*
 * Builds the flash-sale screen: it fetches the day's time slots and shows up to three as radio
 * tabs. Each tab puts a selling fragment (status "1") or a waiting fragment (status "0") into
 * R.id.content. loadSlotGoods and toggleAlert record responseType before sending, and
 * onRequestSuccess uses it to route the reply to runningFragment (0), upcomingFragment1 (1) or
 * upcomingFragment2 (2). A "refreshData" broadcast reloads the slots. onDestroy unregisters that
 * receiver and broadcasts "refreshHomeDate".
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.TimeSlotParser;
import com.selnovia.jiupifapt.api.goods.AlertOpRequest;
import com.selnovia.jiupifapt.api.goods.SeckillGoodsRequest;
import com.selnovia.jiupifapt.api.goods.SeckillTimeRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.TimeSlot;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.fragment.SecondKillSellingFragment;
import com.selnovia.jiupifapt.ui.fragment.SecondKillWaitingFragment;

import java.util.List;

import org.cj.net.request.ApiRequest;

public class SecondKillActivity extends Base implements View.OnClickListener {

    private FrameLayout frameLayout;
    /**
     * Holds the fragment built for the last slot with status "1"; a new instance is created on
     * every selection.
     */
    SecondKillSellingFragment runningFragment;
    /**
     * upcomingFragment1 serves waiting slots 0 and 1 with type 1, and upcomingFragment2 serves
     * waiting slot 2 with type 2.
     */
    SecondKillWaitingFragment upcomingFragment1, upcomingFragment2;
    RadioButton radioButton0, radioButton1, radioButton2;
    /**
     * The id of the slot most recently selected; it is passed to each fragment as "time_id".
     */
    String timeId;
    /**
     * Holds the list from the last SeckillTimeRequest reply, in tab order: index 0, 1 and 2 back
     * radio0, radio1 and radio2.
     */
    List<TimeSlot> timeSlots;
    private RadioGroup radioGroup;
    private TextView timeTv1, timeTv2, timeTv3, statusTv1,statusTv2,statusTv3;
    private LinearLayout slotLayout1, slotLayout2, slotLayout3;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("秒杀抢购");
        showRightImage(R.mipmap.tixlb);

        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        slotLayout1 = (LinearLayout) findViewById(R.id.layout1);
        slotLayout2 = (LinearLayout) findViewById(R.id.layout2);
        slotLayout3 = (LinearLayout) findViewById(R.id.layout3);

        timeTv1 = (TextView) findViewById(R.id.time1_tv);
        timeTv2 = (TextView) findViewById(R.id.time2_tv);
        timeTv3 = (TextView) findViewById(R.id.time3_tv);

        statusTv1 = (TextView) findViewById(R.id.status1_tv);
        statusTv2 = (TextView) findViewById(R.id.status2_tv);
        statusTv3 = (TextView) findViewById(R.id.status3_tv);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radioButton0 = (RadioButton) findViewById(R.id.radio0);
        radioButton1 = (RadioButton) findViewById(R.id.radio1);
        radioButton2 = (RadioButton) findViewById(R.id.radio2);
        radioButton0.setOnClickListener(this);
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshData");
        receiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy, so it receives broadcasts for the whole
        // life of the screen.
        registerReceiver(receiver, filter);
        // timeSlots stays null until this response arrives, so the radio buttons do nothing
        // before then.
        sendRequest(new SeckillTimeRequest(), -1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.second_kill_layout;
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        startActivity(new Intent(this, MyAlertActivity.class));
    }

    /**
     * Only fragments that have been created are hidden; the replace that follows then swaps the
     * content.
     */
    void hideFragments(FragmentTransaction transaction) {
        if (runningFragment != null) {
            transaction.hide(runningFragment);
        }

        if (upcomingFragment1 != null) {
            transaction.hide(upcomingFragment1);
        }

        if (upcomingFragment2 != null) {
            transaction.hide(upcomingFragment2);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the slot reply are ignored.
        if (timeSlots == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (v.getId()) {
            case R.id.radio0:
                radioButton0.setChecked(true);
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                timeId = timeSlots.get(0).getId();
                // Any status other than "1" or "0" adds no fragment, so the transaction only hides
                // the old ones and the content area stays blank.
                if (timeSlots.get(0).getStatus().equals("1")) {
                    runningFragment = new SecondKillSellingFragment();
                    Bundle bundle11 = new Bundle();
                    bundle11.putString("time_id", timeId);
                    runningFragment.setArguments(bundle11);
                    // Each tab switch adds a back-stack entry; onBackPressed finishes the screen
                    // afterwards anyway.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.content, runningFragment);
                } else if (timeSlots.get(0).getStatus().equals("0")) {
                    upcomingFragment1 = new SecondKillWaitingFragment();
                    Bundle bundle12 = new Bundle();
                    // Type 1 lines up with responseType 1, which onRequestSuccess routes to
                    // upcomingFragment1.
                    bundle12.putInt("type", 1);
                    bundle12.putString("time_id", timeId);
                    upcomingFragment1.setArguments(bundle12);
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.content, upcomingFragment1);
                }
                break;
            case R.id.radio1:
                radioButton0.setChecked(false);
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);

                // With fewer than two slots, this case only moves the check mark and hides the
                // current fragment.
                if (timeSlots.size() >= 2) {
                    timeId = timeSlots.get(1).getId();
                    if (timeSlots.get(1).getStatus().equals("1")) {
                        runningFragment = new SecondKillSellingFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("time_id", timeId);
                        runningFragment.setArguments(bundle1);
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.content, runningFragment);
                    } else if (timeSlots.get(1).getStatus().equals("0")) {
                        upcomingFragment1 = new SecondKillWaitingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("time_id", timeId);
                        bundle.putInt("type", 1);
                        upcomingFragment1.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.content, upcomingFragment1);
                    }
                }
                break;
            case R.id.radio2:
                radioButton0.setChecked(false);
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);

                // The third tab needs three slots; with two, showTimeSlots has already disabled
                // radioButton2.
                if (timeSlots.size() >= 3) {
                    timeId = timeSlots.get(2).getId();
                    if (timeSlots.get(2).getStatus().equals("1")) {
                        runningFragment = new SecondKillSellingFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("time_id", timeId);
                        runningFragment.setArguments(bundle1);
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.content, runningFragment);
                    } else if (timeSlots.get(2).getStatus().equals("0")) {
                        upcomingFragment2 = new SecondKillWaitingFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("time_id", timeId);
                        // Type 2 routes this fragment's replies to upcomingFragment2.
                        bundle2.putInt("type", 2);
                        upcomingFragment2.setArguments(bundle2);
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.content, upcomingFragment2);
                    }
                }
                break;
            default:
                break;

        }
        // commitAllowingStateLoss lets the commit go through even after the activity's state is
        // saved, at the cost of this transaction not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops any back-stack entry or closes the screen, and finish() then makes sure the
        // activity ends.
        finish();
    }
    int responseType;
    boolean needsReload;
    public void loadSlotGoods(boolean refreshing, int page, int pageSize,
                              String timeId, int type) {
        // Kept in a field because the reply carries no type; onRequestSuccess reads whatever value
        // the latest call left here.
        responseType = type;
        needsReload = refreshing;
        // The paging values are sent as strings, and the reply is sent with no wait message (-1).
        sendRequest(new SeckillGoodsRequest(String.valueOf(page),
                String.valueOf(pageSize), timeId), -1);
    }

    public void toggleAlert(int position, Goods goods, int responseType) {
        // Only types 1 and 2 get the alert reply; with type 0 the reply reaches no fragment.
        this.responseType = responseType;
        sendRequest(new AlertOpRequest(goods.getId(), goods.getSecondkillId()), -1);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof SeckillGoodsRequest) {
            // For example, after loadSlotGoods(…, 2), the goods reply goes to
            // upcomingFragment2.onResponse.
            if (responseType == 0) {
                runningFragment.onResponse(request, response);
            } else if (responseType == 1) {
                upcomingFragment1.onResponse(request, response);
            } else if (responseType == 2) {
                upcomingFragment2.onResponse(request, response);
            }
        }
        if (request instanceof AlertOpRequest) {
            if (responseType == 1) {
                upcomingFragment1.onResponse(request, response);
            } else if (responseType == 2) {
                upcomingFragment2.onResponse(request, response);
            }
        }

        // Both the first load and each refresh broadcast pass through here, so every slot reply
        // re-selects slot 0.
        if (request instanceof SeckillTimeRequest) {
            TimeSlotParser parser = new TimeSlotParser();
            parser.parse(response);
            showTimeSlots(parser.getTimeSlots());
        }

    }

    /**
     * Always selects slot 0 and replaces the content; with no slot it hides the radio bar.
     */
    private void showTimeSlots(List<TimeSlot> timeSlots) {
        // Stored before the empty check, so onClick's null guard lifts even when the list is
        // empty.
        this.timeSlots = timeSlots;
        if (timeSlots.isEmpty()) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        radioButton0.setChecked(true);
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // Slot 0 is selected whichever tab was checked before, for example after a refresh
        // broadcast.
        timeId = timeSlots.get(0).getId();
        if (timeSlots.get(0).getStatus().equals("1")) {
            runningFragment = new SecondKillSellingFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("time_id", timeId);
            runningFragment.setArguments(bundle1);
            transaction.addToBackStack(null);
            transaction.replace(R.id.content, runningFragment);
        } else if (timeSlots.get(0).getStatus().equals("0")) {
            upcomingFragment1 = new SecondKillWaitingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("time_id", timeId);
            upcomingFragment1.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.replace(R.id.content, upcomingFragment1);
        }
        transaction.commitAllowingStateLoss();

        // The bar's layout follows the slot count: with one slot it is hidden; with two, the third
        // tab is disabled and shows placeholder text; with three, all tabs are filled. With more
        // than three, the bar is shown but no text is set here.
        if (timeSlots.size() < 2) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);

            if (timeSlots.size() == 2) {
                radioButton2.setEnabled(false);

                timeTv1.setText(timeSlots.get(0).getTime());
                if (timeSlots.get(0).getStatus().equals("1"))
                    statusTv1.setText("正在进行");
                else if (timeSlots.get(0).getStatus().equals("0"))
                    statusTv1.setText("即将开始");

                timeTv2.setText(timeSlots.get(1).getTime());
                if (timeSlots.get(1).getStatus().equals("1"))
                    statusTv2.setText("正在进行");
                else if (timeSlots.get(1).getStatus().equals("0"))
                    statusTv2.setText("即将开始");

                timeTv3.setText("更多秒杀");
                statusTv3.setText("敬请期待");
            } else if (timeSlots.size() == 3) {

                timeTv1.setText(timeSlots.get(0).getTime());
                if (timeSlots.get(0).getStatus().equals("1"))
                    statusTv1.setText("正在进行");
                else if (timeSlots.get(0).getStatus().equals("0"))
                    statusTv1.setText("即将开始");

                timeTv2.setText(timeSlots.get(1).getTime());
                if (timeSlots.get(1).getStatus().equals("1"))
                    statusTv2.setText("正在进行");
                else if (timeSlots.get(1).getStatus().equals("0"))
                    statusTv2.setText("即将开始");

                // Only the three-slot case makes the third layout visible explicitly.
                slotLayout3.setVisibility(View.VISIBLE);
                timeTv3.setText(timeSlots.get(2).getTime());
                if (timeSlots.get(2).getStatus().equals("1"))
                    statusTv3.setText("正在进行");
                else if (timeSlots.get(2).getStatus().equals("0"))
                    statusTv3.setText("即将开始");
            }
        }
    }

    /**
     * 动态注册刷新广播
     */
    private SecondKillActivity.RefreshReceiver receiver;

    private boolean refreshed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(receiver);
        Intent intent = new Intent();
        // Sent every time the screen is destroyed, with no payload.
        intent.setAction("refreshHomeDate");
        sendBroadcast(intent);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("refreshData".equals(intent.getAction())) {
                    refreshed = true;
                    // Re-fetches the slots; showTimeSlots then rebuilds the tabs and selects slot
                    // 0.
                    sendRequest(new SeckillTimeRequest(), -1);
                }
            }
        }
    }
}
