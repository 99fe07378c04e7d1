package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evdeto.creativephotos.helper.GlobalVariable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app's screens as a user would: taps, touches, popups, and the answers of other apps.
 */
abstract class AppTestBase {
	protected MainActivity activity;

	protected MainActivity startMain() {
		return startMain(new Intent());
	}

	protected MainActivity startMain(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return activity;
	}

	/** Starts MainActivity with a picture, as a caller hands one over. */
	protected MainActivity startMainWith(Bitmap picture) {
		GlobalVariable.mainBitmap = picture;
		return startMain(new Intent().putExtra("EXTRA_BITMAP", true));
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** The pen layer as it shows. */
	protected Bitmap penLayer() {
		View view = activity.findViewById(R.id.id_ds);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work on another thread, running what it posts to the main looper. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.call());
	}

	/** Taps the row with that title in the popup on screen. */
	static void pickPopupItem(String title) {
		// The popup is the newest window.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View row = findText(windows.get(i), title);
			if (row != null) {
				((View) row.getParent()).performClick();
				idle();
				return;
			}
		}
		fail("no popup item " + title);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static File writePicture(String name, Bitmap bitmap) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The saved file's name tells the moment of the save, so saves in other hours or months keep theirs. */
	static void assertNamedForNow(File saved) throws Exception {
		long named = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy").parse(saved.getName()).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - named) < 60000);
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Picks the file as the gallery app would: a MediaProvider row, answered to ACTION_PICK. */
	protected void answerGallery(File picture) {
		MediaProvider.path = picture.getAbsolutePath();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent()
				.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		idle();
	}

	/**
	 * The device's media provider: every row is the file at path, and a scan answers the
	 * scanned file's Uri (Android asks it when a file Uri goes to the camera or to mail).
	 */
	public static class MediaProvider extends ContentProvider {
		static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
