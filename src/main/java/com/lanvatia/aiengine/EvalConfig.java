/*
 * Static process-wide settings: a config string mirrored into the Tracer, and a log switch stored
 * only in the Tracer.
 */
package com.lanvatia.aiengine;

import com.lanvatia.aiengine.inner.Tracer;

/**
 * SDK 静态配置
 */
public class EvalConfig {
	private static String configValue = "";

	/**
	 * 获取配置值
	 */
	public static String getConfigValue() {
		return configValue;
	}

	/**
	 * 设置配置值，并同步给 Tracer
	 */
	public static void setConfigValue(String value) {
		configValue = value;
		// Kept in both places, so getConfigValue returns the value last set here.
		Tracer.getInstance().setConfigValue(value);
	}

	/**
	 * 是否打开日志
	 */
	public static boolean isLogEnabled() {
		return Tracer.getInstance().isEnabled();
	}

	/**
	 * 打开或关闭日志
	 */
	public static void setLogEnabled(boolean enable) {
		Tracer.getInstance().setEnabled(enable);
	}
}
