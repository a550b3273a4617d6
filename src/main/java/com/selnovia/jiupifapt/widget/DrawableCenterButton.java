/*
 * Draws a Button's left drawable and its text as one block centered horizontally. The XML
 * constructor left-aligns the content when a left drawable is set, and onDraw then shifts the
 * canvas right by half the spare width. Without a left drawable the button draws as a plain
 * Button.
 */
package com.selnovia.jiupifapt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * drawableLeft 和文字一起居中显示的 Button
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 文字从左边画起，onDraw 再整体平移到中间
		if (getCompoundDrawables()[0] != null)
			setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
			canvas.save();
			// Example: width 200 and paddings of 10 each leave 180; text 60, icon 24 and drawable
			// padding 6 give a body of 90, so the shift is (180 - 90) / 2 = 45.
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
			super.onDraw(canvas);
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
