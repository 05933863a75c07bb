/*
 * Single callback that receives an in-app update error as text.
 */
package com.symetor.fintech.app.commons.appupdate.utils;

/**
 * 应用内更新结果回调定义
 */
public interface AppUodateListener {
	void errorResult(String ex);
}
