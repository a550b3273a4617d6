/*
 * Splits the raw result on ";" and keeps the resultStatus item's value. resultStatus stays null
 * for null input or when no such item exists.
 */
package com.selnovia.jiupifapt.ui.util;

/**
 * 支付宝支付结果，形如 resultStatus={9000};result={...};memo={...}。9000 为成功，8000 为处理中。
 */
public class PayResult {
	public String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus"))
				resultStatus = valueOf(item, "resultStatus");
		}
	}

	private String valueOf(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// Example: "resultStatus={9000}" gives "9000". An item that lacks the "={" prefix or has
		// no closing brace after it gives an empty string.
		if (!content.startsWith(prefix) || end < prefix.length())
			return "";
		return content.substring(prefix.length(), end);
	}
}
