package com.evdeto.creativephotos.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Values shared by the screens: the display size, the pictures handed between them, request
 * codes and the settings of this build.
 */
public class GlobalVariable {
	// Display size, set by MainActivity before any view is built.
	public static int WIDTH, HEIGHT;

	// The finished picture, shared with the preview and AFinish.
	public static Bitmap mainBitmap;
	// A picture on its way to the pen layer's background.
	public static Bitmap bmpGlo;

	// Request codes for startActivityForResult. 4 and 5 are taken by the text and size screens.
	public static final int TAKE_PHOTO = 1;
	public static final int GALERRY = 2;
	public static final int TAKE_PHOTO_AMAZON = 3;

	// 1 when the storage permission is asked for the gallery.
	public static int TYPE_ACCSESS_STORAGE = 0;

	// This is the free build, the one with ads, and it keeps at most MAX_IMG layers.
	public static final boolean IS_FREE_VERSION = true;
	public static final int MAX_IMG = 5;

	// File name of the picture attached to an email.
	public static final String IMAGE_NAME = "CreativePhotos.png";
	public static int BACKGROUND_COLOR_DEFAULT = Color.WHITE;
	public static final String SHUTTERFLY_LINK_SIGNUP = "https://www.shutterfly.com/signup";

	// Ad service keys, handed to the Chartboost stand-in.
	public static final String CHARTBOOST_APP_ID = "creativephotos";
	public static final String CHARTBOOST_APP_SIGNATURE = "creativephotos";

	/**
	 * Drops mainBitmap without recycling it, for when another owner has taken the bitmap.
	 */
	public static void reset() {
		mainBitmap = null;
	}

	/**
	 * Recycles and drops both shared pictures.
	 */
	public static void freeAll() {
		if (mainBitmap != null)
			mainBitmap.recycle();
		if (bmpGlo != null)
			bmpGlo.recycle();
		mainBitmap = null;
		bmpGlo = null;
	}
}
