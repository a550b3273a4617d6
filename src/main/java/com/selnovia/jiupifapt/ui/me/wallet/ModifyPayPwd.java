/*
 * Runs a three-step screen for changing the wallet pay password. Each step is a row of six masked
 * boxes with its own keypad, inside view_3, view_1 or view_2. On start it requests the stored pay
 * password, and the old-password digits typed in view_3 must, once encrypted with ChecksumUtil,
 * equal that value before view_1 is shown. Six digits in view_1 switch to view_2 after a short
 * delay, and the confirm button checks that both new entries match before sending
 * ModifyPayPasswordRequest. The visibility of the three layouts is the only record of the current
 * step, and handleExit reads it to decide what back does.
 */
package com.selnovia.jiupifapt.ui.me.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.net.request.BalanceRequest;
import com.selnovia.jiupifapt.net.request.ModifyPayPasswordRequest;
import com.selnovia.jiupifapt.net.response.wallet.PayPwdQueryResponse;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.widget.ConfirmDialog;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;
import org.cj.util.security.ChecksumUtil;

public class ModifyPayPwd extends Base implements View.OnClickListener {
	
	/**
	 * Glyph written into a box for each entered digit, so the boxes show how many digits were
	 * typed but never the digits themselves.
	 */
	private static final String BULLET = "●";		// 密码符号
	
    //上面几个布局的控件
    TextView firstRowBox1,		firstRowBox2,		firstRowBox3,		firstRowBox4,		firstRowBox5,			firstRowBox6;

    TextView confirmRowBox1, 	confirmRowBox2,		confirmRowBox3,		confirmRowBox4,		confirmRowBox5,			confirmRowBox6;
    
    TextView thirdRowBox1, 		thirdRowBox2,		thirdRowBox3,		thirdRowBox4,		thirdRowBox5,			thirdRowBox6;

    RelativeLayout inputLayout1,inputLayout2,inputLayout3;
    
    Button confirmButton;				// 确定按钮
    Button verifyButton;				// 支付密码验证
    
    /**
     * Digits of the new password as typed on the first keypad, one string per key; handleFirstKey
     * caps the list at six and removes only from the end.
     */
    private ArrayList<String> firstDigits = new ArrayList<String>();	// 输入的数字
    /**
     * Second entry of the new password from the confirm keypad, compared with firstDigits in
     * checkNewPwdMatch.
     */
    private ArrayList<String> confirmDigits = new ArrayList<String>();
    /**
     * Old-password digits; they are joined and encrypted both for the local check and for the
     * modify request.
     */
    private ArrayList<String> oldDigits = new ArrayList<String>();
    
    /**
     * Filled from the BalanceRequest response; verifyOldPwd compares the encrypted old entry
     * against it, so verification depends on that response having arrived and been parsed.
     */
    private String storedPayPwd = "";					//	保存获取到的支付密码
    /**
     * Set by checkNewPwdMatch only after both entries match, then passed as the new password in
     * the modify request.
     */
    private String newPayPwd = ""; 						// 新的支付密码
    
