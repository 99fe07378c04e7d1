/*
 * Stand-in for the Chartboost ad SDK, an ad service this project does not rebuild. It holds only
 * the static calls MainActivity makes. No ad is ever cached: the has... calls answer false, the
 * show and cache calls do nothing, and onBackPressed() answers false.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public final class Chartboost {
	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setActivityCallbacks(boolean enabled) {
	}

	public static void setDelegate(ChartboostDelegate delegate) {
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * True only when an ad was on screen and closed; none ever is.
	 */
	public static boolean onBackPressed() {
		return false;
	}

	public static boolean hasInterstitial(String location) {
		return false;
	}

	public static boolean hasMoreApps(String location) {
		return false;
	}

	public static boolean hasRewardedVideo(String location) {
		return false;
	}

	public static void showInterstitial(String location) {
	}

	public static void cacheInterstitial(String location) {
	}
}
