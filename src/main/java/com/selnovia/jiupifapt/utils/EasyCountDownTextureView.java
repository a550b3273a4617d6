/*
 * Countdown view built from three dark boxes for hours, minutes and seconds, joined by colon
 * labels, all created in the constructor. startCountDown fixes an end instant on the
 * elapsed-realtime clock and runs a ticker. The ticker redraws and then reposts itself on the
 * view's own message queue until the time runs out or the activity is finishing. Detaching from
 * the window cancels the ticker, and reattaching restarts it when time is left.
 */
package com.selnovia.jiupifapt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 秒杀倒计时：时、分、秒各放在一个黑色小方块里，每秒刷新，到 0 停止
 */
public class EasyCountDownTextureView extends LinearLayout {
	private TextView hourView, minuteView, secondView;
	private long endTime;
	private Context context;
	/**
	 * Each tick reschedules itself to land on the next whole-second boundary. With 2300 ms left
	 * the display shows 3 and the next tick comes after 300 ms; then 2000 ms left shows 2 and the
	 * delay is 1000 ms.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
			showTime(remaining);
			// Stops when the time reaches 0, or when the context set by startCountDown is an
			// Activity that is finishing. Before any start that context is null, so only the
			// remaining time decides.
			if (remaining > 0 && !(context instanceof Activity && ((Activity) context).isFinishing()))
				postDelayed(this, remaining % 1000 == 0 ? 1000 : remaining % 1000);
		}
	};

	public EasyCountDownTextureView(Context context) {
		this(context, null);
	}

	public EasyCountDownTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		hourView = addBox(context);
		addColon(context);
		minuteView = addBox(context);
		addColon(context);
		secondView = addBox(context);
		showTime(0);
	}

	/**
	 * 从 millis 毫秒开始倒数
	 */
	public void startCountDown(Context context, long millis) {
		this.context = context;
		// elapsedRealtime does not follow wall-clock changes, so editing the device time does not
		// shift the countdown.
		endTime = SystemClock.elapsedRealtime() + millis;
		// Clears any pending tick first, so calling start again never leaves two tickers running.
		removeCallbacks(ticker);
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if the end instant is still in the future; a finished countdown stays at
		// 00:00:00.
		if (endTime > SystemClock.elapsedRealtime()) {
			removeCallbacks(ticker);
			ticker.run();
		}
	}

	private void showTime(long millis) {
		// Rounds up to whole seconds, so 1 ms left still shows 00:00:01 and exactly 0 shows all
		// zeros.
		long seconds = (millis + 999) / 1000;
		// Hours are not wrapped, so 100 hours or more shows three digits.
		hourView.setText(twoDigits(seconds / 3600));
		minuteView.setText(twoDigits(seconds / 60 % 60));
		secondView.setText(twoDigits(seconds % 60));
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private TextView addBox(Context context) {
		TextView box = new TextView(context);
		box.setTextColor(Color.WHITE);
		box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		box.setGravity(Gravity.CENTER);
		int p = PriceFormatter.dp2px(context, 3);
		box.setPadding(p, 0, p, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#333333"));
		bg.setCornerRadius(PriceFormatter.dp2px(context, 2));
		box.setBackground(bg);
		addView(box);
		return box;
	}

	private void addColon(Context context) {
		TextView colon = new TextView(context);
		colon.setText(":");
		colon.setTextColor(Color.parseColor("#333333"));
		colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int p = PriceFormatter.dp2px(context, 2);
		colon.setPadding(p, 0, p, 0);
		addView(colon);
	}
}
