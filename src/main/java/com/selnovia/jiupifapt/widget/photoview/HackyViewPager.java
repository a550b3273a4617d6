/*
 * ViewPager that catches IllegalArgumentException while intercepting touches and reports the event
 * as not intercepted.
 */
package com.selnovia.jiupifapt.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多指缩放图片时 ViewPager 可能抛出 IllegalArgumentException（pointerIndex out of range），这里忽略它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the gesture with the child, so the page being zoomed keeps
			// receiving it.
			return false;
		}
	}
}
