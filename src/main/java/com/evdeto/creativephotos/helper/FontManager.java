package com.evdeto.creativephotos.helper;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the device's fonts.
 */
public class FontManager {
	private static final String FONT_DIR = "/system/fonts";

	/**
	 * Maps each .ttf file of the font folder by its path to its name, the file name without its
	 * extension.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File(FONT_DIR).listFiles();
		if (files == null)
			return fonts;
		for (File file : files) {
			String name = file.getName();
			if (name.toLowerCase().endsWith(".ttf"))
				fonts.put(file.getAbsolutePath(), name.substring(0, name.length() - 4));
		}
		return fonts;
	}
}
