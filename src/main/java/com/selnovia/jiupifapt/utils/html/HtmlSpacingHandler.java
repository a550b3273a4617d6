/*
 * Html.TagHandler for Html.fromHtml that remembers where a spacing element's text starts and, at
 * the closing tag, spans that range with a LineHeightSpan. The span adds extra height below each
 * line it covers. Every other tag returns at once.
 */
package com.selnovia.jiupifapt.utils.html;

import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 的标签处理：&lt;spacing&gt;...&lt;/spacing&gt; 中的文字行高为原来的 lineSpacing 倍，其他未知标签忽略
 */
public class HtmlSpacingHandler implements Html.TagHandler {
	private static final String TAG = "spacing";
	private final float lineSpacing;
	/**
	 * Output length at the last opening tag, read back when the matching closing tag arrives.
	 */
	private int start;

	public HtmlSpacingHandler(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!TAG.equalsIgnoreCase(tag))
			return;
		if (opening) {
			start = output.length();
		} else if (output.length() > start) {
			output.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int spanStart, int spanEnd, int spanstartv, int v, Paint.FontMetricsInt fm) {
					int height = fm.descent - fm.ascent;
					// The extra is the font height times (lineSpacing - 1). A height of 40 with
					// lineSpacing 1.5 adds 20 px below the line; a factor under 1 gives a negative
					// extra and shrinks it.
					int extra = (int) (height * (lineSpacing - 1));
					fm.descent += extra;
					fm.bottom += extra;
				}
			}, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