    // 返回键监听
    @Override
	public void onBackPressed() {
		// The hardware back key and the title bar back button both call handleExit, so they step
		// through the flow the same way.
		handleExit();
	}
    
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.bt_reset_pay_pwd);
		initNavigation();
		initViews();
		// Requests the stored pay password right after the views are bound, because
		// onRequestSuccess fills storedPayPwd from this request's response.
		sendRequest(new BalanceRequest(), -1);		// 获取支付密码用做验证
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.me_wallet_modifypwd;
	}
    
	@Override
	protected void onBackClick() {
		handleExit();
	}
	
	/**
	 * Picks the back action from whichever layout is visible: view_3 closes at once, view_1 asks
	 * before giving up, and view_2 steps back to view_1 with both new-password entries wiped.
	 * These are separate ifs, so their order matters: the view_2 branch makes view_1 visible and
	 * is tested last, which stops a single press from also opening the give-up dialog.
	 */
	public void handleExit() {
		if (inputLayout3.getVisibility() == View.VISIBLE) {			
			// finish() does not return from the method, so the checks below still run against the
			// current visibility.
			finish();
		}
		if (inputLayout1.getVisibility() == View.VISIBLE) {			
			new ConfirmDialog(ModifyPayPwd.this,
					R.string.HINT_GIVEUP_MODIFY_PAYPWD,
					new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm(boolean withResult, Bundle data) {
							// Only a confirmed dialog closes the screen; dismissing it leaves the
							// user in view_1 with the typed digits kept.
							if (withResult) {
								finish();
							}
						}
					}, true).show();
		}
		if (inputLayout2.getVisibility() == View.VISIBLE) {			
			inputLayout1.setVisibility(View.VISIBLE);
			inputLayout2.setVisibility(View.GONE);
			inputLayout3.setVisibility(View.GONE);
			// Both lists are cleared so the new password is retyped from scratch, not confirmed
			// against a half-edited first entry.
			firstDigits.clear();
			confirmDigits.clear();
			refreshFirstBoxes();
			refreshConfirmBoxes();
		}
	}
	
	/**
	 * Routes each response by the type of the request that produced it; super runs first so the
	 * base class sees the response before this screen does.
	 */
	@Override
	public void onRequestSuccess(ApiRequest request, String response) throws Exception {
		super.onRequestSuccess(request, response);
		if (request instanceof BalanceRequest) {
			PayPwdQueryResponse resp = new PayPwdQueryResponse();
			resp.parse(response);
			storedPayPwd =resp.getPayPassword();		// 获取支付密码用做验证
		}
		else if (request instanceof ModifyPayPasswordRequest) {
			// The parsed result is discarded; because this method may throw, a parse failure skips
			// the toast and finish and leaves the screen open.
			new XmlElementRequest().parse(response);
			showToast(true, "修改成功");
			finish();
		}
	}
	
	// 第一次输入键盘
	private void handleFirstKey(PayKey key) {
		// Appends the key's value while fewer than six digits are held, and drops the last digit
		// on delete. Keys past the sixth and deletes on an empty list are ignored without touching
		// the boxes. handleOldKey and handleConfirmKey apply the same rule to their own lists.
		if (key.getAction() == PayKey.Action.add) {
			if (firstDigits.size() < 6) {
				firstDigits.add(key.getValue());
				refreshFirstBoxes();
			}
		} 
		else if (key.getAction() == PayKey.Action.delete) {
			if (firstDigits.size() > 0) {
				firstDigits.remove(firstDigits.size() - 1);
				refreshFirstBoxes();
			}
		}
	}
	
	//旧密码输入
	private void handleOldKey(PayKey key) {
		// Feeds the old-password list; refreshOldBoxes also updates the verify button on every
		// change.
		if (key.getAction() == PayKey.Action.add) {
			if (oldDigits.size() < 6) {
				oldDigits.add(key.getValue());
				refreshOldBoxes();
			}
		} 
		else if (key.getAction() == PayKey.Action.delete) {
			if (oldDigits.size() > 0) {
				oldDigits.remove(oldDigits.size() - 1);
				refreshOldBoxes();
			}
		}
	}
		
	// 支付密码确认键盘
	private void handleConfirmKey(PayKey key) {
		// Feeds the confirm list; after each change refreshConfirmBoxes enables the confirm button
		// only at six digits, so checkNewPwdMatch is reached with a full second entry.
		if (key.getAction() == PayKey.Action.add) {
			if (confirmDigits.size() < 6) {
				confirmDigits.add(key.getValue());
				refreshConfirmBoxes();
			}
		} 
		else if (key.getAction() == PayKey.Action.delete) {
			if (confirmDigits.size() > 0) {
				confirmDigits.remove(confirmDigits.size() - 1);
				refreshConfirmBoxes();
			}
		}
	}
	
	// 刷新第一行输入框
	private void refreshFirstBoxes() {
		// Fills one box per held digit from the left and blanks the rest; for example, three
		// digits put a bullet in boxes 1 to 3 and leave 4 to 6 empty.
		if (firstDigits.size() == 0) {	 		// 一个都没有输入的时候
			firstRowBox1.setText(""); 
			firstRowBox2.setText("");
			firstRowBox3.setText("");
			firstRowBox4.setText("");
			firstRowBox5.setText("");
			firstRowBox6.setText("");
		} 
		else if (firstDigits.size() == 1) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText("");
			firstRowBox3.setText("");
			firstRowBox4.setText("");
			firstRowBox5.setText("");
			firstRowBox6.setText("");
		} else if (firstDigits.size() == 2) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText(BULLET);
			firstRowBox3.setText("");
			firstRowBox4.setText("");
			firstRowBox5.setText("");
			firstRowBox6.setText("");
		} else if (firstDigits.size() == 3) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText(BULLET);
			firstRowBox3.setText(BULLET);
			firstRowBox4.setText("");
			firstRowBox5.setText("");
			firstRowBox6.setText("");
		} else if (firstDigits.size() == 4) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText(BULLET);
			firstRowBox3.setText(BULLET);
			firstRowBox4.setText(BULLET);
			firstRowBox5.setText("");
			firstRowBox6.setText("");
		} else if (firstDigits.size() == 5) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText(BULLET);
			firstRowBox3.setText(BULLET);
			firstRowBox4.setText(BULLET);
			firstRowBox5.setText(BULLET);
			firstRowBox6.setText("");
		} else if (firstDigits.size() == 6) {
			firstRowBox1.setText(BULLET); 
			firstRowBox2.setText(BULLET);
			firstRowBox3.setText(BULLET);
			firstRowBox4.setText(BULLET);
			firstRowBox5.setText(BULLET);
			firstRowBox6.setText(BULLET);
			
			// 延时一下，体现出最后一位圆点的填充效果
			new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Looks the layouts up by id; these are the same views held in inputLayout1
					// and inputLayout2.
					findViewById(R.id.view_1).setVisibility(View.GONE); 
					findViewById(R.id.view_2).setVisibility(View.VISIBLE); 
				}
			}
			.sendEmptyMessageDelayed(0, 300);
			
		}
	}
	
	// 刷新第二行输入框
	private void refreshConfirmBoxes() {
		if (confirmDigits.size() == 0) {	
			confirmRowBox1.setText(""); 
			confirmRowBox2.setText("");
			confirmRowBox3.setText("");
			confirmRowBox4.setText("");
			confirmRowBox5.setText("");
			confirmRowBox6.setText("");
		} 
		else if (confirmDigits.size() == 1) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText("");
			confirmRowBox3.setText("");
			confirmRowBox4.setText("");
			confirmRowBox5.setText("");
			confirmRowBox6.setText("");
		} else if (confirmDigits.size() == 2) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText(BULLET);
			confirmRowBox3.setText("");
			confirmRowBox4.setText("");
			confirmRowBox5.setText("");
			confirmRowBox6.setText("");
		} else if (confirmDigits.size() == 3) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText(BULLET);
			confirmRowBox3.setText(BULLET);
			confirmRowBox4.setText("");
			confirmRowBox5.setText("");
			confirmRowBox6.setText("");
		} else if (confirmDigits.size() == 4) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText(BULLET);
			confirmRowBox3.setText(BULLET);
			confirmRowBox4.setText(BULLET);
			confirmRowBox5.setText("");
			confirmRowBox6.setText("");
		} else if (confirmDigits.size() == 5) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText(BULLET);
			confirmRowBox3.setText(BULLET);
			confirmRowBox4.setText(BULLET);
			confirmRowBox5.setText(BULLET);
			confirmRowBox6.setText("");
		} else if (confirmDigits.size() == 6) {
			confirmRowBox1.setText(BULLET); 
			confirmRowBox2.setText(BULLET);
			confirmRowBox3.setText(BULLET);
			confirmRowBox4.setText(BULLET);
			confirmRowBox5.setText(BULLET);
			confirmRowBox6.setText(BULLET);
		}
		// The button is white and enabled only when all six confirm digits are present; otherwise
		// it is dimmed with alpha_white and disabled.
		confirmButton.setTextColor(confirmDigits.size() == 6 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));
		confirmButton.setEnabled(confirmDigits.size() == 6);
	}
	
	// 刷新第三行旧密码输入框
	private void refreshOldBoxes() {
		if (oldDigits.size() == 0) {	 		// 一个都没有输入的时候
			thirdRowBox1.setText(""); 
			thirdRowBox2.setText("");
			thirdRowBox3.setText("");
			thirdRowBox4.setText("");
			thirdRowBox5.setText("");
			thirdRowBox6.setText("");
		} 
		else if (oldDigits.size() == 1) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText("");
			thirdRowBox3.setText("");
			thirdRowBox4.setText("");
			thirdRowBox5.setText("");
			thirdRowBox6.setText("");
		} else if (oldDigits.size() == 2) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText(BULLET);
			thirdRowBox3.setText("");
			thirdRowBox4.setText("");
			thirdRowBox5.setText("");
			thirdRowBox6.setText("");
		} else if (oldDigits.size() == 3) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText(BULLET);
			thirdRowBox3.setText(BULLET);
			thirdRowBox4.setText("");
			thirdRowBox5.setText("");
			thirdRowBox6.setText("");
		} else if (oldDigits.size() == 4) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText(BULLET);
			thirdRowBox3.setText(BULLET);
			thirdRowBox4.setText(BULLET);
			thirdRowBox5.setText("");
			thirdRowBox6.setText("");
		} else if (oldDigits.size() == 5) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText(BULLET);
			thirdRowBox3.setText(BULLET);
			thirdRowBox4.setText(BULLET);
			thirdRowBox5.setText(BULLET);
			thirdRowBox6.setText("");
		} else if (oldDigits.size() == 6) {
			thirdRowBox1.setText(BULLET); 
			thirdRowBox2.setText(BULLET);
			thirdRowBox3.setText(BULLET);
			thirdRowBox4.setText(BULLET);
			thirdRowBox5.setText(BULLET);
			thirdRowBox6.setText(BULLET);
		}
		// Applies the same gating to the verify button, so it can only be pressed with a complete
		// six-digit old password.
		verifyButton.setTextColor(oldDigits.size() == 6 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));
		verifyButton.setEnabled(oldDigits.size() == 6);
	}    
    
	/**
	 * Binds the three layouts, two buttons and eighteen boxes, and registers this activity as the
	 * click listener on all three keypads. The _2 keys and boxes serve the confirm entry, the _3
	 * ones the old password, and the unsuffixed ones the first new entry. This must run before any
	 * refresh method, since those dereference the box and button fields.
	 */
	public void initViews(){
		inputLayout1 = (RelativeLayout)findViewById(R.id.view_1);
		inputLayout2 = (RelativeLayout)findViewById(R.id.view_2);
		inputLayout3 = (RelativeLayout)findViewById(R.id.view_3);
		
		confirmButton = (Button)findViewById(R.id.button1);
		verifyButton = (Button)findViewById(R.id.button3);
		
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
		
		firstRowBox1 =(TextView)findViewById(R.id.pay_box1);
		firstRowBox2 =(TextView)findViewById(R.id.pay_box2);
		firstRowBox3 =(TextView)findViewById(R.id.pay_box3);
		firstRowBox4 =(TextView)findViewById(R.id.pay_box4);
		firstRowBox5 =(TextView)findViewById(R.id.pay_box5);
		firstRowBox6 =(TextView)findViewById(R.id.pay_box6);
		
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
		
		confirmRowBox1 =(TextView)findViewById(R.id.pay_box1_2);
		confirmRowBox2 =(TextView)findViewById(R.id.pay_box2_2);
		confirmRowBox3 =(TextView)findViewById(R.id.pay_box3_2);
		confirmRowBox4 =(TextView)findViewById(R.id.pay_box4_2);
		confirmRowBox5 =(TextView)findViewById(R.id.pay_box5_2);
		confirmRowBox6 =(TextView)findViewById(R.id.pay_box6_2);
		
		findViewById(R.id.pay_keyboard_del_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_zero_3).setOnClickListener(this);	
		findViewById(R.id.pay_keyboard_one_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_two_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_three_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_four_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_five_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_sex_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_seven_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_eight_3).setOnClickListener(this);
		findViewById(R.id.pay_keyboard_nine_3).setOnClickListener(this);
		
		thirdRowBox1 =(TextView)findViewById(R.id.pay_box1_3);
		thirdRowBox2 =(TextView)findViewById(R.id.pay_box2_3);
		thirdRowBox3 =(TextView)findViewById(R.id.pay_box3_3);
		thirdRowBox4 =(TextView)findViewById(R.id.pay_box4_3);
		thirdRowBox5 =(TextView)findViewById(R.id.pay_box5_3);
		thirdRowBox6 =(TextView)findViewById(R.id.pay_box6_3);
		
		confirmButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
	}
	
	/**
	 * One listener dispatches every click by view id: the two buttons advance the flow, and each
	 * keypad key goes to the handler for its own digit list, so a key on one keypad never changes
	 * another list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button3: 
				MyApplication.getInstance().getLogger().log("button3");
				// On a match view_1 is shown and view_3 hidden; on a mismatch verifyOldPwd has
				// already cleared the old entry, so the user stays in view_3.
				if (verifyOldPwd()) {			// 验证旧密码
					inputLayout1.setVisibility(View.VISIBLE);
					inputLayout2.setVisibility(View.GONE);
					inputLayout3.setVisibility(View.GONE);
				}
				break;
			case R.id.button1:
				if (checkNewPwdMatch()) {										// 检查新密码两次输入匹配
					// The old password is sent encrypted with ChecksumUtil, the same form used in
					// verifyOldPwd, while the new one is the joined digit string stored by
					// checkNewPwdMatch; the screen closes only in onRequestSuccess.
					sendRequest(new ModifyPayPasswordRequest(ChecksumUtil.encrypt(TextUtils.join("", oldDigits)), newPayPwd));		// 修改密码
				}
				break;
					
			case R.id.pay_keyboard_one: 
				handleFirstKey(PayKey.one);
				break;
			case R.id.pay_keyboard_two:
				handleFirstKey(PayKey.two);
				break;
			case R.id.pay_keyboard_three:
				handleFirstKey(PayKey.three);
				break;
			case R.id.pay_keyboard_four:
				handleFirstKey(PayKey.four);
				break;
			case R.id.pay_keyboard_five:
				handleFirstKey(PayKey.five);
				break;	
			case R.id.pay_keyboard_sex:
				handleFirstKey(PayKey.sex);
				break;
			case R.id.pay_keyboard_seven:
				handleFirstKey(PayKey.seven);
				break;
			case R.id.pay_keyboard_eight:
				handleFirstKey(PayKey.eight);
				break;
			case R.id.pay_keyboard_nine:
				handleFirstKey(PayKey.nine);
				break;	
			case R.id.pay_keyboard_zero: 
				handleFirstKey(PayKey.zero);
				break;
			case R.id.pay_keyboard_del:
				handleFirstKey(PayKey.del);
				break;
				
			//-------------------旧密码输入-----------------------
			case R.id.pay_keyboard_one_3: 
				handleOldKey(PayKey.one);
				break;
			case R.id.pay_keyboard_two_3:
				handleOldKey(PayKey.two);
				break;
			case R.id.pay_keyboard_three_3:
				handleOldKey(PayKey.three);
				break;
			case R.id.pay_keyboard_four_3:
				handleOldKey(PayKey.four);
				break;
			case R.id.pay_keyboard_five_3:
				handleOldKey(PayKey.five);
				break;	
			case R.id.pay_keyboard_sex_3:
				handleOldKey(PayKey.sex);
				break;
			case R.id.pay_keyboard_seven_3:
				handleOldKey(PayKey.seven);
				break;
			case R.id.pay_keyboard_eight_3:
				handleOldKey(PayKey.eight);
				break;
			case R.id.pay_keyboard_nine_3:
				handleOldKey(PayKey.nine);
				break;	
			case R.id.pay_keyboard_zero_3: 
				handleOldKey(PayKey.zero);
				break;
			case R.id.pay_keyboard_del_3:
				handleOldKey(PayKey.del);
				break;
				
			//-------------------新密码确认-----------------------
			case R.id.pay_keyboard_one_2: 
				handleConfirmKey(PayKey.one);
				break;
			case R.id.pay_keyboard_two_2:
				handleConfirmKey(PayKey.two);
				break;
			case R.id.pay_keyboard_three_2:
				handleConfirmKey(PayKey.three);
				break;
			case R.id.pay_keyboard_four_2:
				handleConfirmKey(PayKey.four);
				break;
			case R.id.pay_keyboard_five_2:
				handleConfirmKey(PayKey.five);
				break;
			case R.id.pay_keyboard_sex_2:
				handleConfirmKey(PayKey.sex);
				break;
			case R.id.pay_keyboard_seven_2:
				handleConfirmKey(PayKey.seven);
				break;
			case R.id.pay_keyboard_eight_2:
				handleConfirmKey(PayKey.eight);
				break;
			case R.id.pay_keyboard_nine_2:
				handleConfirmKey(PayKey.nine);
				break;	
			case R.id.pay_keyboard_zero_2: 
				handleConfirmKey(PayKey.zero);
				break;
			case R.id.pay_keyboard_del_2:
				handleConfirmKey(PayKey.del);
				break;
			default:
				break;
		}
	}
	
	/*
	 * 检测两次输入的新密码是否一致 
	 */
	public boolean checkNewPwdMatch() {

		// Joins each list into a string and compares the two. For "123456" against "123465" the
		// strings differ, so both entries are wiped and the user returns to view_1 to type the new
		// password twice again. On a match the joined string becomes newPayPwd and the caller
		// sends the request.
		String pwd1 = "";
		for (int i = 0; i < firstDigits.size(); i++) {
			pwd1 += firstDigits.get(i);
		}
		String pwd2 = "";
		for (int i = 0; i < confirmDigits.size(); i++) {
			pwd2 += confirmDigits.get(i);
		}
		if (!pwd1.equals(pwd2)) {
			showToast("两次支付密码不一致");
			firstDigits.clear();
			confirmDigits.clear();
			refreshFirstBoxes();
			refreshConfirmBoxes();
			inputLayout1.setVisibility(View.VISIBLE);
			inputLayout2.setVisibility(View.GONE);
			return false;
		} else {
			newPayPwd = pwd1;
			return true;
		}
	}  
		
	/**
	 * Joins the old digits, encrypts them with ChecksumUtil and compares the result with
	 * storedPayPwd. It returns true on equality; otherwise it shows an error, clears the entry and
	 * refreshes the boxes, which also disables the verify button again.
	 */
	public boolean verifyOldPwd() {

		String pwd = "";
		for (int i = 0; i < oldDigits.size(); i++) {
			pwd += oldDigits.get(i);
		}
		
		// 加密后与获取到的支付密码比较
		String encryptPwd = ChecksumUtil.encrypt(pwd);
		
		if (!encryptPwd.equals(storedPayPwd)) {
			showToast("支付密码错误，请重新输入");
			oldDigits.clear();
			refreshOldBoxes();
			return false;
		} else {
			return true;
		}
	}  
}
