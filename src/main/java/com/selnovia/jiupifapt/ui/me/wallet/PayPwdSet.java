/*
 * Collects a six-digit payment password twice on two on-screen keypads, each in its own layout,
 * and sends it with the SMS code from the starting intent as a reset request. Keypad clicks go
 * through onClick into handleFirstInput or handleSecondInput, which edit a digit list and redraw
 * its masked boxes. The sixth first-step digit shows step two after 300 ms, and the sixth
 * second-step digit enables submit. Submit runs checkPwdMatch, which either stores the joined
 * digits and sends them, or clears both lists and returns to step one. bindViews must run before
 * any redraw, since every redraw uses the views it looks up.
 */
package com.selnovia.jiupifapt.ui.me.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.net.request.ResetPayPasswordRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.widget.ConfirmDialog;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

/**
 * 设置支付密码
 */
public class PayPwdSet extends Base implements View.OnClickListener
{
    /** 密码遮盖字符 */
    private static final String maskChar = "\u25cf";
    /** 短信验证码 */
    String vcCode;
    /** 新密码 */
    String password;
    /** 模式：设置，修改 */
    int mode;
    /** 第一步输入框 */
    TextView pwdBox1, pwdBox2, pwdBox3, pwdBox4, pwdBox5, pwdBox6;
    /** 第二步输入框 */
    TextView confirmBox1, confirmBox2, confirmBox3, confirmBox4, confirmBox5, confirmBox6;
    /** 第一步布局 */
    RelativeLayout step1Layout;
    /** 第二步布局 */
    RelativeLayout step2Layout;
    /** 提交按钮 */
    Button submitButton;
    /** 第一次输入 */
    private ArrayList<String> firstInput = new ArrayList<String>();
    /** 第二次输入 */
    private ArrayList<String> secondInput = new ArrayList<String>();

    @Override
    public void initView(Bundle b)
    {
        super.initView(b);
        setTitle(R.string.pay_set);
        initNavigation();
        // Looks up the boxes, layouts and submit button; updateFirstBoxes, updateSecondBoxes,
        // checkPwdMatch and handleExit all use these fields, so this must run before any click can
        // arrive.
        bindViews();
        // The SMS verification code is read from the starting intent under the key "vccode" and
        // later sent unchanged with the new password; the intent must carry extras, because
        // getExtras() is dereferenced directly.
        vcCode = getIntent().getExtras().getString("vccode");
    }

    @Override
    protected void onBackClick()
    {
        // The navigation back button and the system back key (onBackPressed) both go to
        // handleExit, so they behave the same on either step.
        handleExit();
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.me_wallet_pay_set_pwd;
    }

    @Override
    public void onClick(View v)
    {
        // The two keypads have separate view ids: ids ending in _2 belong to the confirmation
        // keypad of step two and feed secondInput, and the rest feed firstInput.
        switch (v.getId())
        {
        case R.id.button1:

            // checkPwdMatch must run before the request is built, because it is the only place
            // password is assigned. On a mismatch it resets both steps and nothing is sent.
            if (checkPwdMatch())
            {
                // Sends the user id from the current user info, the code read in initView and the
                // password that checkPwdMatch has just joined and stored.
                sendRequest(new ResetPayPasswordRequest(getUserInfo().getUserId(), vcCode, password));
            }

            break;
        case R.id.pay_keyboard_one:
            handleFirstInput(PayKey.one);
            break;
        case R.id.pay_keyboard_two:
            handleFirstInput(PayKey.two);
            break;
        case R.id.pay_keyboard_three:
            handleFirstInput(PayKey.three);
            break;
        case R.id.pay_keyboard_four:
            handleFirstInput(PayKey.four);
            break;
        case R.id.pay_keyboard_five:
            handleFirstInput(PayKey.five);
            break;
        case R.id.pay_keyboard_sex:
            handleFirstInput(PayKey.sex);
            break;
        case R.id.pay_keyboard_seven:
            handleFirstInput(PayKey.seven);
            break;
        case R.id.pay_keyboard_eight:
            handleFirstInput(PayKey.eight);
            break;
        case R.id.pay_keyboard_nine:
            handleFirstInput(PayKey.nine);
            break;
        case R.id.pay_keyboard_zero:
            handleFirstInput(PayKey.zero);
            break;
        case R.id.pay_keyboard_del:
            // The delete key goes through the same handler as the digits; handleFirstInput tells
            // them apart by the key's action.
            handleFirstInput(PayKey.del);
            break;

        case R.id.pay_keyboard_one_2:
            handleSecondInput(PayKey.one);
            break;
        case R.id.pay_keyboard_two_2:
            handleSecondInput(PayKey.two);
            break;
        case R.id.pay_keyboard_three_2:
            handleSecondInput(PayKey.three);
            break;
        case R.id.pay_keyboard_four_2:
            handleSecondInput(PayKey.four);
            break;
        case R.id.pay_keyboard_five_2:
            handleSecondInput(PayKey.five);
            break;
        case R.id.pay_keyboard_sex_2:
            handleSecondInput(PayKey.sex);
            break;
        case R.id.pay_keyboard_seven_2:
            handleSecondInput(PayKey.seven);
            break;
        case R.id.pay_keyboard_eight_2:
            handleSecondInput(PayKey.eight);
            break;
        case R.id.pay_keyboard_nine_2:
            handleSecondInput(PayKey.nine);
            break;
        case R.id.pay_keyboard_zero_2:
            handleSecondInput(PayKey.zero);
            break;
        case R.id.pay_keyboard_del_2:
            handleSecondInput(PayKey.del);
            break;
        }

    }

