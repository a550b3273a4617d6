/*
 * Decodes the Base64 private key into a PKCS8 spec, signs the UTF-8 bytes of the content with
 * SHA1withRSA, and returns the signature as Base64.
 */
package com.selnovia.jiupifapt.ui.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1withRSA，私钥为 Base64 编码的 PKCS8，签名结果为 Base64
 */
public class RsaUtil {

	/**
	 * 私钥为空或无效时返回空字符串
	 */
	public static String sign(String content, String privateKey) {
		if (privateKey == null || privateKey.length() == 0)
			return "";
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters, so the
			// signature stays on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
