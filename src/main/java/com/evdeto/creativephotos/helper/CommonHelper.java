package com.evdeto.creativephotos.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Static helpers shared by the screens: dialogs, permissions, files and picture effects.
 */
public class CommonHelper {
	// Request codes of the permission requests; ParentActivity tells them apart by permission.
	private static final int REQUEST_STORAGE = 100;
	private static final int REQUEST_CAMERA = 101;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An alert with the message and an OK button that only closes it.
	 */
	public static void showWarning(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * An alert with OK, and Cancel too when buttons is 2. OK calls itf.okBtn(okType), Cancel
	 * calls itf.cancelBtn(cancelType).
	 */
	public static void showWarning(Activity activity, String message, int buttons,
			final ItfDialogButtonProcessing itf, final int okType, final int cancelType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				itf.okBtn(okType);
			}
		});
		if (buttons == 2) {
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					itf.cancelBtn(cancelType);
				}
			});
		}
		builder.show();
	}

	public static void showWarningDialog(Activity activity, String message, int buttons,
			ItfDialogButtonProcessing itf, int okType, int cancelType) {
		showWarning(activity, message, buttons, itf, okType, cancelType);
	}

	public static void showDAG(Activity activity, String message, int buttons,
			ItfDialogButtonProcessing itf, int okType, int cancelType) {
		showWarning(activity, message, buttons, itf, okType, cancelType);
	}

	/**
	 * A new bitmap whose pixels are each pixel's grey level plus depth times red, green and
	 * blue, capped at 255, with the alpha kept. Depth 1 with 43, 20, 0 gives sepia; 1 with
	 * zeros gives grey.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, int red,
			int green, int blue) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
			pixels[i] = Color.argb(Color.alpha(p), Math.min(255, grey + depth * red),
					Math.min(255, grey + depth * green), Math.min(255, grey + depth * blue));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * The file decoded and scaled down to fit width x height, keeping its proportions; null
	 * where it can't be read.
	 */
	public static Bitmap scaleBitmapFromUrl(Context context, int width, int height, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;

		// Halves while the picture stays at least the target size, so decoding is cheaper.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null)
			return null;

		float scale = Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight());
		if (scale >= 1)
			return bm;
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
		if (scaled != bm)
			bm.recycle();
		return scaled;
	}

	/**
	 * The sample size for decoding pictures: 1 on a large screen, else 2.
	 */
	public static int tabletOrSmartphone(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 2;
	}

	/**
	 * Tells the media scanner of the file, so that the gallery shows it.
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	public static void deleteFileOne(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * True when granted; else asks for it (ParentActivity takes the answer) and false.
	 */
	public static boolean isStoragePermissionGranted(Activity activity) {
		return isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				REQUEST_STORAGE);
	}

	public static boolean isCameraPermissionGranted(Activity activity) {
		return isPermissionGranted(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
	}

	private static boolean isPermissionGranted(Activity activity, String permission,
			int requestCode) {
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			return true;
		activity.requestPermissions(new String[] { permission }, requestCode);
		return false;
	}

	public static void loadwebsite(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
