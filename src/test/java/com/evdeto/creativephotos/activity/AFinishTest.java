/*
 * Each test starts MainActivity, puts a solid picture 40 pixels larger than the screen in
 * GlobalVariable.mainBitmap, and then builds AFinish. Sepia, save and email finish on another
 * thread, so the tests poll with waitFor until the result is posted. The save tests go through the
 * share button's popup and read the dialog that follows.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.creativephotos.helper.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * AFinish, the finished picture's own screen: effects, save from the share menu and email.
 */
@RunWith(RobolectricTestRunner.class)
public class AFinishTest extends AppTestBase {
	private AFinish finish;

	@Before
	public void start() {
		startMain();
		// Larger than the screen, so that save has something to cut away.
		GlobalVariable.mainBitmap = solid(GlobalVariable.WIDTH + 40, GlobalVariable.HEIGHT + 40,
				PreviewTest.PICTURE);
		// Built only after mainBitmap is set, because the tests expect AFinish to show that
		// picture.
		finish = Robolectric.buildActivity(AFinish.class).setup().get();
	}

	@Test
	public void sepiaIsShown() throws Exception {
		ImageView shown = (ImageView) finish.findViewById(R.id.id_img_main);
		finish.findViewById(R.id.id_btn_sepia).performClick();
		// Passes once the ImageView's bitmap is the effect's result rather than the original
		// picture.
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5)
				== Color.rgb(183, 160, 140));
	}

	@Test
	public void saveFromTheShareMenuCutsToTheScreen() throws Exception {
		saveFromTheShareMenu();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
						.getText().toString().contains(".png"));
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
				.getText().toString();
		// The dialog message ends with the path after "Path: ", and 6 is that marker's length.
		File saved = new File(message.substring(message.indexOf("Path: ") + 6));
		assertNamedForNow(saved);
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The screen's size, not the picture's size 40 pixels larger, so save cut the picture to
		// WIDTH x HEIGHT.
		assertEquals(GlobalVariable.WIDTH, png.getWidth());
		assertEquals(GlobalVariable.HEIGHT, png.getHeight());
		// Point (10, 10) lies inside the part that is kept.
		assertEquals(PreviewTest.PICTURE, png.getPixel(10, 10));
	}

	@Test
	public void saveWithoutStorageOrThatCannotWriteSaysSo() throws Exception {
		// First failure case: no storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		saveFromTheShareMenu();
		waitFor(this::noSdcardShown);
		// Closed so the next wait passes only on a new dialog shown by the second save.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file where the folder should be.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CreativePhotos").createNewFile());
		// Second failure case: storage is mounted, but a file holds the folder's name, so nothing
		// can be written there.
		saveFromTheShareMenu();
		waitFor(this::noSdcardShown);
		// No broadcast means no media scan was asked for a file that was never written.
		assertTrue(shadowOf(finish.getApplication()).getBroadcastIntents().isEmpty());
	}

	private void saveFromTheShareMenu() {
		finish.findViewById(R.id.id_btn_share).performClick();
		// Lets the popup show before its row is looked up.
		idle();
		pickPopupItem(finish.getString(R.string.save));
	}

	private boolean noSdcardShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() && finish.getString(R.string.nosdcard_title)
				.contentEquals(shadowOf(dialog).getTitle());
	}

	@Test
	public void emailAttachesThePicture() throws Exception {
		finish.findViewById(R.id.id_btn_email).performClick();
		waitFor(() -> shadowOf(finish).peekNextStartedActivity() != null);
		// The started activity is a chooser, and the send intent is wrapped inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is a file Uri, so its path can be decoded to check the picture.
		assertEquals(PreviewTest.PICTURE, BitmapFactory.decodeFile(stream.getPath()).getPixel(5, 5));
	}
}
