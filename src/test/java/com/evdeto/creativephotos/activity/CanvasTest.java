/*
 * Drives MainActivity's canvas mode under Robolectric and checks that gallery pictures and camera
 * photos become layers on the SandboxView, that the storage permission, the camera feature and the
 * layer limit gate the pickers, and that touch gestures select, move, scale and delete layers.
 * Every test first runs start(), so each one begins with a fresh activity and an empty canvas.
 * Activity launches are read back from the activity's shadow, and their replies are fed in through
 * receiveResult or answerGallery. Each flow therefore runs in the order: click, read the next
 * started intent, then answer it.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.gestures.SandboxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Canvas mode: layers from the gallery and the camera, and arranging them.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest extends AppTestBase {
	/**
	 * The view that holds the layers. Its size() gives the layer count, and getBitmap(true) gives
	 * the snapshot that the assertions read pixel by pixel.
	 */
	private SandboxView canvas;

	@Before
	public void start() {
		startMain();
		// Looked up after startMain, so it belongs to the activity built for this test.
		canvas = (SandboxView) activity.findViewById(R.id.main_canvas_view);
	}

	@Test
	public void galleryAsksForStorageThenOpensThePicker() {
		click(R.id.id_btn_art);
		PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		// Before the permission is answered, nothing started is the picker.
		assertFalse(Intent.ACTION_PICK.equals(shadowOf(activity).getNextStartedActivity().getAction()));

		// Granting the permission on the application shadow and then delivering the result
		// reproduces the system's reply, and only then does the activity open the picker.
		shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
	}

	@Test
	public void galleryPictureBecomesALayerTurnedByItsExif() throws Exception {
		// Left half red, right half blue, stored on its side (EXIF 6: turn 90 degrees clockwise).
		Bitmap picture = solid(200, 100, Color.BLUE);
		// Pixels with x under 100 are red, so the stored 200x100 picture is red on the left and
		// blue on the right.
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				picture.setPixel(x, y, Color.RED);
		File file = new File(Environment.getExternalStorageDirectory(), "side.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy even at quality 100, so the checks below test for a strong channel rather
		// than exact colours.
		picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(R.id.id_btn_art);
		answerGallery(file);

		// After the 90-degree clockwise turn the left edge becomes the top, so the layer is 100
		// wide and 200 tall, with red above blue.
		assertEquals(1, canvas.size());
		Bitmap snapshot = canvas.getBitmap(true);
		int centreX = GlobalVariable.WIDTH / 2, centreY = GlobalVariable.HEIGHT / 2;
		// Centred on the canvas, 50 above the centre lies in the red half and 50 below it in the
		// blue half. 120 above the centre is past the picture's top edge at 100, so that pixel is
		// transparent.
		assertTrue(Color.red(snapshot.getPixel(centreX, centreY - 50)) > 200);
		assertTrue(Color.blue(snapshot.getPixel(centreX, centreY + 50)) > 200);
		assertEquals(0, Color.alpha(snapshot.getPixel(centreX, centreY - 120)));
	}

	@Test
	public void pastMaxImgTheAddAnotherWarning() {
		// Fills the canvas to GlobalVariable.MAX_IMG layers directly through addBitmap, without
		// going through the picker.
		for (int i = 0; i < GlobalVariable.MAX_IMG; i++)
			canvas.addBitmap(solid(10, 10, Color.RED));
		// One more add shows the add_another dialog instead of starting any activity.
		click(R.id.id_btn_art);
		assertEquals(activity.getString(R.string.add_another),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoBecomesALayerAndACancelledCaptureDeletesItsFile() throws Exception {
		// The camera feature and the camera permission are both set, so the click issues a capture
		// intent.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		File album = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "CreativePhotos");

		click(R.id.id_btn_takephoto);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The EXTRA_OUTPUT file already exists before the camera runs. It sits in the public
		// Pictures folder, under CreativePhotos.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(album, photo.getParentFile());
		assertTrue(photo.exists());
		// Writes a picture into that file, as a camera app would.
		solid(100, 100, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		// RESULT_OK comes with null data, so the layer can only come from the file at the path the
		// app chose.
		shadowOf(activity).receiveResult(capture, MainActivity.RESULT_OK, null);
		assertEquals(1, canvas.size());

		// Cancelling another request keeps the photo.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Cancelling a gallery request does not delete the earlier photo; only a cancelled capture
		// deletes its own file.
		click(R.id.id_btn_art);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
				MainActivity.RESULT_CANCELED, null);
		assertTrue(photo.exists());

		click(R.id.id_btn_takephoto);
		capture = shadowOf(activity).getNextStartedActivity();
		photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.exists());
		// The second capture is cancelled, so its empty file is removed and no layer is added.
		shadowOf(activity).receiveResult(capture, MainActivity.RESULT_CANCELED, null);
		assertFalse(photo.exists());
		assertEquals(1, canvas.size());
	}

	@Test
	public void amazonCameraWritesIntoAFolderItMakes() {
		// With the manufacturer set to AMAZON, the test only checks that the output file's parent
		// folder exists as a directory.
		ShadowBuild.setManufacturer("AMAZON");
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(R.id.id_btn_takephoto);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getParentFile().isDirectory());
	}

	@Test
	public void noCameraTellsSo() {
		// The permission is granted but the feature is off, so the result is a toast and no
		// intent.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(R.id.id_btn_takephoto);
		assertEquals(activity.getString(R.string.device_hasnot_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void touchSelectsDragMovesPinchScalesDeleteRemoves() throws Exception {
		// Two pictures from the gallery, each centred: the blue one on top of the red one.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Red 80x80 goes in first and blue 40x40 second, so at the shared centre the blue layer is
		// on top.
		click(R.id.id_btn_art);
		answerGallery(writePicture("red.png", solid(80, 80, Color.RED)));
		click(R.id.id_btn_art);
		answerGallery(writePicture("blue.png", solid(40, 40, Color.BLUE)));
		int centreX = GlobalVariable.WIDTH / 2, centreY = GlobalVariable.HEIGHT / 2;

		// A drag starting at the centre grabs the top layer, blue, and moves it to (250, 100).
		drag(centreX, centreY, 250, 100);
		// The fingers move from 40 apart to 120 apart. The blue layer grows past its old half-size
		// of 20, so the pixel 30 below its centre turns blue.
		pinch(250, 100, 20, 60);
		click(R.id.id_btn_finish);
		// Finish renders the layers into GlobalVariable.mainBitmap. Red is still at the centre
		// because only blue moved.
		Bitmap shown = GlobalVariable.mainBitmap;
		assertEquals(Color.BLUE, shown.getPixel(250, 100));
		assertEquals(Color.BLUE, shown.getPixel(250, 100 + 30));
		assertEquals(Color.RED, shown.getPixel(centreX, centreY));

		// Back in canvas mode, blue no longer covers the centre, so the tap selects red and delete
		// removes it.
		click(R.id.id_btn_back);
		touch(MotionEvent.ACTION_DOWN, centreX, centreY);
		touch(MotionEvent.ACTION_UP, centreX, centreY);
		click(R.id.id_btn_delete);
		assertEquals(1, canvas.size());
		Bitmap snapshot = canvas.getBitmap(true);
		assertEquals(0, Color.alpha(snapshot.getPixel(centreX, centreY)));
		assertEquals(Color.BLUE, snapshot.getPixel(250, 100));
	}

	/** Two fingers on the centre, moved apart from gap to gap2 vertically. */
	private void pinch(float x, float y, float gap, float gap2) {
		// The first finger goes down at y - gap, where twoFingers places pointer 0. Then the
		// second pointer goes down, both spread to gap2, the second lifts, and the first lifts.
		touch(MotionEvent.ACTION_DOWN, x, y - gap);
		// ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits marks the second
		// finger, pointer 1, going down.
		activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, gap));
		activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x, y, gap2));
		activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, gap2));
		touch(MotionEvent.ACTION_UP, x, y - gap2);
	}

	/**
	 * Builds a two-pointer event with ids 0 and 1, both at x, at y - gap and y + gap, so the
	 * fingers are 2 * gap apart.
	 */
	private static MotionEvent twoFingers(int action, float x, float y, float gap) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			coords[i].x = x;
			coords[i].y = i == 0 ? y - gap : y + gap;
		}
		// Down and event times 0, with meta state, button state, device, edge flags, source and
		// flags all 0, and both precisions 1.
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
