/*
 * Stand-in for the Chartboost ad SDK's error types, which MainActivity's delegate only names.
 */
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBClickError {
	}

	public enum CBImpressionError {
	}
}
