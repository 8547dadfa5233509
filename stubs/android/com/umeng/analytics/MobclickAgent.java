/*
 * Stand-in for Umeng analytics' MobclickAgent (no registry serves it): analytics is not rebuilt,
 * so the screens' session calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Records nothing, unlike Umeng's MobclickAgent.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
