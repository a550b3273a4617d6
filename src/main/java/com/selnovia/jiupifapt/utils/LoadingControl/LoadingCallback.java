/*
 * Callback through which a tap on the loading overlay asks its owner to request again.
 */
package com.selnovia.jiupifapt.utils.LoadingControl;

/**
 * 点击加载中的页面时重新请求
 */
public interface LoadingCallback {
	void onRetry();
}