    @Override
    public void onRequestSuccess(ApiRequest r, String json) throws Exception
    {
        // The base class sees the response first, and only the reset request is handled here, so
        // other request types pass through with no extra work.
        super.onRequestSuccess(r, json);
        if (r instanceof ResetPayPasswordRequest)
        {
            // If parsing throws, the exception leaves onRequestSuccess and the success message and
            // finish() are skipped.
            new XmlElementRequest().parse(json);
            // The toast and finish() run only if parse returned without throwing; finish() closes
            // this screen and returns to the one that started it.
            showToast(true, R.string.tx_set_pay_pwd_suc);
            finish();
        }

    }

    /**
     * 判断两次输入是否一致
     * 
     * @return
     */
    public boolean checkPwdMatch()
    {
        // Joins each list's digits in order into one string; for example firstInput [1,2,3,4,5,6]
        // gives "123456". Two empty lists would give equal empty strings, but submit is enabled
        // only once secondInput holds six digits.
        String first = "";
        for (int i = 0; i < firstInput.size(); i++)
        {
            first += firstInput.get(i);
        }

        String second = "";
        for (int i = 0; i < secondInput.size(); i++)
        {
            second += secondInput.get(i);
        }

        // 比较第一次输入和第二次输入是否一致，若一致，提交密码，若不一致，重新输入
        if (!first.equals(second))
        {
            showToast("\u4e24\u6b21\u652f\u4ed8\u5bc6\u7801\u4e0d\u4e00\u81f4");
            // On a mismatch both lists are cleared and redrawn before the layouts switch, so step
            // one reappears empty and updateSecondBoxes disables submit again; for example
            // "123456" against "123465" ends here.
            firstInput.clear();
            secondInput.clear();
            updateFirstBoxes();
            updateSecondBoxes();
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            return false;
        }
        else
        {
            // password is set only on a match, and onClick reads it right after this returns true.
            password = first;
        }
        return true;
    }

    /**
     * 处理第一次输入
     * 
     * @param method 按键
     */
    private void handleFirstInput(PayKey method)
    {
        // A digit is appended only while fewer than six are held, so a seventh press changes
        // nothing; delete removes the last digit and does nothing on an empty list. Every change
        // redraws the boxes, and that redraw is what triggers the step switch at six digits.
        if (method.getAction() == PayKey.Action.add)
        {
            if (firstInput.size() < 6)
            {
                firstInput.add(method.getValue());
                updateFirstBoxes();
            }
        }
        else if (method.getAction() == PayKey.Action.delete)
        {
            if (firstInput.size() > 0)
            {
                firstInput.remove(firstInput.size() - 1);
                updateFirstBoxes();
            }
        }
    }

