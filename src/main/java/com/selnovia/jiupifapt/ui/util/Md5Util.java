/*
 * Hashes bytes with MD5 and writes each of the 16 digest bytes as two lowercase hex digits, giving
 * 32 characters. If MD5 is not available, it returns an empty string.
 */
package com.selnovia.jiupifapt.ui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付签名用的 MD5，结果为小写十六进制
 */
public class Md5Util {

	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
