package com.evdeto.creativephotos.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The text settings, kept in SharedPreferences so they last between runs. One instance.
 */
public class ConfigPre {
	private static final String PREFS_NAME = "config";
	private static final String KEY_FILL = "isfill";
	private static final String KEY_FONT_PATH = "font_path";
	private static ConfigPre config;

	private SharedPreferences pre;
	// Text is filled by default, stroked when false.
	public boolean isfill;

	private ConfigPre(Context context) {
		pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		isfill = pre.getBoolean(KEY_FILL, true);
	}

	public static ConfigPre getConfig(Context context) {
		if (config == null)
			config = new ConfigPre(context);
		return config;
	}

	public void setTextFill(boolean fill) {
		isfill = fill;
		pre.edit().putBoolean(KEY_FILL, fill).commit();
	}

	public void setFontPath(String path) {
		pre.edit().putString(KEY_FONT_PATH, path).commit();
	}
}