    /**
     * 处理第二次输入
     * 
     * @param method 按键
     */
    private void handleSecondInput(PayKey method)
    {
        // Follows the same rules as handleFirstInput but works on secondInput; here reaching six
        // digits enables submit instead of switching steps.
        if (method.getAction() == PayKey.Action.add)
        {
            if (secondInput.size() < 6)
            {
                secondInput.add(method.getValue());
                updateSecondBoxes();
            }
        }
        else if (method.getAction() == PayKey.Action.delete)
        {
            if (secondInput.size() > 0)
            {
                secondInput.remove(secondInput.size() - 1);
                updateSecondBoxes();
            }
        }
    }

    /**
     * 更新第一次输入内容框
     */
    private void updateFirstBoxes()
    {
        // Box n shows the mask character when at least n digits are held and is blank otherwise;
        // with three digits, for example, boxes 1 to 3 are masked and 4 to 6 cleared. Only the
        // six-digit branch schedules the step change.
        if (firstInput.size() == 0)
        {
            pwdBox1.setText("");
            pwdBox2.setText("");
            pwdBox3.setText("");
            pwdBox4.setText("");
            pwdBox5.setText("");
            pwdBox6.setText("");

        }
        else if (firstInput.size() == 1)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText("");
            pwdBox3.setText("");
            pwdBox4.setText("");
            pwdBox5.setText("");
            pwdBox6.setText("");
        }
        else if (firstInput.size() == 2)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText(maskChar);
            pwdBox3.setText("");
            pwdBox4.setText("");
            pwdBox5.setText("");
            pwdBox6.setText("");
        }
        else if (firstInput.size() == 3)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText(maskChar);
            pwdBox3.setText(maskChar);
            pwdBox4.setText("");
            pwdBox5.setText("");
            pwdBox6.setText("");
        }
        else if (firstInput.size() == 4)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText(maskChar);
            pwdBox3.setText(maskChar);
            pwdBox4.setText(maskChar);
            pwdBox5.setText("");
            pwdBox6.setText("");
        }
        else if (firstInput.size() == 5)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText(maskChar);
            pwdBox3.setText(maskChar);
            pwdBox4.setText(maskChar);
            pwdBox5.setText(maskChar);
            pwdBox6.setText("");
        }
        else if (firstInput.size() == 6)
        {
            pwdBox1.setText(maskChar);
            pwdBox2.setText(maskChar);
            pwdBox3.setText(maskChar);
            pwdBox4.setText(maskChar);
            pwdBox5.setText(maskChar);
            pwdBox6.setText(maskChar);
            // 稍后切换到第二步
            Handler h = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    // view_1 and view_2 are the same layouts as step1Layout and step2Layout.
                    findViewById(R.id.view_1).setVisibility(View.GONE);
                    findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                }
            };
            // The no-argument Handler binds to the calling thread's looper, here the UI thread, so
            // the layout switch runs there 300 ms later; the delay keeps the sixth mask on screen
            // before step one is hidden.
            h.sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * 更新第二次输入内容框
     */
    private void updateSecondBoxes()
    {
        // Masks the confirmation row the same way updateFirstBoxes masks the first row, but never
        // switches steps.
        if (secondInput.size() == 0)
        {
            confirmBox1.setText("");
            confirmBox2.setText("");
            confirmBox3.setText("");
            confirmBox4.setText("");
            confirmBox5.setText("");
            confirmBox6.setText("");

        }
        else if (secondInput.size() == 1)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText("");
            confirmBox3.setText("");
            confirmBox4.setText("");
            confirmBox5.setText("");
            confirmBox6.setText("");
        }
        else if (secondInput.size() == 2)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText(maskChar);
            confirmBox3.setText("");
            confirmBox4.setText("");
            confirmBox5.setText("");
            confirmBox6.setText("");
        }
        else if (secondInput.size() == 3)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText(maskChar);
            confirmBox3.setText(maskChar);
            confirmBox4.setText("");
            confirmBox5.setText("");
            confirmBox6.setText("");
        }
        else if (secondInput.size() == 4)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText(maskChar);
            confirmBox3.setText(maskChar);
            confirmBox4.setText(maskChar);
            confirmBox5.setText("");
            confirmBox6.setText("");
        }
        else if (secondInput.size() == 5)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText(maskChar);
            confirmBox3.setText(maskChar);
            confirmBox4.setText(maskChar);
            confirmBox5.setText(maskChar);
            confirmBox6.setText("");
        }
        else if (secondInput.size() == 6)
        {
            confirmBox1.setText(maskChar);
            confirmBox2.setText(maskChar);
            confirmBox3.setText(maskChar);
            confirmBox4.setText(maskChar);
            confirmBox5.setText(maskChar);
            confirmBox6.setText(maskChar);
        }
        // Submit is white and enabled only at exactly six digits, and dimmed with alpha_white and
        // disabled otherwise, so checkPwdMatch runs only on a full second entry; clearing
        // secondInput and redrawing disables it again.
        submitButton.setTextColor(secondInput.size() == 6 ? getResources()
                .getColor(R.color.white) : getResources().getColor(
                R.color.alpha_white));
        submitButton.setEnabled(secondInput.size() == 6);

    }

    /**
     * 初始化视图组件
     */
    public void bindViews()
    {

        // The step layouts and the submit button are found first; every keypad listener set below
        // points to this activity's onClick, which routes by view id.
        step1Layout = (RelativeLayout) findViewById(R.id.view_1);
        step2Layout = (RelativeLayout) findViewById(R.id.view_2);
        submitButton = (Button) findViewById(R.id.button1);
        // 第一次输入
        findViewById(R.id.pay_keyboard_del).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_zero).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_one).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_two).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_three).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_four).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_five).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_sex).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_seven).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_eight).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_nine).setOnClickListener(this);
        pwdBox1 = (TextView) findViewById(R.id.pay_box1);
        pwdBox2 = (TextView) findViewById(R.id.pay_box2);
        pwdBox3 = (TextView) findViewById(R.id.pay_box3);
        pwdBox4 = (TextView) findViewById(R.id.pay_box4);
        pwdBox5 = (TextView) findViewById(R.id.pay_box5);
        pwdBox6 = (TextView) findViewById(R.id.pay_box6);
        // 第二次输入
        findViewById(R.id.pay_keyboard_del_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_zero_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_one_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_two_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_three_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_four_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_five_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_sex_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_seven_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_eight_2).setOnClickListener(this);
        findViewById(R.id.pay_keyboard_nine_2).setOnClickListener(this);
        confirmBox1 = (TextView) findViewById(R.id.pay_box1_2);
        confirmBox2 = (TextView) findViewById(R.id.pay_box2_2);
        confirmBox3 = (TextView) findViewById(R.id.pay_box3_2);
        confirmBox4 = (TextView) findViewById(R.id.pay_box4_2);
        confirmBox5 = (TextView) findViewById(R.id.pay_box5_2);
        confirmBox6 = (TextView) findViewById(R.id.pay_box6_2);
        // 提交支付
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        handleExit();
    }

    /**
     * 处理退出
     */
    public void handleExit()
    {
        // On step one, leaving the screen needs confirmation in a dialog; on step two, back only
        // returns to step one.
        if (step1Layout.getVisibility() == View.VISIBLE)
        {
            // The hint uses the modify-password wording when mode is 187 and the set-password
            // wording otherwise.
            int id = (mode == 187) ? R.string.HINT_GIVEUP_MODIFY_PAYPWD : R.string.HINT_GIVEUP_SET_PAYPWD;
            new ConfirmDialog(this, id, new ConfirmDialog.ConfirmListener()
            {
                @Override
                public void onConfirm(boolean isOk, Bundle data)
                {
                    // finish() runs only if the user confirms; cancelling leaves the entered
                    // digits as they are.
                    if (isOk)
                    {
                        finish();
                    }
                }
            }, true).show();
        }
        else
        {
            // Going back from step two discards both entries, not just the confirmation, so the
            // password is re-entered from its first digit; updateSecondBoxes also disables submit.
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            firstInput.clear();
            secondInput.clear();
            updateFirstBoxes();
            updateSecondBoxes();
        }

    }
}
