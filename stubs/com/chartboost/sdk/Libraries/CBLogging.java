/*
 * Stand-in for the Chartboost ad SDK's logging settings: the one level MainActivity names.
 */
package com.chartboost.sdk.Libraries;

public final class CBLogging {
	public enum Level {
		ALL
	}
}
