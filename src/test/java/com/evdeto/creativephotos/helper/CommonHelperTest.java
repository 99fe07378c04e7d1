/*
 * Unit tests for two CommonHelper rules: createSepiaToningEffect adds per-channel offsets with a
 * cap and keeps alpha, and scaleBitmapFromUrl decodes a file scaled down to fit a width and
 * height.
 */
package com.evdeto.creativephotos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture rules the jobs rest on: the toning effect and decoding to fit the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {

	@Test
	public void toningCapsAt255AndKeepsAlpha() {
		// A 2x1 bitmap holding one opaque near-white pixel and one fully transparent pixel.
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(250, 250, 250));
		src.setPixel(1, 0, Color.argb(0, 0, 0, 0));
		Bitmap sepia = CommonHelper.createSepiaToningEffect(src, 1, 43, 20, 0);
		// 250 + 43 and 250 + 20 both exceed 255 and are capped at 255, while 250 + 0 stays 250.
		assertEquals(Color.rgb(255, 255, 250), sepia.getPixel(0, 0));
		assertEquals(0, Color.alpha(sepia.getPixel(1, 0)));
		assertEquals(2, sepia.getWidth());
	}

	@Test
	public void scaleFitsALargerPictureKeepingItsProportions() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "large.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// 1000x600 into 320x470: width is the limit, at scale 0.32, so the height is 600 × 0.32 =
		// 192.
		Bitmap fitted = CommonHelper.scaleBitmapFromUrl(RuntimeEnvironment.getApplication(), 320, 470,
				file.getAbsolutePath());
		assertEquals(320, fitted.getWidth());
		assertEquals(192, fitted.getHeight());
		// A path to a file that does not exist yields null instead of a bitmap.
		assertNull(CommonHelper.scaleBitmapFromUrl(RuntimeEnvironment.getApplication(), 320, 470,
				new File(file.getParent(), "missing.png").getAbsolutePath()));
	}
}
