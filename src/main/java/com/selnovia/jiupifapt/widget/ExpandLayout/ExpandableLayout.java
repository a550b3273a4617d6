/*
 * Vertical layout whose first child acts as a toggle: each click on it flips expanded and shows or
 * hides every later child. The layout starts collapsed, and that state is applied once inflation
 * finishes, so content children from XML begin hidden. refresh reapplies the current state to
 * children added later.
 */
package com.selnovia.jiupifapt.widget.ExpandLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可折叠的布局：第一个子 View 是标题，点击标题展开或收起其余的子 View（内容）
 */
public class ExpandableLayout extends LinearLayout {
	private boolean expanded = false;

	public ExpandableLayout(Context context) {
		this(context, null);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// An empty layout has no title to click, so nothing is wired.
		if (getChildCount() == 0)
			return;
		getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded)
					collapse();
				else
					expand();
			}
		});
		showContent(expanded);
	}

	private void expand() {
		expanded = true;
		showContent(true);
	}

	public void collapse() {
		expanded = false;
		showContent(false);
	}

	/**
	 * 内容变化后重新布局，保持当前的展开状态
	 */
	public void refresh() {
		showContent(expanded);
		requestLayout();
	}

	/**
	 * Starts at 1 so the title itself always stays visible.
	 */
	private void showContent(boolean show) {
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
