/*
 * Shows the finished photo and lets the user switch between the original, a sepia tone and a
 * black-and-white tone, then save it to external storage or send it by email. Tone bitmaps and
 * file work run on plain worker threads, which report back through the three Handlers so dialogs
 * and the image view are only touched on the main thread. tempBmp is the bitmap currently on
 * screen and is what save and email use, falling back to mainBmp before any tone is chosen.
 * progressDialog is shared and is replaced by a new dialog each time a save or email starts.
 */
package com.evdeto.creativephotos.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.creativephotos.helper.CommonHelper;
import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.creativephotos.popup.ActionItem;
import com.evdeto.creativephotos.popup.QuickAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AFinish extends ParentActivity {
	private ImageView id_img_main;
	/**
	 * mainBmp is the same object as GlobalVariable.mainBitmap, so recycling it also recycles the
	 * global bitmap; bmpBlackWhite and bmpSepia cache each tone after its first computation so
	 * later taps skip the worker thread.
	 */
	private Bitmap mainBmp, tempBmp, bmpBlackWhite, bmpSepia;
	ViewGroup id_ly_tablet_phone;
	private Button id_btn_sepia, id_btn_blackwhite, id_btn_color, id_btn_share,
			id_btn_email;
	/**
	 * Set on the main thread before processEffect starts, and read by the worker to decide which
	 * cache slot receives the result.
	 */
	private boolean isBW, isSepia;
	private ProgressDialog progressDialog;
	/**
	 * Created lazily by saveImgtoSdcard and reused for later saves.
	 */
	File cacheDir;
	private QuickAction quick_actionUpload;

	/**
	 * Bound to the main thread's looper because the activity is created there; it closes the
	 * progress dialog and shows whatever tempBmp holds, both for cache hits and for finished
	 * worker results.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			id_img_main.setImageBitmap(tempBmp);
		}
	};
	/**
	 * Filled in by shareEmail on a worker thread and read here on the main thread once that worker
	 * posts its message.
	 */
	Intent emailIntent = null;
	private Handler mHandlerEmail = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				try {
					if (emailIntent != null) {
						startActivity(Intent.createChooser(emailIntent,
								"Complete action using"));
					}
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(AFinish.this, "There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Receives the path produced by saveImgtoSdcard in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// The path is "" when external storage was not mounted or the file could not be
				// written.
				String path = (String) msg.obj;
				if (path.equals("")) {
					popUp();
				} else {
					// Adds the saved file to the gallery before the success dialog is shown.
					CommonHelper.galleryAddPic(getApplicationContext(), path);
					dialog(path);
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initComponents() {
		id_btn_email = (Button) findViewById(R.id.id_btn_email);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Processing...");
		
		id_img_main = (ImageView) findViewById(R.id.id_img_main);
		id_btn_sepia = (Button) findViewById(R.id.id_btn_sepia);
		id_btn_blackwhite = (Button) findViewById(R.id.id_btn_blackwhite);
		id_btn_color = (Button) findViewById(R.id.id_btn_color);
		id_btn_share = (Button) findViewById(R.id.id_btn_share);

		id_img_main.setImageBitmap(GlobalVariable.mainBitmap);

		// Both fields are still null when this runs from onCreate, so these recycle calls only
		// matter if initComponents is called again later.
		if (mainBmp != null)
			mainBmp.recycle();
		if (tempBmp != null)
			tempBmp.recycle();
		mainBmp = GlobalVariable.mainBitmap;
	}

	@Override
	protected void addListenner() {
		id_btn_email.setOnClickListener(this);
		id_btn_sepia.setOnClickListener(this);
		id_btn_blackwhite.setOnClickListener(this);
		id_btn_color.setOnClickListener(this);
		id_btn_share.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9 this allows disk and network calls on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The layout must be set before initComponents and initAdmob, since both look up views
		// with findViewById.
		setContentView(R.layout.a_finish);
		initQuickActionUpload();
		initComponents();
		addListenner();
		initAdmob();
	}

	private void initAdmob() {
		id_ly_tablet_phone = (ViewGroup) findViewById(R.id.id_ly_tablet_phone);
		// The container stays hidden unless the network is available, in which case it is handed
		// to the parent's initAdmob overload.
		id_ly_tablet_phone.setVisibility(View.GONE);
		if (CommonHelper.isNetworkAvailable(getApplicationContext()))
			initAdmob(id_ly_tablet_phone);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_sepia:
			isBW = false;
			isSepia = true;
			// Sepia uses processEffect(1, 43, 20, 0) and black-and-white uses (1, 0, 0, 0); once a
			// tone is cached it is shown at once through handler instead of being recomputed.
			if (bmpSepia != null) {
				tempBmp = bmpSepia;
				handler.sendMessage(new Message());
			} else {
				processEffect(1, 43, 20, 0);
			}
			break;
		case R.id.id_btn_blackwhite:
			isBW = true;
			isSepia = false;
			if (bmpBlackWhite != null) {
				tempBmp = bmpBlackWhite;
				handler.sendMessage(new Message());
			} else {
				processEffect(1, 0, 0, 0);
			}
			break;
		case R.id.id_btn_color:
			// Showing the original needs no processing, only swapping tempBmp back to mainBmp.
			tempBmp = mainBmp;
			handler.sendMessage(new Message());
			break;
		case R.id.id_btn_save:
			threadSaveImg();
			break;
		case R.id.id_btn_share:
			quick_actionUpload.show(v);
			break;
		case R.id.id_btn_email:
			// Emails the tone on screen, or the original if none was chosen.
			Bitmap bbicon = tempBmp != null ? tempBmp : mainBmp;
			if (CommonHelper.isNetworkAvailable(this)) {
				threadEmail(this, "", bbicon);
			} else {
				CommonHelper.showWarning(this,
						getResources().getString(R.string.nointernet));
			}

			break;
		case R.id.id_btn_facebook:
			if (!CommonHelper.isNetworkAvailable(this)) {
				CommonHelper.showWarning(this,
						getResources().getString(R.string.nointernet));
			}

			break;
		case R.id.id_btn_flickr:
			if (!CommonHelper.isNetworkAvailable(this)) {
				CommonHelper.showWarning(this,
						getResources().getString(R.string.nointernet));
			}

			break;
		case R.id.id_btn_shutterfly:
			 
			if (CommonHelper.isNetworkAvailable(this)) {
				showDialog(7);
			} else {
				CommonHelper.showWarning(this,
						getResources().getString(R.string.nointernet));
			}

			break;
		}
	}

	void processEffect(final int alpha, final int red, final int green,
			final int blue) {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// tempBmp is overwritten on the worker thread before handler displays it.
				tempBmp = CommonHelper.createSepiaToningEffect(mainBmp, alpha,
						red, green, blue);
				if (isBW)
					bmpBlackWhite = tempBmp;
				else if (isSepia)
					bmpSepia = tempBmp;
				handler.sendMessage(new Message());
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// tempBmp may point at mainBmp or one of the cached tones, so the same bitmap can reach
		// recycle more than once here.
		if (mainBmp != null)
			mainBmp.recycle();
		if (tempBmp != null)
			tempBmp.recycle();
		if (bmpBlackWhite != null)
			bmpBlackWhite.recycle();
		if (bmpSepia != null)
			bmpSepia.recycle();
		finish();
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}

	private void initQuickActionUpload() {
		quick_actionUpload = new QuickAction(this);

		// Items are added in a fixed order that gives the positions used in onItemClick: 0 save, 1
		// email, 2 Facebook, 3 Twitter, 4 Shutterfly, 5 Flickr.
		ActionItem nextItem = new ActionItem();
		nextItem.setTitle(getResources().getString(R.string.save));
		nextItem.setIcon(getResources().getDrawable(R.drawable.save_on));
		quick_actionUpload.addActionItem(nextItem);
		ActionItem prevItem = new ActionItem();
		prevItem.setTitle(getResources().getString(R.string.email));
		prevItem.setIcon(getResources().getDrawable(R.drawable.email_on));
		quick_actionUpload.addActionItem(prevItem);

		ActionItem fbItem = new ActionItem();
		fbItem.setTitle(getResources().getString(R.string.facebook));
		fbItem.setIcon(getResources().getDrawable(R.drawable.facebook_on));
		quick_actionUpload.addActionItem(fbItem);

		ActionItem twitterItem = new ActionItem();
		twitterItem.setTitle(getResources().getString(R.string.twitter));
		twitterItem.setIcon(getResources().getDrawable(R.drawable.twitter_on));
		quick_actionUpload.addActionItem(twitterItem);

		ActionItem shutterflyItem = new ActionItem();
		shutterflyItem.setTitle(getResources().getString(R.string.shutterfly));
		shutterflyItem.setIcon(getResources()
				.getDrawable(R.drawable.shutterfly_on));
		quick_actionUpload.addActionItem(shutterflyItem);

		ActionItem flickrItem = new ActionItem();
		flickrItem.setTitle(getResources().getString(R.string.flickr));
		flickrItem.setIcon(getResources().getDrawable(R.drawable.flickr_on));
		quick_actionUpload.addActionItem(flickrItem);

		// set listnener for action item clicked
		quick_actionUpload
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(int pos) {
						if (pos == 0) { // Save button
							threadSaveImg();
						} else if (pos == 1) { // Email icon
							Bitmap bbicon = tempBmp != null ? tempBmp : mainBmp;
							if (CommonHelper.isNetworkAvailable(AFinish.this)) {
								threadEmail(AFinish.this, "", bbicon);
							} else {
								CommonHelper.showWarning(AFinish.this,
										getResources().getString(
												R.string.nointernet));
							}
						} else if (pos == 4) { // Shutterfly icon
							// For Shutterfly this only warns when offline and does nothing when
							// online.
							if (!CommonHelper.isNetworkAvailable(AFinish.this)) {
								CommonHelper.showWarning(AFinish.this,
										getResources().getString(
												R.string.nointernet));
							}
						} else if (pos == 5) { // Flickr icon
							// For Flickr, being online shows the no_flick toast, while being
							// offline shows the no-internet warning.
							if (CommonHelper.isNetworkAvailable(AFinish.this)) {
								CommonHelper.showToast(getApplicationContext(),
										getResources().getString(R.string.no_flick));
							} else {
								CommonHelper.showWarning(AFinish.this,
										getResources().getString(
												R.string.nointernet));
							}
						}
					}
				});
	}

	public void shareEmail(Context context, String content, Bitmap bitmap) {
		// Without an attachment the intent stays plain text; the PNG is attached only when a
		// bitmap is given and external storage is mounted.
		emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Check out the CreativePhotos App");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		String to[] = { "" };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

		if (bitmap != null && Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();

			File file = new File(extStorageDirectory, GlobalVariable.IMAGE_NAME);
			// Deletes any earlier attachment so each email sends a freshly written file under the
			// same fixed name.
			file.delete();

			try {

				OutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();

				// These lines run only if writing succeeded; any exception is swallowed and leaves
				// a text-only intent with type plain/text.
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				emailIntent.setType("image/png");
				Uri u = Uri.parse("file://" + file.getAbsolutePath());
				emailIntent.putExtra(Intent.EXTRA_STREAM, u);
			} catch (Exception e) {
			}
		}
	}

	private void threadEmail(final Context context, final String content,
			final Bitmap bitmap) {
		// Replaces the shared progressDialog, which mHandlerEmail later closes.
		progressDialog = ProgressDialog.show(this, "", "Loading...");
		new Thread(new Runnable() {
			public void run() {
				shareEmail(context, content, bitmap);
				// The "" payload is ignored; mHandlerEmail only checks what == 0.
				Message msg = mHandlerEmail.obtainMessage(0, "");
				mHandlerEmail.sendMessage(msg);
			}
		}).start();
	}

	private void threadSaveImg() {
		progressDialog = ProgressDialog.show(this, "", "Saving...");
		new Thread(new Runnable() {
			public void run() {
				// Picks the bitmap on the worker thread at the time it runs, so it saves whatever
				// tone is current then.
				Bitmap bbicon = tempBmp != null ? tempBmp : mainBmp;
				String path = saveImgtoSdcard(bbicon);
				Message msg = mHandler.obtainMessage(0, path);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void dialog(String path) {
		AlertDialog ad = new AlertDialog.Builder(this)
				.setPositiveButton("Ok", null).setTitle("Save to Sdcard.")
				.setMessage("Your photo was saved successfully! \n Path: " + path).create();
		ad.show();
		((TextView) ad.findViewById(android.R.id.message))
				.setGravity(Gravity.LEFT);
	}

	// Save img to sdcard.
	public String saveImgtoSdcard(Bitmap bmp) {
		File f = null;
		// Crops from the top-left corner to GlobalVariable.WIDTH by GlobalVariable.HEIGHT;
		// Bitmap.createBitmap throws if the source is smaller than that, and the crop is made even
		// when storage is not mounted.
		Bitmap bmpTotal = Bitmap.createBitmap(bmp, 0, 0, GlobalVariable.WIDTH,
				GlobalVariable.HEIGHT);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			if (cacheDir == null)
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"CreativePhotos");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			java.util.Date date = new java.util.Date();
			// The name has only one-second resolution, so two saves within the same second map to
			// the same file and the second overwrites the first.
			SimpleDateFormat df = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");

			String name = df.format(date) + ".png";
			f = new File(cacheDir, name);
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(f);
				bmpTotal.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Clearing f makes the method return "", which mHandler turns into the no-SD-card
				// popup.
				f = null;
			}
			// Flush and close happen outside the first try so the stream is closed even when
			// compress ran; a failure here is only logged and the path is still returned.
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns "" when external storage is not mounted or the file could not be written.
		return f != null ? f.toString() : "";
	}

	private void popUp() {
		// Shown for the empty-path case; the only button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.nosdcard_title));
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private String getTimeStamp() {
		// Formats the current time with milliseconds and a numeric zone offset.
		String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		SimpleDateFormat formater = new SimpleDateFormat(format);
		return formater.format(new Date());
	}

	
}
