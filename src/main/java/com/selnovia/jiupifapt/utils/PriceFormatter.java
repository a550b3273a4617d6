/*
 * Static helpers for showing prices, byte sizes, version strings and masked phone numbers, plus a
 * dp-to-pixel conversion. Two-decimal output comes from Urls.PRICE_FORMAT_2. Parse failures fall
 * back to the raw input instead of throwing.
 */
package com.selnovia.jiupifapt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.selnovia.jiupifapt.config.Urls;

import java.io.File;

/**
 * 价格、文件大小、版本号、手机号的显示格式，以及 dp 换算
 */
public class PriceFormatter {

	/**
	 * 带样式的价格：“¥12.50”中“¥”和“.50”用 smallStyle，整数部分用 bigStyle。价格不是数字时原样显示。
	 */
	public static CharSequence formatPrice(Context context, String price, @StyleRes int smallStyle, @StyleRes int bigStyle) {
		String text;
		try {
			// A null price throws inside the try and ends up as an empty string in the catch.
			text = Urls.PRICE_FORMAT_2.format(Double.parseDouble(price.trim()));
		} catch (Exception e) {
			return price == null ? "" : price;
		}
		SpannableString span = new SpannableString("¥" + text);
		// For a formatted text of "12.50" the string is "¥12.50" with the dot at 3. Then 0..1 gets
		// the small style, 1..3 the big one, and 3..6 the small one.
		int dot = span.toString().indexOf('.');
		// Without a dot the whole number after the sign takes the big style, and no trailing span
		// is set.
		if (dot < 0)
			dot = span.length();
		span.setSpan(new TextAppearanceSpan(context, smallStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new TextAppearanceSpan(context, bigStyle), 1, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (dot < span.length())
			span.setSpan(new TextAppearanceSpan(context, smallStyle), dot, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 金额保留两位小数，不是数字时原样返回
	 */
	public static String format(String amount) {
		try {
			// Null or non-numeric input reaches the catch; null gives "", anything else comes back
			// unchanged.
			return Urls.PRICE_FORMAT_2.format(Double.parseDouble(amount.trim()));
		} catch (Exception e) {
			return amount == null ? "" : amount;
		}
	}

	/**
	 * 字节数显示为 B、K、M、G，例如 1572864 显示为 1.50M
	 */
	public static String formatSize(long size) {
		// Each tier starts at 1024 of the one before: 1023 gives "1023B", while 2048 reaches the K
		// branch as 2048 / 1024.0 = 2.
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return Urls.PRICE_FORMAT_2.format(size / 1024.0) + "K";
		// 1024 * 1024 * 1024 is 1073741824 and still fits in an int, so the comparison does not
		// overflow.
		if (size < 1024 * 1024 * 1024)
			return Urls.PRICE_FORMAT_2.format(size / (1024.0 * 1024)) + "M";
		return Urls.PRICE_FORMAT_2.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 文件或目录（含子目录）的总字节数，不存在时为 0
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		// listFiles returns null for a directory that cannot be read, and such a directory counts
		// as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				size += getFileSize(child);
		}
		return size;
	}

	/**
	 * 版本号显示为“V1.2.0”
	 */
	public static String formatVersion(String version) {
		if (TextUtils.isEmpty(version))
			return "";
		// A leading v of either case is replaced, so "v1.2" and "1.2" both give "V1.2".
		if (version.startsWith("V") || version.startsWith("v"))
			return "V" + version.substring(1);
		return "V" + version;
	}

	/**
	 * 手机号中间四位显示为 *，例如 138****1234；不足 11 位时原样返回
	 */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 11)
			return phone;
		// "13812341234" keeps "138" and everything from index 7, "1234". Longer input keeps all
		// characters after index 7.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException when the package is not installed.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
