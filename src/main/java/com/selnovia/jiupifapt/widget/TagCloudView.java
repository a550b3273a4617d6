/*
 * Lays out tag TextViews left to right and starts a new row when the next tag would pass the
 * content width, with the same spacing between tags and between rows. setTags rebuilds every child
 * in the normal look, and selectTag restyles all of them so that at most one gets the selected
 * color. Clicks report the tag's index to the listener. onMeasure and onLayout walk the children
 * with the same wrap rule, so a change to one must be made in the other or the measured size and
 * the placement will disagree.
 */
package com.selnovia.jiupifapt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签从左到右排列，一行放不下时换行；选中的标签显示为红色
 */
public class TagCloudView extends ViewGroup {
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#e93b3d");
	/**
	 * Holds a private copy, so later changes to the caller's list don't reach it and selectTag's
	 * equals check compares against what is shown.
	 */
	private List<String> tags = new ArrayList<>();
	private OnTagClickListener onTagClickListener;
	private int spacing;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = PriceFormatter.dp2px(context, 8);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	public void setTags(List<String> tags) {
		// Passing null clears all tags.
		this.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
		removeAllViews();
		for (int i = 0; i < this.tags.size(); i++) {
			// The click handler keeps this index, which stays valid until the next setTags
			// replaces every view.
			final int position = i;
			TextView tagView = new TextView(getContext());
			tagView.setText(this.tags.get(i));
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			int h = PriceFormatter.dp2px(getContext(), 10), v = PriceFormatter.dp2px(getContext(), 4);
			tagView.setPadding(h, v, h, v);
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onTagClickListener != null)
						onTagClickListener.onTagClick(position);
				}
			});
			addView(tagView);
			// Every new tag starts unselected.
			showSelected(tagView, false);
		}
	}

	/**
	 * 选中第 position 个标签（tags 与当前不同时先换成 tags）
	 */
	public void selectTag(int position, List<String> tags) {
		// Rebuilds only when a different list arrives, so repeated calls with the same tags keep
		// the views and only restyle them. A position out of range selects nothing.
		if (tags != null && !tags.equals(this.tags))
			setTags(tags);
		for (int i = 0; i < getChildCount(); i++)
			showSelected((TextView) getChildAt(i), i == position);
	}

	private void showSelected(TextView tagView, boolean selected) {
		int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(PriceFormatter.dp2px(getContext(), 3));
		border.setStroke(PriceFormatter.dp2px(getContext(), 1), color);
		border.setColor(Color.WHITE);
		tagView.setBackground(border);
		tagView.setTextColor(color);
		tagView.setSelected(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// UNSPECIFIED carries no usable width, so with MAX_VALUE no row ever wraps.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			maxWidth = Integer.MAX_VALUE;
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Tags are measured at their natural size and are never squeezed to fit a row.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Because of x > 0, a tag that is first on its row never wraps, so a tag wider than
			// the row gets a row of its own instead of leaving an empty row above it.
			if (x > 0 && x + w > contentWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w + spacing;
			// x carries a trailing spacing after the last tag, which is removed here. Example with
			// 8px spacing: tags 50 and 60 wide give x = 126 and a used width of 118.
			usedWidth = Math.max(usedWidth, x - spacing);
			rowHeight = Math.max(rowHeight, h);
		}
		// EXACTLY keeps the given width; otherwise the view wraps to the widest row plus padding,
		// capped at the allowed width.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, usedWidth + getPaddingLeft() + getPaddingRight());
		// Height is the top of the last row plus its tallest tag plus padding; with no visible
		// tags it is the padding alone.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Content width comes from the final bounds, which can differ from the measured width, so
		// wrapping is decided again here.
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > contentWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	public interface OnTagClickListener {
		void onTagClick(int position);
	}
}
