/*
 * Shows the monthly sign-in calendar, the reward voucher and progress, and performs today's
 * sign-in. Each SignRequest response replaces signInfo and rewardInfo, fills the calendar and
 * rules, and calls showVoucher. A successful SignOpRequest asks for the calendar again so the
 * count updates. Month changes arrive as "changeMonth" broadcasts through DateChangeReceiver,
 * which is registered in initView and unregistered in onDestroy.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dsw.calendar.views.CirclePointCalendarView;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.community.SignInResponse;
import com.selnovia.jiupifapt.request.home.SignOpRequest;
import com.selnovia.jiupifapt.request.home.SignRequest;
import com.selnovia.jiupifapt.bean.SignCalendar;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.html.HtmlSpacingHandler;

import org.cj.net.request.ApiRequest;

/**
 * 签到
 */
public class SignActivity extends Base {

    private CirclePointCalendarView calendarView;
    private TextView ruleText;
    private TextView signText;
    private TextView tipText;
    private String selectedDate;
    private SignCalendar signInfo;
    private Voucher rewardInfo;
    private DateChangeReceiver dateReceiver;
    /**
     * True only until the first SignRequest response is shown. It is passed to showMonth for that
     * response alone.
     */
    boolean firstLoad = true;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("签到");

        //创建接收器和过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changeMonth");
        dateReceiver = new DateChangeReceiver();
        // Registration must be matched by the unregisterReceiver in onDestroy.
        registerReceiver(dateReceiver, intentFilter);

        // 初始化数据
        sendRequest(new SignRequest("000000"), 0);

        ruleText = (TextView) findViewById(R.id.rule1_tv);
        signText = (TextView) findViewById(R.id.tv_qd);
        tipText = (TextView) findViewById(R.id.tv_tip);
        calendarView = (CirclePointCalendarView) findViewById(R.id.circleMonthView);
    }

    private void showVoucher() {
        // An empty voucher name hides the voucher block, but the fields below are still filled.
        if (TextUtils.isEmpty(rewardInfo.getName())) {
            findViewById(R.id.rl).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_v_name)).setText(rewardInfo.getName());
        ((TextView) findViewById(R.id.tv_v_conditon)).setText(rewardInfo.getCondition());
        // Type 1 shows the value as a yuan amount, and any other type shows it as a discount, for
        // example 8 becomes "8折".
        if (rewardInfo.getType() == 1) {
            ((TextView) findViewById(R.id.tv_v_money)).setText("￥"+rewardInfo.getValue() + "元");
        } else {
            ((TextView) findViewById(R.id.tv_v_money)).setText(rewardInfo.getValue() + "折");
        }
        signText.setText(Html.fromHtml(getString(R.string.sign_n_1_s, signInfo.getSignedDays()), null, new HtmlSpacingHandler(1.5f)));
        // The reward message needs both the target reached and today signed. Otherwise the
        // remaining days are clamped at zero, for example target 7 and signed 3 gives 4.
        if (signInfo.getSignedDays() >= signInfo.getTargetDays() && signInfo.getSignedToday().equals("1")) {
            tipText.setText("恭喜你已获得签到赠送优惠券奖励！");
        } else {
            tipText.setText(getString(R.string.sign_1_d, Math.max(0, signInfo.getTargetDays() - signInfo.getSignedDays())));
        }
        ((ImageButton)this.findViewById(R.id.ibt_qd)).setImageResource(signInfo.getSignedToday().equals("1") ? R.drawable.yqd
                : R.drawable.qd);
        findViewById(R.id.ibt_qd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // signInfo is read at click time, so the newest response decides whether a repeat
                // tap is ignored.
                if (signInfo.getSignedToday().equals("1"))
                    return;
                sendRequest(new SignOpRequest(), 0);
            }
        });
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof SignRequest) {
            SignInResponse entity = new SignInResponse();
            entity.parse(response);
            signInfo = entity.getSignIn();
            calendarView.setCalendarDays(signInfo.getDays());
            calendarView.showMonth(signInfo.getYear(), signInfo.getMonth(), firstLoad);
            ruleText.setText(signInfo.getRuleText());
            rewardInfo = entity.getVoucher();
            showVoucher();
            firstLoad = false;
        }
        if (request instanceof SignOpRequest) {
            XmlElementRequest entity = new XmlElementRequest();
            entity.parse(response);
            showToast(R.string.sign_success);
            // Reloads the calendar with the same fixed argument as the first load, so the signed
            // count and today's flag refresh.
            sendRequest(new SignRequest("000000"), -1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销接收者
        unregisterReceiver(dateReceiver);
    }

    class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // dateStr from the broadcast becomes the SignRequest argument for the month to load.
            if ("changeMonth".equals(intent.getAction())) {
                selectedDate = intent.getStringExtra("dateStr");
                sendRequest(new SignRequest(selectedDate), 0);
            }
        }
    }

}
