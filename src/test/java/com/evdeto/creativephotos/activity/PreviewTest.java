/*
 * Starts with a 50x50 picture as the canvas background and presses finish in @Before, so every
 * test begins in the preview, which shows GlobalVariable.mainBitmap. The tests cover the sepia and
 * black-and-white effects, saving to a CreativePhotos folder with a media-scan broadcast, the
 * failure dialog, the email share intent, the network check, and going back to canvas mode.
 * Effect, save and share results are awaited with waitFor rather than asserted right after the
 * click.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.creativephotos.helper.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Finish from canvas mode and the preview: effects, save, share by email and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppTestBase {
	// Grey level 140: sepia (183, 160, 140), black and white (140, 140, 140).
	static final int PICTURE = Color.rgb(100, 150, 200);
	/**
	 * The preview ImageView, read by every test through shownBitmap().
	 */
	private ImageView shown;

	@Before
	public void finishTheCanvas() {
		startMainWith(solid(50, 50, PICTURE));
		click(R.id.id_btn_finish);
		shown = (ImageView) activity.findViewById(R.id.id_img_main);
	}

	private Bitmap shownBitmap() {
		// Returns the drawable's bitmap, so tests can compare it by identity with
		// GlobalVariable.mainBitmap.
		return ((BitmapDrawable) shown.getDrawable()).getBitmap();
	}

	@Test
	public void finishShowsTheSnapshot() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ly_img_main).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_canvas_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ly_share).getVisibility());
		// The view shows the same mainBitmap object. Its width is WIDTH, and the small picture
		// covers (200, 300).
		assertSame(GlobalVariable.mainBitmap, shownBitmap());
		assertEquals(GlobalVariable.WIDTH, shownBitmap().getWidth());
		assertEquals(PICTURE, shownBitmap().getPixel(200, 300));
	}

	@Test
	public void effectsSepiaBlackAndWhiteThenColour() throws Exception {
		click(R.id.id_btn_img_sepia);
		waitFor(() -> shownBitmap().getPixel(10, 10) == Color.rgb(183, 160, 140));
		click(R.id.id_btn_img_whiteblack);
		waitFor(() -> shownBitmap().getPixel(10, 10) == Color.rgb(140, 140, 140));
		// Colour restores the original bitmap object itself, not an equal copy.
		click(R.id.id_btn_img_color);
		assertSame(GlobalVariable.mainBitmap, shownBitmap());
	}

	@Test
	public void saveWritesThePictureShownAndItsPath() throws Exception {
		click(R.id.id_btn_img_sepia);
		waitFor(() -> shownBitmap().getPixel(10, 10) != PICTURE);
		// An effect is applied and then undone, so the save must write the colour picture.
		click(R.id.id_btn_img_color);
		click(R.id.id_btn_save);
		String success = activity.getString(R.string.save_img_success);
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith(success));
		// The message is save_img_success followed directly by the file path, so the substring
		// leaves only the path.
		String path = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.substring(success.length());
		File saved = new File(path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CreativePhotos"),
				saved.getParentFile());
		assertTrue(path.endsWith(".png"));
		assertNamedForNow(saved);
		Bitmap png = BitmapFactory.decodeFile(path);
		assertEquals(GlobalVariable.WIDTH, png.getWidth());
		assertEquals(PICTURE, png.getPixel(200, 300));
		// The first broadcast asks the media scanner to scan the saved file's Uri.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	@Test
	public void saveThatCannotWriteSaysSo() throws Exception {
		// A file where the folder should be.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CreativePhotos").createNewFile());
		click(R.id.id_btn_save);
		waitFor(() -> activity.getString(R.string.nosdcard_title).contentEquals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void shareByEmailAttachesThePng() throws Exception {
		click(R.id.id_btn_share);
		// Waits until some activity start is recorded, then reads the chooser, which wraps an
		// ACTION_SEND carrying the PNG stream.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(PICTURE, BitmapFactory.decodeFile(stream.getPath()).getPixel(200, 300));
	}

	@Test
	public void shareWithoutNetworkWarns() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, share shows the nointernet message and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.id_btn_share);
		assertEquals(activity.getString(R.string.nointernet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backReturnsToCanvasMode() {
		// Back restores canvas mode, hides the preview and share bars, and clears
		// GlobalVariable.mainBitmap.
		click(R.id.id_btn_back);
		View canvas = activity.findViewById(R.id.main_canvas_view);
		assertEquals(View.VISIBLE, canvas.getVisibility());
		assertTrue(canvas.isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.id_ly_img_main).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.id_ly_share).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ly_function1).getVisibility());
		assertNull(GlobalVariable.mainBitmap);
	}
}
