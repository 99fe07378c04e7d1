/*
 * Lets the user build a picture on Android. Camera or gallery photos become movable layers on a
 * gesture canvas (SandboxView). A separate drawing surface (DrawShape) paints lines, shapes,
 * paths, text or erasing onto a pen layer, which is merged into the canvas when painting ends.
 * Finishing flattens the canvas into GlobalVariable.mainBitmap and shows it in an ImageView, where
 * sepia or black-and-white variants are computed on a worker thread into tempBmp and handed back
 * through a Handler; the result can be saved as a PNG or sent with a share intent. Whether
 * canvasView or id_ds is enabled acts as the mode flag, so the two must be switched together;
 * Chartboost and a banner are started at the end of onCreate.
 */
package com.evdeto.creativephotos.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.evdeto.creativephotos.graphics.DrawShape;
import com.evdeto.creativephotos.helper.CommonHelper;
import com.evdeto.creativephotos.helper.ConfigPre;
import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.creativephotos.popup.ActionItem;
import com.evdeto.creativephotos.popup.QuickAction;
import com.evdeto.creativephotos.popup.QuickAction.OnActionItemClickListener;
import com.evdeto.creativephotos.takephoto.AlbumStorageDirFactory;
import com.evdeto.creativephotos.takephoto.BaseAlbumDirFactory;
import com.evdeto.creativephotos.takephoto.FroyoAlbumDirFactory;
import com.evdeto.gestures.SandboxView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class MainActivity extends ParentActivity {

	public static int COLOR_DEFAULT = android.graphics.Color.RED;
	/**
	 * Starts as the paint's initial colour, read in initComponentsPaint, and is replaced by each
	 * colour accepted in the new-background dialog, which also opens with it as the preselected
	 * colour.
	 */
	private int COLOR_B_DEFAULT;
	/**
	 * Created in initComponentsPaint and passed to id_ds.init; the tool, text and colour handlers
	 * change its style and colour in place rather than building a new paint.
	 */
	public static Paint mPaint;
	/**
	 * Stroke width applied to mPaint once, in initComponentsPaint; nothing shown changes it
	 * afterwards.
	 */
	private int stroke_default = 12;

	/**
	 * Text returned by the text dialog (request code 4), passed to id_ds.setText when the text
	 * tool is selected in setSharp.
	 */
	private String TEXT = "";
	ConfigPre config;
	/**
	 * Ad locations that currently hold cached content. The delegate adds a location when the SDK
	 * reports a cache and removes it after a display once the SDK has nothing left there.
	 */
	private ArrayList<String> cachedLocations = new ArrayList<String>();

	/**
	 * Registered in initChartboostPre. Every should* callback returns true, so no request or
	 * display is vetoed, and most did* callbacks only maintain cachedLocations or do nothing.
	 */
	public ChartboostDelegate delegate = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		/*
		 * Remembers the location once an interstitial has been cached there.
		 */
		@Override
		public void didCacheInterstitial(String location) {
			// The location is recorded only if the SDK confirms content is there, and the contains
			// check keeps the list free of duplicates.
			if (Chartboost.hasInterstitial(location)) {
				if (!cachedLocations.contains(location)) {
					cachedLocations.add(location);
				}
			}
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBImpressionError error) {

		}

		@Override
		public void didDismissInterstitial(String location) {

		}

		@Override
		public void didCloseInterstitial(String location) {

		}

		@Override
		public void didClickInterstitial(String location) {

		}

		/*
		 * Forgets the location once its cached interstitial has been shown.
		 */
		@Override
		public void didDisplayInterstitial(String location) {
			if (cachedLocations.contains(location)) {
				// A location stays listed if the SDK still reports another interstitial cached
				// there after this one was shown.
				if (!Chartboost.hasInterstitial(location))
					cachedLocations.remove(location);
			}
		}

		@Override
		public boolean shouldRequestMoreApps(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps(String location) {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps(String location, CBImpressionError error) {

		}

		@Override
		public void didCacheMoreApps(String location) {
			// Same add-once rule as for interstitials, using the more-apps availability check.
			if (Chartboost.hasMoreApps(location)) {
				if (!cachedLocations.contains(location)) {
					cachedLocations.add(location);
				}
			}
		}

		@Override
		public void didDismissMoreApps(String location) {

		}

		@Override
		public void didCloseMoreApps(String location) {

		}

		@Override
		public void didClickMoreApps(String location) {

		}

		@Override
		public void didDisplayMoreApps(String location) {
			// Removed only when no more-apps content is left at the location after display.
			if (cachedLocations.contains(location)) {
				if (!Chartboost.hasMoreApps(location))
					cachedLocations.remove(location);
			}
		}

		@Override
		public void didFailToRecordClick(String uri, CBClickError error) {

		}

		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			// Same add-once rule, using the rewarded-video availability check.
			if (Chartboost.hasRewardedVideo(location)) {
				if (!cachedLocations.contains(location)) {
					cachedLocations.add(location);
				}
			}
		}

		@Override
		public void didFailToLoadRewardedVideo(String location,
				CBImpressionError error) {

		}

		@Override
		public void didDismissRewardedVideo(String location) {

		}

		@Override
		public void didCloseRewardedVideo(String location) {

		}

		@Override
		public void didClickRewardedVideo(String location) {

		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {

		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			// Removed only when no rewarded video is left at the location after display.
			if (cachedLocations.contains(location)) {
				if (!Chartboost.hasRewardedVideo(location))
					cachedLocations.remove(location);
			}
		}

		@Override
		public void willDisplayVideo(String location) {

		}

		@Override
		public void didCacheInPlay(String location) {

		}

		@Override
		public void didFailToLoadInPlay(String location, CBImpressionError error) {

		}

		@Override
		public void didInitialize() {

		}
	};

	/**
	 * isWhiteBlack and isSepia record which effect tempBmp currently holds. Each effect button
	 * clears the other flag, so at most one is true, and resetWhiteBlack_Sepia clears both when
	 * leaving the preview.
	 */
	private boolean isWhiteBlack = false;
	private boolean isSepia = false;
	//1:sepia, 2:whiteblack, 3:color
	private int isWhat = 3;
	/**
	 * Paint-colour picker, rebuilt on each showDialogColor call.
	 */
	AmbilWarnaDialog dialog;
	/**
	 * Background-colour picker, rebuilt on each showDialogColorNewBg call.
	 */
	AmbilWarnaDialog dialogNewBg;
	/**
	 * Gesture canvas holding the photo layers; enabled in canvas mode and disabled while drawing
	 * or previewing.
	 */
	private SandboxView canvasView;
	
	private Button id_btn_quit, id_btn_restart;
	
	private Button id_btn_delete;
	private Button id_btn_art, id_btn_paint;
	private Button id_btn_share, id_btn_takephoto;

	private Button id_btn_cancel_, id_btn_signin;
	private ViewGroup id_ly_function1;
	private ViewGroup id_ly_function2;
	private ViewGroup id_ly_quit_restart;
	private Button id_btn_back;
	private Button id_btn_img_sepia;
	private Button id_btn_img_whiteblack;
	private Button id_btn_img_color;
	private ViewGroup id_ly_share;
	private ViewGroup id_ly_back;
	private ViewGroup id_ly_img_main;
	/**
	 * Drawing surface; enabled and visible only in drawing mode, and it also receives the
	 * activity's raw touch events.
	 */
	private DrawShape id_ds;
	private ImageView id_img_main;
	private ViewGroup id_ly_finish;
	private Animation menuSlideOut;
	private Animation menuSlideIn, left_to_right, top_to_bottom;

	/**
	 * Popup menus. The shape menu opens from id_btn_sharp and the background menu from
	 * id_btn_background; the upload menu is built in onCreate.
	 */
	private QuickAction quick_actionUpload, quick_actionsharp, quick_actionbackground;
	/**
	 * Output URI of the fixed-path capture in takePhotoKindle_1, read back when TAKE_PHOTO_AMAZON
	 * returns.
	 */
	Uri imageUri;
	private EditText id_edt_email, id_edt_password;
	private TextView id_tv_signup;

	/**
	 * Written by myAsyncTask.doInBackground and read in onPostExecute; "" means the save did not
	 * produce a file.
	 */
	String pathFile = "";

	Dialog dialogsht;
	/**
	 * The first accepted new-background colour calls id_ds.initNewBg before setNewBg; later
	 * colours only call setNewBg.
	 */
	private boolean chkClickedNew = false;
	/**
	 * Shared by the effect, email, save and sign-in flows. Several methods replace it with a new
	 * dialog, so each handler dismisses whichever dialog was assigned last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Folder for saved PNGs, created lazily on the first save and reused afterwards.
	 */
	File cacheDir;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Chosen in onCreate by SDK level and used by getAlbumDir to locate the camera album folder.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Absolute path of the empty file created for a camera capture. It is read when TAKE_PHOTO
	 * returns and deleted on cancel; "" when the file could not be created.
	 */
	private String PATH_FIRST = "";

	private Button id_btn_background, id_btn_size, id_btn_sharp, id_btn_color,
			id_btn_erase, id_btn_text, id_btn_clear, id_btn_save, id_btn_finish,
			id_btn_show_hide;
	private Button id_btn_path;
	private ViewGroup id_scrl_main, id_ly_menu;

	ViewGroup id_ly_tablet_phone;
	/**
	 * Holds the last computed effect, or after finishing the same object as
	 * GlobalVariable.mainBitmap. Share and save choose between it and mainBitmap.
	 */
	private Bitmap tempBmp = null;

	/**
	 * The show* helpers play the top-to-bottom animation when true and the left-to-right one
	 * otherwise.
	 */
	boolean is_port;
	/**
	 * Display width and height captured in onCreate. They size the drawing surface, reset its
	 * bounds and bound the scaling of loaded photos.
	 */
	int width;
	int height;

	/**
	 * Runs on the main thread. It first dismisses the progress dialog if showing; what 1 and 2
	 * display tempBmp (sepia or black and white), what 3 displays mainBitmap, and other codes only
	 * dismiss.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				id_img_main.setImageBitmap(tempBmp);
			} else if (msg.what == 2) {
				id_img_main.setImageBitmap(tempBmp);
			} else if (msg.what == 3) {
				id_img_main.setImageBitmap(GlobalVariable.mainBitmap);
			}
		}
	};
	boolean chkFlickr = false;
	boolean chkFlickrUpload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen size is stored both globally and in fields before any component is initialised,
		// since initComponentsPaint and the image loading read it.
		GlobalVariable.WIDTH = width = display.getWidth(); // deprecated
		GlobalVariable.HEIGHT = height = display.getHeight(); // deprecated

		setContentView(R.layout.activity_main);

		// Replaces the thread policy with one that permits everything, so disk or network work on
		// the main thread is not reported by StrictMode.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The upload menu and the progress dialog are created first; the progress dialog must
		// exist before any Handler message arrives.
		initQuickActionUpload();
		initComponentForUpload();

		if (Build.VERSION.SDK_INT >= 8) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
		// Preferences object read when text comes back from the text dialog (config.isfill).
		config = ConfigPre.getConfig(getApplicationContext());
		// Views must be looked up before their listeners are attached: initComponents precedes
		// addListenner, and initComponentsPaint precedes addListennerPaint. id_btn_finish is
		// looked up and wired in both passes.
		initComponents();
		initComponentsPaint();
		addListenner();
		addListennerPaint();
		initQuickActionSharp();
		initQuickActionBackground();
		setAnimation();
		setAnimationFinishEffect();

		// When the launching intent sets EXTRA_BITMAP and a global bitmap exists, it becomes the
		// canvas background; GlobalVariable.reset then clears the shared state.
		boolean hasBitmap = getIntent().getBooleanExtra("EXTRA_BITMAP", false);

		if (hasBitmap && null != GlobalVariable.mainBitmap) {
			canvasView.setBackground(this, GlobalVariable.mainBitmap);
			GlobalVariable.reset();
			free();
		}

		// The menu toggle state comes from the layout's initial visibility of id_ly_menu, and the
		// toggle icon is set to match.
		isShowAllQuestion = id_ly_menu.getVisibility() == View.VISIBLE ? true
				: false;
		if (isShowAllQuestion) {
			id_btn_show_hide.setBackgroundResource(R.drawable.btn_just_click_left);
		} else {
			id_btn_show_hide.setBackgroundResource(R.drawable.btn_just_click_right);

		}

		// Starts in canvas mode: canvas visible and enabled, drawing surface disabled and hidden.
		canvasView.setVisibility(View.VISIBLE);
		canvasView.setEnabled(true);
		id_ds.setEnabled(false);
		id_ds.setVisibility(View.GONE);

		initChartboostPre();
		initAdmob();
	}

	/**
	 * Asks the runtime for a garbage collection twice; used after bitmap-heavy steps.
	 */
	private void free() {
		System.gc();
		Runtime.getRuntime().gc();

	}

	/**
	 * Starts the SDK with the app id and signature and turns off its automatic activity callbacks.
	 * That is why onCreate, onStart, onStop, onDestroy and onBackPressed forward to Chartboost by
	 * hand.
	 */
	private void initChartboostPre() {

		// Configure Chartboost
		 Chartboost.startWithAppId(this, GlobalVariable.CHARTBOOST_APP_ID,
				 GlobalVariable.CHARTBOOST_APP_SIGNATURE);

		Chartboost.setActivityCallbacks(false);
		Chartboost.setDelegate(delegate);

		// sets logging output to all (only recommended for debugging)
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);

		Chartboost.onCreate(this);

		initChartboost();
	}

	/**
	 * Shows the Home Screen interstitial if one is already cached, otherwise only requests
	 * caching, so a first run normally shows nothing here.
	 */
	private void initChartboost() {
		if (Chartboost.hasInterstitial("Home Screen")) {
			Chartboost.showInterstitial("Home Screen");
		} else {
			Chartboost.cacheInterstitial("Home Screen");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	/**
	 * Recycles the canvas layers, frees the global bitmaps and drops tempBmp before requesting
	 * collection.
	 */
	private void freeAllMM() {
		canvasView.recycleAll();
		GlobalVariable.freeAll();

		tempBmp = null;

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
		// The SDK is notified before bitmaps are freed and before the superclass teardown.
		Chartboost.onDestroy(this);
		freeAllMM();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it. Otherwise continue as
		// normal.
		if (Chartboost.onBackPressed())
			return;
		else
			CommonHelper.showWarning(this,
					getResources().getString(R.string.start_over), 2, this, 0,
					0);
	}

	/**
	 * set animation
	 */
	private void setAnimation() {
		// Slide animations for hiding (bottom_top) and showing (top_bottom) the tool menu.
		menuSlideOut = AnimationUtils.loadAnimation(this,
				R.anim.bottom_top);
		menuSlideIn = AnimationUtils.loadAnimation(this, R.anim.top_bottom);
	}

	private void setAnimationFinishEffect() {
		// Entry animations for the function bars; which one plays depends on is_port.
		left_to_right = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_to_right_btn);
		top_to_bottom = AnimationUtils.loadAnimation(this, R.anim.top_bottom);
	}

	/**
	 * Shows the first function bar (photo, gallery, paint, finish) with the entry animation.
	 */
	private void showStart() {
		// show button at main
		id_ly_function1.setVisibility(View.VISIBLE);
		if (is_port)
			id_ly_function1.startAnimation(top_to_bottom);
		else
			id_ly_function1.startAnimation(left_to_right);
	}

	/**
	 * Shows the drawing tool bar with the entry animation.
	 */
	private void showPaint() {

		id_ly_function2.setVisibility(View.VISIBLE);
		if (is_port)
			id_ly_function2.startAnimation(top_to_bottom);
		else
			id_ly_function2.startAnimation(left_to_right);
	}

	/**
	 * Shows the share bar used in preview mode.
	 */
	private void showShare() {
		id_ly_share.setVisibility(View.VISIBLE);
		if (is_port)
			id_ly_share.startAnimation(top_to_bottom);
		else
			id_ly_share.startAnimation(left_to_right);
	}

	/**
	 * Clears the global bitmap state and tempBmp, then requests collection; used when leaving the
	 * preview.
	 */
	private void freeBitmap() {
		GlobalVariable.reset();
		tempBmp = null;
		free();
	}

	private void resetWhiteBlack_Sepia() {
		isWhiteBlack = false;
		isSepia = false;
	}

	/**
	 * click event
	 */
	@Override
	public void onClick(View v) {
		// Each click first requests a collection, then dispatches on the view id.
		free();
		switch (v.getId()) {
		case R.id.id_btn_show_hide:
			// Toggles the tool menu and swaps the toggle icon so it reflects the new state.
			if (isShowAllQuestion) {
				hideView();
				id_btn_show_hide
						.setBackgroundResource(R.drawable.btn_just_click_right);
			} else {
				showView();
				id_btn_show_hide
						.setBackgroundResource(R.drawable.btn_just_click_left);
			}
			break;

		case R.id.id_btn_color:
			showDialogColor();
			break;

		case R.id.id_btn_save:
			// Saving runs on an AsyncTask; the task's constructor shows the progress dialog.
			myAsyncTask mas = new myAsyncTask();
			mas.execute();
			break;
		case R.id.id_btn_share:

			// Uses the effect image only when an effect is selected (isWhat 1 or 2) and has been
			// computed. Example: after tapping sepia and then colour, isWhat is 3, so mainBitmap
			// is shared even though tempBmp still holds the sepia result.
			Bitmap bbicon = null ;
			if(isWhat != 3 && tempBmp != null){
				bbicon = tempBmp;
			}else{
				bbicon = GlobalVariable.mainBitmap;
			}
				
			// threadEmail runs only with a network; otherwise a no-internet warning is shown.
			if(CommonHelper.isNetworkAvailable(this))
				threadEmail(this, "", bbicon);
			else{
				CommonHelper.showWarning(this,getResources().getString(R.string.nointernet), 1, itfDialogButtonProcessing, -1, -1);
			}
			break;

		case R.id.id_btn_quit:
			quit();
			
			break;

		case R.id.id_btn_restart:
			onBackPressed();
			break;

		case R.id.id_btn_finish:
			// Two-stage finish. In drawing mode it merges the pen layer into the canvas, clears
			// the layer and returns to canvas mode; in canvas mode it flattens the canvas and
			// opens the preview.
			if(id_ds.isEnabled()){
				
				id_ly_quit_restart.setVisibility(View.VISIBLE);
				
				id_ly_function2.setVisibility(View.GONE);
				showStart();
				canvasView.setEnabled(true);
				id_ds.setEnabled(false);
				id_ds.setVisibility(View.GONE);
				//add the pen layer bitmap to canvasView
				addPenLayerToMainBitMap();
				//clear the pen layer
				clear();		
				
			}
			else if (canvasView.isEnabled()) {
				id_ly_quit_restart.setVisibility(View.GONE);
				
				// The canvas is flattened into one bitmap that the preview, effects, save and
				// share all use.
				GlobalVariable.mainBitmap = canvasView.getBitmap(true);
				// tempBmp points at the same bitmap, so share or save before any effect still
				// outputs the finished picture.
				tempBmp = GlobalVariable.mainBitmap;
				id_ly_function1.setVisibility(View.GONE);
				showShare();
				// an view bitmap
				canvasView.setVisibility(View.GONE);
				id_ly_finish.setVisibility(View.GONE);
				// hien thi image view
				id_ly_back.setVisibility(View.VISIBLE);
				id_ly_img_main.setVisibility(View.VISIBLE);
				id_img_main.setImageBitmap(GlobalVariable.mainBitmap);
				// In preview neither the canvas nor the drawing surface is enabled, so a photo
				// returned from the camera or gallery at this point is not placed anywhere.
				canvasView.setEnabled(false);
			}

			break;

		case R.id.id_btn_back:
			// Leaves the preview. Bitmap state and effect flags are cleared so the next finish
			// recomputes effects from the new flattened image.
			id_ly_quit_restart.setVisibility(View.VISIBLE);

			tempBmp = null;
			freeBitmap();
			resetWhiteBlack_Sepia();
			Runtime.getRuntime().gc();
			System.gc();
			id_ly_share.setVisibility(View.GONE);

			showStart();

			id_ly_back.setVisibility(View.GONE);
			canvasView.setVisibility(View.VISIBLE);
			id_ly_finish.setVisibility(View.VISIBLE);
			id_ly_img_main.setVisibility(View.GONE);
			canvasView.setEnabled(true);

			break;

		case R.id.id_btn_img_sepia:
			
			// Selects sepia. A sepia result already in tempBmp is redisplayed through the handler;
			// otherwise it is computed with arguments 1, 43, 20, 0.
			isWhat = 1;
			if (isSepia && tempBmp != null) {
				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);
			} else {
				isSepia = true;
				isWhiteBlack = false;
				processEffect(1, 43, 20, 0);
			}
			break;

		case R.id.id_btn_img_whiteblack:
			// Same caching rule as sepia; black and white is computed with arguments 1, 0, 0, 0.
			isWhat = 2;
			if (isWhiteBlack && tempBmp != null) {
				Message msg = handler.obtainMessage(2);
				handler.sendMessage(msg);
			} else {
				isWhiteBlack = true;
				isSepia = false;
				processEffect(1, 0, 0, 0);
			}
			break;

		case R.id.id_btn_img_color:
			// Shows the untouched mainBitmap but keeps tempBmp, so switching back to the last
			// effect redisplays it without recomputing.
			isWhat = 3;
			Message msg = handler.obtainMessage(3);
			handler.sendMessage(msg);
			break;
		case R.id.id_btn_paint:
			// Entering drawing mode requires IS_FREE_VERSION to be true and the canvas to hold
			// fewer than MAX_IMG layers; otherwise the add-another warning is shown.
			if(GlobalVariable.IS_FREE_VERSION && canvasView.size() < GlobalVariable.MAX_IMG){
				id_ly_quit_restart.setVisibility(View.GONE);
				
				// Starts from an empty pen layer, clears the canvas selection with setFocus(-1),
				// and resets the drawing bounds to the full screen before the surface becomes
				// visible.
				clear();
				canvasView.setFocus(-1);
				canvasView.setEnabled(false);
				id_ds.setEnabled(true);
				id_ds.resetTopLeftBottomRight(width, height);
				id_ds.setVisibility(View.VISIBLE);
				id_ly_function1.setVisibility(View.GONE);

				showPaint();
			}else{
				CommonHelper.showWarningDialog(this, getResources().getString(R.string.add_another), 1, itfDialogButtonProcessing, -1, -1);
			}
			break;

			
		case R.id.id_btn_art:
			if(GlobalVariable.IS_FREE_VERSION && canvasView.size() < GlobalVariable.MAX_IMG){
				// Marks the pending storage access as type 1 before the permission check, so a
				// later grant can be matched to the gallery request; the picker opens here only if
				// permission is already granted.
				GlobalVariable.TYPE_ACCSESS_STORAGE = 1;
				if (CommonHelper.isStoragePermissionGranted(this)) {
					callGallery();
				}	
			}else{
				CommonHelper.showWarningDialog(this, getResources().getString(R.string.add_another), 1, itfDialogButtonProcessing, -1, -1);
			}
		
			break;
			
		case R.id.id_btn_takephoto:
			// Same layer limit as paint and art; the camera opens here only when the permission
			// check returns true.
			if (GlobalVariable.IS_FREE_VERSION && canvasView.size() < GlobalVariable.MAX_IMG) {

				if (CommonHelper.isCameraPermissionGranted(this)) {
					takePhoto();
				}
			} else {
				CommonHelper.showWarningDialog(this,
						getResources().getString(R.string.add_another), 1,
						itfDialogButtonProcessing, -1, -1);
			}
			break;

		case R.id.id_btn_delete:
			// Removes the selected layer from the canvas.
			canvasView.deleteSelectedBitmap();
			free();
			break;
		case R.id.id_btn_sharp:
			quick_actionsharp.show(v);
			break;
		case R.id.id_btn_size:
			
			// Opens ASize with request code 5.
			Intent it = new Intent(this, ASize.class);
			startActivityForResult(it, 5);
			
			break;
		case R.id.id_btn_background:
			quick_actionbackground.show(v);
			break;
		case R.id.id_btn_erase:
			// Erase uses stroke style, replacing any fill style left by a filled shape.
			mPaint.setStyle(Paint.Style.STROKE);
			setSharp("erase");
			break;
		case R.id.id_btn_text:
			setText();
			break;

		case R.id.id_btn_path:
			mPaint.setStyle(Paint.Style.STROKE);
			setSharp("path");
			break;

		case R.id.id_btn_clear:
			// Resets the drawing bounds to the full screen and clears the pen layer.
			id_ds.resetTopLeftBottomRight(width, height);
			clear();
			break;

		
		}
	}

	private void addPenLayerToMainBitMap() {
		// The pen layer is added only when it holds a bitmap, at its recorded left and top
		// offsets, so it lands where it was drawn on screen.
		if(id_ds.getBmpTotal() != null){
			canvasView.addBitmap(id_ds.getBmpTotal(), id_ds.getLeft1(), id_ds.getTop1());
		}
	}

	/**
	 * Writes the picture on screen as a PNG under CreativePhotos: tempBmp while an effect is
	 * selected, else mainBitmap, by the same rule as share. "" is returned when storage was not
	 * mounted or the file could not be written.
	 */
	public String saveImgtoSdcard() {
		File f = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"CreativePhotos");
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			Date date = new Date();
			// Names start with seconds, then minutes, hours, day, month and year. Two saves in the
			// same second produce the same name, and the second write replaces the first file.
			SimpleDateFormat df = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");

			String name = df.format(date) + ".png";
			f = new File(cacheDir, name);
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(f);
				// Same choice as the share button: tempBmp while an effect is selected and
				// computed, else mainBitmap.
				if (isWhat != 3 && tempBmp != null) {
					tempBmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				} else {
					GlobalVariable.mainBitmap.compress(Bitmap.CompressFormat.PNG,
							100, outStream);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A file that could not be opened makes the method return "".
				f = null;
			}

			try {
				// The stream is flushed and closed only if it was opened; a close failure is
				// logged and the path is still returned.
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f != null ? f.toString() : "";
	}

	private void clear() {
		// Clears the pen layer on the drawing surface.
		id_ds.setClear();
	}

	/**
	 * True while the tool menu is visible; set by showView and hideView and first read from the
	 * layout in onCreate.
	 */
	boolean isShowAllQuestion;

	private void showView() {
		// Visibility changes before the animation starts, so the hide animation runs on a view
		// that is already GONE.
		id_ly_menu.setVisibility(View.VISIBLE);
		id_ly_menu.startAnimation(menuSlideIn);
		isShowAllQuestion = true;
	}

	private void hideView() {
		id_ly_menu.setVisibility(View.GONE);
		id_ly_menu.startAnimation(menuSlideOut);
		isShowAllQuestion = false;
	}

	

	private void setText() {
		// The chosen text returns to onActivityResult under request code 4.
		Intent it = new Intent(this, ATextDialogActivity.class);
		startActivityForResult(it, 4);
	}

	@Override
	protected void initComponents() {
		// Looks up the canvas-mode and preview views; the paint views are looked up in
		// initComponentsPaint.
		id_ly_quit_restart = (ViewGroup)findViewById(R.id.id_ly_quit_restart);
		canvasView = (SandboxView) findViewById(R.id.main_canvas_view);
		id_btn_delete = (Button) findViewById(R.id.id_btn_delete);
		id_btn_art = (Button) findViewById(R.id.id_btn_art);
		id_btn_paint = (Button) findViewById(R.id.id_btn_paint);
		
		id_btn_restart = (Button) findViewById(R.id.id_btn_restart);

		id_ly_function1 = (ViewGroup) findViewById(R.id.id_ly_function1);
		// The first function bar starts visible and the drawing bar hidden, matching the canvas
		// mode set at the end of onCreate.
		id_ly_function1.setVisibility(View.VISIBLE);

		id_ly_function2 = (ViewGroup) findViewById(R.id.id_ly_function2);
		id_ly_function2.setVisibility(View.GONE);

		id_btn_finish = (Button) findViewById(R.id.id_btn_finish);
		id_ly_menu = (ViewGroup) findViewById(R.id.id_ly_menu);


		id_ly_img_main = (ViewGroup) findViewById(R.id.id_ly_img_main);
		id_btn_back = (Button) findViewById(R.id.id_btn_back);
		id_img_main = (ImageView) findViewById(R.id.id_img_main);

		id_ly_share = (ViewGroup) findViewById(R.id.id_ly_share);
		id_btn_quit = (Button) findViewById(R.id.id_btn_quit);
		id_ly_back = (ViewGroup) findViewById(R.id.id_ly_back);
		id_ly_finish = (ViewGroup) findViewById(R.id.id_ly_finish);

		id_btn_img_sepia = (Button) findViewById(R.id.id_btn_img_sepia);
		id_btn_img_whiteblack = (Button) findViewById(R.id.id_btn_img_whiteblack);
		id_btn_img_color = (Button) findViewById(R.id.id_btn_img_color);

		
		id_btn_share = (Button) findViewById(R.id.id_btn_share);
		id_btn_takephoto = (Button) findViewById(R.id.id_btn_takephoto);
	}

	@Override
	protected void addListenner() {
		id_btn_takephoto.setOnClickListener(this);
		id_btn_delete.setOnClickListener(this);

		id_btn_art.setOnClickListener(this);
		id_btn_paint.setOnClickListener(this);
		id_btn_restart.setOnClickListener(this);
		id_btn_finish.setOnClickListener(this);
		id_btn_back.setOnClickListener(this);
		id_btn_quit.setOnClickListener(this);

		id_btn_img_sepia.setOnClickListener(this);
		id_btn_img_whiteblack.setOnClickListener(this);
		id_btn_img_color.setOnClickListener(this);

		
		id_btn_share.setOnClickListener(this);
	}

	protected void addListennerPaint() {
		id_btn_path.setOnClickListener(this);
		id_btn_sharp.setOnClickListener(this);
		id_btn_color.setOnClickListener(this);
		id_btn_size.setOnClickListener(this);
		id_btn_background.setOnClickListener(this);
		id_btn_erase.setOnClickListener(this);
		id_btn_text.setOnClickListener(this);
		id_btn_clear.setOnClickListener(this);
		id_btn_save.setOnClickListener(this);
		id_btn_finish.setOnClickListener(this);
		id_btn_show_hide.setOnClickListener(this);
	}

	protected void initComponentsPaint() {
		// The shared paint is configured before id_ds.init receives it: anti-aliased, round joins
		// and caps, white stroke of stroke_default width.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(R.color.white));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(stroke_default);
		// The white starting colour doubles as the initial default for the new-background picker.
		COLOR_B_DEFAULT = mPaint.getColor();

		id_ds = (DrawShape) findViewById(R.id.id_ds);
		id_ds.init(width, height, mPaint);

		id_scrl_main = (ViewGroup) findViewById(R.id.id_scrl_main);
		id_scrl_main.setVisibility(View.VISIBLE);

		id_btn_sharp = (Button) findViewById(R.id.id_btn_sharp);
		id_btn_color = (Button) findViewById(R.id.id_btn_color);
		id_btn_size = (Button) findViewById(R.id.id_btn_size);
		id_btn_background = (Button) findViewById(R.id.id_btn_background);
		id_btn_erase = (Button) findViewById(R.id.id_btn_erase);
		id_btn_text = (Button) findViewById(R.id.id_btn_text);
		id_btn_clear = (Button) findViewById(R.id.id_btn_clear);
		id_btn_save = (Button) findViewById(R.id.id_btn_save);
		id_btn_finish = (Button) findViewById(R.id.id_btn_finish);

		id_btn_show_hide = (Button) findViewById(R.id.id_btn_show_hide);
		// Toggle icon set to the collapsed state; onCreate overwrites it from the menu's real
		// visibility.
		id_btn_show_hide.setBackgroundResource(R.drawable.btn_just_click_right);

		id_btn_path = (Button) findViewById(R.id.id_btn_path);
	}

	
	
	/**
	 * --------------- QUICK ACTION ------------------
	 */
	private void initQuickActionSharp() {
		// Items are added in a fixed order, and the click listener relies on it: 0 line, 1 and 2
		// circle, 3 and 4 ellipse, 5 and 6 rectangle, each pair filled then outlined.
		quick_actionsharp = new QuickAction(this);

		ActionItem line = new ActionItem();
		line.setTitle(getResources().getString(R.string.line));
		 line.setIcon(getResources().getDrawable(R.drawable.line));
		quick_actionsharp.addActionItem(line);

		ActionItem circleFill = new ActionItem();
		circleFill.setTitle(getResources().getString(R.string.circlefill));
		circleFill.setIcon(getResources()
				.getDrawable(R.drawable.circle_fill));
		quick_actionsharp.addActionItem(circleFill);

		ActionItem circleStroke = new ActionItem();
		circleStroke.setTitle(getResources()
				.getString(R.string.circlestroke));
		circleStroke.setIcon(getResources().getDrawable(
				R.drawable.circle_stroke));
		quick_actionsharp.addActionItem(circleStroke);

		ActionItem ellipseFill = new ActionItem();
		ellipseFill.setTitle(getResources()
				.getString(R.string.ellipsefill));
		ellipseFill.setIcon(getResources().getDrawable(
				R.drawable.ellipse_fill));
		quick_actionsharp.addActionItem(ellipseFill);

		ActionItem ellipseStroke = new ActionItem();
		ellipseStroke.setTitle(getResources().getString(
				R.string.ellipsestroke));
		ellipseStroke.setIcon(getResources().getDrawable(
				R.drawable.ellipse_stroke));
		quick_actionsharp.addActionItem(ellipseStroke);

		ActionItem rectFill = new ActionItem();
		rectFill.setTitle(getResources().getString(R.string.rectfill));
		rectFill.setIcon(getResources().getDrawable(R.drawable.rect_fill));
		quick_actionsharp.addActionItem(rectFill);

		ActionItem rectStroke = new ActionItem();
		rectStroke.setTitle(getResources().getString(R.string.rectstroke));
		rectStroke.setIcon(getResources()
				.getDrawable(R.drawable.rect_stroke));
		quick_actionsharp.addActionItem(rectStroke);

		quick_actionsharp
				.setOnActionItemClickListener(new OnActionItemClickListener() {

					@Override
					public void onItemClick(int pos) {
						// The paint style is set before setSharp so the chosen tool draws with it;
						// the line case leaves the current style unchanged.
						switch (pos) {
						case 0:
							setSharp("line");
							break;
						case 1:
							mPaint.setStyle(Paint.Style.FILL);
							setSharp("circle");
							break;
						case 2:
							mPaint.setStyle(Paint.Style.STROKE);
							setSharp("circle");
							break;
						case 3:
							mPaint.setStyle(Paint.Style.FILL);
							setSharp("ellipse");
							break;
						case 4:
							mPaint.setStyle(Paint.Style.STROKE);
							setSharp("ellipse");
							break;
						case 5:
							mPaint.setStyle(Paint.Style.FILL);
							setSharp("rect");
							break;
						case 6:
							mPaint.setStyle(Paint.Style.STROKE);
							setSharp("rect");
							break;

						default:
							break;
						}
					}
				});
	}

	private void initQuickActionBackground() {
		// Item order is 0 new colour background, 1 gallery, 2 camera, matching the listener's
		// switch.
		quick_actionbackground = new QuickAction(this);

		ActionItem bg_new = new ActionItem();
		bg_new.setTitle(getResources().getString(R.string.bg_new));
		bg_new.setIcon(getResources().getDrawable(R.drawable.new_on));
		quick_actionbackground.addActionItem(bg_new);

		ActionItem bg_gallery = new ActionItem();
		bg_gallery.setTitle(getResources().getString(R.string.bg_gallery));
		bg_gallery.setIcon(getResources().getDrawable(R.drawable.galerry_on));
		quick_actionbackground.addActionItem(bg_gallery);

		ActionItem bg_takephoto = new ActionItem();
		bg_takephoto.setTitle(getResources().getString(R.string.bg_takephoto));
		bg_takephoto.setIcon(getResources().getDrawable(R.drawable.takephoto));
		quick_actionbackground.addActionItem(bg_takephoto);

		quick_actionbackground
				.setOnActionItemClickListener(new OnActionItemClickListener() {

					@Override
					public void onItemClick(int pos) {
						switch (pos) {
						case 0:// bg new
							showDialogColorNewBg();
							break;
						case 1:// bg gallery
							// Same storage-type flag and permission gate as the art button; the
							// returned photo is placed according to which mode is enabled.
							GlobalVariable.TYPE_ACCSESS_STORAGE = 1;
							if (CommonHelper.isStoragePermissionGranted(MainActivity.this)) {
								callGallery();
							}
							break;
						case 2:// bg takephoto
							
							if (CommonHelper.isCameraPermissionGranted(MainActivity.this)) {
								takePhoto();
							}
							break;
						}
					}
				});
	}

	private void showDialogColorNewBg() {
		// Preselects the last background colour chosen, or the paint's initial white before any
		// choice.
		int defaultColor = COLOR_B_DEFAULT;
		dialogNewBg = new AmbilWarnaDialog(this, defaultColor,
				new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// The accepted colour is stored both globally and in COLOR_B_DEFAULT, so
						// the next dialog opens with it.
						GlobalVariable.BACKGROUND_COLOR_DEFAULT = COLOR_B_DEFAULT = color;
						if (!chkClickedNew) {
							chkClickedNew = true;
							
							id_ds.initNewBg();
							id_ds.setNewBg(color);
						} else {
							id_ds.setNewBg(color);
						}
						// Called after each background change, as after the paint-colour and text
						// changes.
						id_ds.setNotRedraw();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialogNewBg.show();
	}

	
	private void showDialogColor() {
		// Preselects the paint's current colour; accepting changes the shared paint in place.
		int defaultColor = mPaint.getColor();
		dialog = new AmbilWarnaDialog(this, defaultColor,
				new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mPaint.setColor(color);
						id_ds.setNotRedraw();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

	@Override
	public void takePhoto() {
		// Devices without a camera get a toast. Devices whose manufacturer matches the string
		// checked below use the fixed-path capture; all others use a per-capture file.
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			if (Build.MANUFACTURER.equalsIgnoreCase("AMAZON")) {
				takePhotoKindle_1();
			} else {
				dispatchTakePictureIntent(GlobalVariable.TAKE_PHOTO);
			}
		} else {
			CommonHelper.showToast(
					getApplicationContext(),
					getResources().getString(R.string.device_hasnot_camera));
		}

	}

	private void dispatchTakePictureIntent(int actionCode) {

		// The output file is created before launch so EXTRA_OUTPUT can point at it and
		// onActivityResult can read the photo from PATH_FIRST.
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		
		File f;
		try {
			f = setUpPhotoFile();
			PATH_FIRST = f.getAbsolutePath();

			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			// When no file could be created, the capture still starts without EXTRA_OUTPUT, and
			// PATH_FIRST is "" so a cancel deletes nothing.
			PATH_FIRST = "";
		}
		// The path is registered with the gallery before the camera writes to it; this happens
		// even when the path is "".
		createPhoto(PATH_FIRST);
		startActivityForResult(takePictureIntent, actionCode);
	}

	private void createPhoto(String PATH) {
		// Passes the path to the helper's gallery registration.
		CommonHelper.galleryAddPic(getApplicationContext(), PATH);
	}

	private File setUpPhotoFile() throws IOException {
		// createImageFile makes the file; PATH_FIRST is also set here, before
		// dispatchTakePictureIntent sets it again.
		File f = createImageFile();
		PATH_FIRST = f.getAbsolutePath();

		return f;
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// File.createTempFile adds a unique part and creates the empty file, giving names like
		// IMG_<yyyyMMdd_HHmmss>_<unique>.jpg. A null album directory makes it fall back to the
		// system temp folder.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
		return imageF;
	}

	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false for a folder that already exists, so the exists check
				// separates that case from a real failure, which shows a warning and returns null.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						String str_message = "failed to create directory, please try this application again";
						CommonHelper.showWarningDialog(this, str_message, 1, itfDialogButtonProcessing, -1, -1);
						storageDir = null;
					}
				}
			}
		} else {
			// Warning
			String str_message = "External storage is not mounted READ/WRITE.";
			CommonHelper.showToast(getApplicationContext(), str_message);
		}

		return storageDir;
	}

	private String getAlbumName() {
		// Folder name passed to the album factory.
		return "CreativePhotos";
	}

	public void takePhotoKindle_1() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Always the same temp path under the app's folder; any old file is deleted first so the
		// result cannot be a stale capture.
		File dir = new File(Environment.getExternalStorageDirectory(),
				getResources().getString(R.string.app_name) + "/temp/");
		File photo = new File(Environment.getExternalStorageDirectory(),
				getResources().getString(R.string.app_name) + "/temp/Pic.tmp");
		if (!dir.exists())
			dir.mkdirs();
		if (photo.exists())
			photo.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		// Remembered so the TAKE_PHOTO_AMAZON result can read the image back from the same URI.
		imageUri = Uri.fromFile(photo);

		startActivityForResult(intent, GlobalVariable.TAKE_PHOTO_AMAZON);
	}

	@Override
	protected void callGallery() {
		// System picker over external images; the result arrives under GlobalVariable.GALERRY.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, GlobalVariable.GALERRY);
	}

	
	private void setSharp(String sharp) {
		// Every tool mode on the drawing surface is cleared first, so only the named tool stays
		// active; a name not listed below leaves none active.
		id_ds.removeLine();
		id_ds.removeCircle();
		id_ds.removeRect();
		id_ds.removePath();
		id_ds.removeEllipse();
		id_ds.removeText();
		id_ds.removeErase();
		id_ds.removeClear();

		if (sharp.equalsIgnoreCase("line")) {
			id_ds.setLine();
		} else if (sharp.equalsIgnoreCase("circle")) {
			id_ds.setCircle();
		} else if (sharp.equalsIgnoreCase("rect")) {
			id_ds.setRect();
		} else if (sharp.equalsIgnoreCase("path")) {
			id_ds.setPath();
		} else if (sharp.equalsIgnoreCase("ellipse")) {
			id_ds.setEllipse();
		} else if (sharp.equalsIgnoreCase("text")) {
			id_ds.setText(TEXT);

		} else if (sharp.equalsIgnoreCase("erase")) {
			id_ds.setErase();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Options options = new Options();
		// Sample size chosen by the helper from the device type.
		options.inSampleSize = CommonHelper
				.tabletOrSmartphone(getApplicationContext());
		
		if (resultCode == RESULT_OK) {
			if (requestCode == GlobalVariable.TAKE_PHOTO || requestCode == GlobalVariable.GALERRY) {
				Uri selectedImage = null;
				
				// Only the gallery result carries a content URI; camera results are read from
				// PATH_FIRST.
				if (data != null && requestCode == GlobalVariable.GALERRY) {
					selectedImage = data.getData();

				} 

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				try {
					String picturePath = "";
					if (requestCode == GlobalVariable.GALERRY && selectedImage != null) {
						// The DATA column of the picked item gives its file path, which is needed
						// for scaling and EXIF reading.
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						try {
							cursor.moveToFirst();

							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							picturePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
					} else if (requestCode == GlobalVariable.TAKE_PHOTO) {
						picturePath = PATH_FIRST;
					}

					// The image is loaded scaled to the screen size to bound memory use.
					Bitmap bm = CommonHelper.scaleBitmapFromUrl(
							getApplicationContext(), width, height,
							picturePath);
					String exifOrientation = "";
					try {
						ExifInterface exif = new ExifInterface(picturePath);
						exifOrientation = exif
								.getAttribute(ExifInterface.TAG_ORIENTATION);

					} catch (IOException e) {
						e.printStackTrace();
					}

					if (bm != null) {
						Matrix matrix = new Matrix();
						// EXIF orientation values 6, 3 and 8 are rotated by 90, 180 and 270
						// degrees so the photo appears upright; other values leave it unrotated.
						if (exifOrientation.equalsIgnoreCase("6")) {
							matrix.postRotate(90);
							bm = Bitmap
									.createBitmap(bm, 0, 0, bm.getWidth(),
											bm.getHeight(), matrix, true);
						} else if (exifOrientation.equalsIgnoreCase("3")) {
							matrix.postRotate(180);
							bm = Bitmap
									.createBitmap(bm, 0, 0, bm.getWidth(),
											bm.getHeight(), matrix, true);
						} else if (exifOrientation.equalsIgnoreCase("8")) {
							matrix.postRotate(270);
							bm = Bitmap
									.createBitmap(bm, 0, 0, bm.getWidth(),
											bm.getHeight(), matrix, true);
						}
						// The previous background bitmap is recycled before a new photo is stored,
						// even if the new one ends up on the canvas.
						if (GlobalVariable.bmpGlo != null) {
							GlobalVariable.bmpGlo.recycle();
						}
						// In drawing mode the photo becomes the drawing background; in canvas mode
						// it is added as a new layer.
						if(id_ds.isEnabled()){
							GlobalVariable.bmpGlo = bm;
							id_ds.setBG();
						}else if(canvasView.isEnabled()){
							canvasView.addBitmap(bm);
							tempBmp = null;
						}
						
						free();
					}
					
				} catch (Exception e) {
					Toast.makeText(this, "Can't load image", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (requestCode == GlobalVariable.TAKE_PHOTO_AMAZON) {
				// The fixed-path capture is read at full size through MediaStore; unlike the other
				// path there is no scaling or EXIF rotation.
				Uri selectedImage = imageUri;
				getContentResolver().notifyChange(selectedImage, null);
				ContentResolver cr = getContentResolver();
				Bitmap bitmap;
				try {
					bitmap = android.provider.MediaStore.Images.Media
							.getBitmap(cr, selectedImage);
					if (GlobalVariable.bmpGlo != null) {
						GlobalVariable.bmpGlo.recycle();
					}
					if(id_ds.isEnabled()){
						id_ds.setNotRedraw();
						GlobalVariable.bmpGlo = bitmap;
						id_ds.setBG();
						free();
					}else if(canvasView.isEnabled()){
						canvasView.addBitmap(bitmap);
						tempBmp = null;
						free();
					}
					
				} catch (Exception e) {
					Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
							.show();
				}
			
			} else if (requestCode == 4) {
				id_ds.setNotRedraw();
				
				// Text from the dialog; the preference's fill flag decides whether it is drawn
				// filled or outlined.
				TEXT = data.getStringExtra("text");
					if(config.isfill)
						mPaint.setStyle(Paint.Style.FILL);
					else
						mPaint.setStyle(Paint.Style.STROKE);
					
					
				// The text tool is selected after TEXT and the paint style are updated, so
				// setSharp passes the new text.
				setSharp("text");
				
			} 
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled capture deletes the file at PATH_FIRST if a path is recorded. This
			// removes the empty capture file created before the camera was launched.
			if (requestCode == GlobalVariable.TAKE_PHOTO && PATH_FIRST != null
					&& !PATH_FIRST.equalsIgnoreCase("")) {
				deleteFileAndroid(PATH_FIRST);
			}
		}
		
		
		// Collection is requested for every result, whatever the request code.
		free();

	}

	private void deleteFileAndroid(String path) {

		// Deletes the file through the helper, then removes any same-named file from the app's
		// private files directory with Context.deleteFile.
		CommonHelper.deleteFileOne(path);
		File f = new File(path);
		deleteFile(f.getName());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity are forwarded to the drawing surface as start, move and
		// end of a stroke; every event is reported as consumed.
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			id_ds.touch_start(x, y);
			break;
		case MotionEvent.ACTION_UP:
			id_ds.touch_up();
			break;
		case MotionEvent.ACTION_MOVE:
			id_ds.touch_move(x, y);
			break;
		}
		return true;
	}

	private void quit() {
		// Shows the exit confirmation with the activity's dialog listener.
		CommonHelper.showDAG(this,
				getResources().getString(R.string.exit_app), 2,
				itfDialogButtonProcessing, 1, 1);
	}

	@Override
	public void okBtn(int type) {
		// Type 0 finishes, type 1 sets RESULT_OK and then finishes, and other types do nothing.
		if (type == 0) {
			finish();
		} else if (type == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void cancelBtn(int type) {

	}


	

	private void initAdmob() {
		// The banner container starts hidden; the inherited ad setup runs only when a network is
		// available.
		id_ly_tablet_phone = (ViewGroup) findViewById(R.id.id_ly_tablet_phone);
		id_ly_tablet_phone.setVisibility(View.GONE);
		if (CommonHelper.isNetworkAvailable(getApplicationContext())) {
			initAdmob(id_ly_tablet_phone);
		}
	}

	private void initComponentForUpload() {

		// Not cancelable, so the user cannot dismiss it before the handler does.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		progressDialog.setMessage(getResources().getString(
				R.string.processing));
	}

	void processEffect(final int alpha, final int red, final int green, final int blue) {
		// The effect is computed from mainBitmap on a worker thread. The flags are read when it
		// completes: what 2 if isWhiteBlack, else what 1 if isSepia.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				tempBmp = CommonHelper.createSepiaToningEffect(
						GlobalVariable.mainBitmap, alpha, red, green, blue);
				if (isWhiteBlack) {
					Message msg = handler.obtainMessage(2);
					handler.sendMessage(msg);
				} else if (isSepia) {
					Message msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		free();
	}

	
	private void initQuickActionUpload() {
		// Items are added in order save, email, then four service items, which the listener's
		// positions 0 to 5 follow.
		quick_actionUpload = new QuickAction(this);

		ActionItem save = new ActionItem();
		save.setTitle(getResources().getString(R.string.save));
		save.setIcon(getResources().getDrawable(R.drawable.save_on));
		quick_actionUpload.addActionItem(save);

		ActionItem email = new ActionItem();
		email.setTitle(getResources().getString(R.string.email));
		email.setIcon(getResources().getDrawable(R.drawable.email_on));
		quick_actionUpload.addActionItem(email);

		ActionItem facebook = new ActionItem();
		facebook.setTitle(getResources().getString(R.string.facebook));
		facebook.setIcon(getResources().getDrawable(R.drawable.facebook_on));
		quick_actionUpload.addActionItem(facebook);

		ActionItem twitter = new ActionItem();
		twitter.setTitle(getResources().getString(R.string.twitter));
		twitter.setIcon(getResources().getDrawable(R.drawable.twitter_on));
		quick_actionUpload.addActionItem(twitter);

		ActionItem shutterfly = new ActionItem();
		shutterfly.setTitle(getResources().getString(R.string.shutterfly));
		shutterfly.setIcon(getResources()
				.getDrawable(R.drawable.shutterfly_on));
		quick_actionUpload.addActionItem(shutterfly);

		ActionItem flickr = new ActionItem();
		flickr.setTitle(getResources().getString(R.string.flickr));
		flickr.setIcon(getResources().getDrawable(R.drawable.flickr_on));
		quick_actionUpload.addActionItem(flickr);
		quick_actionUpload
				.setOnActionItemClickListener(new OnActionItemClickListener() {

					@Override
					public void onItemClick(int pos) {
						switch (pos) {
						case 0:
								// Position 0 saves through the same AsyncTask as the save button.
								myAsyncTask mas = new myAsyncTask();
								mas.execute();
							break;
						case 1:
							Bitmap bbicon = null ;
							// Unlike the share button, this uses tempBmp whenever it is non-null,
							// without checking isWhat.
							if(tempBmp != null){
								bbicon = tempBmp;
							}else{
								bbicon = GlobalVariable.mainBitmap;
							}
							if(CommonHelper.isNetworkAvailable(MainActivity.this))
								threadEmail(MainActivity.this, "", bbicon);
							else
								CommonHelper.showWarning(MainActivity.this, getResources().getString(R.string.nointernet));
							break;

						case 2:
							if (!CommonHelper
									.isNetworkAvailable(MainActivity.this)) {
								CommonHelper.showWarning(
										MainActivity.this,
										getResources().getString(
												R.string.nointernet));
							}
							break;
						case 3:
							if (!CommonHelper
									.isNetworkAvailable(MainActivity.this)) {
								CommonHelper.showWarning(
										MainActivity.this,
										getResources().getString(
												R.string.nointernet));
							}
							break;
						case 4:
							if (CommonHelper
									.isNetworkAvailable(MainActivity.this)) {
								// With a network, position 4 opens managed dialog 7, the login
								// form built in onCreateDialog.
								showDialog(7);
							} else {
								CommonHelper.showWarning(
										MainActivity.this,
										getResources().getString(
												R.string.nointernet));
							}
							break;

						case 5:
							if (CommonHelper
									.isNetworkAvailable(MainActivity.this)) {
								// Position 5 only shows a toast when online.
								CommonHelper.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.no_flick));
							} else {
								CommonHelper.showWarning(
										MainActivity.this,
										getResources().getString(
												R.string.nointernet));
							}
							break;
						default:
							break;
						}
					}
				});
	}

	
	
	/**
	 * Built on a worker thread by shareEmail and read on the main thread by mHandlerEmail; null
	 * until the first share.
	 */
	Intent emailIntent = null ;
	public void shareEmail(Context context, String content,Bitmap bm) {
		// Starts as a plain-text send with a fixed subject, the given text and an empty recipient
		// list.
		emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);

		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out the CreativePhotos App");
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "" });
		if (bm != null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();

				// The image is written to one fixed name at the storage root, and the old file is
				// deleted first, so each share replaces the previous attachment.
				File file = new File(extStorageDirectory,
						GlobalVariable.IMAGE_NAME);
				file.delete();

				try {
					OutputStream outStream = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();

					emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Only after a successful write does the type become image/png and the file
					// URI get attached; any exception leaves the text-only intent.
					emailIntent.setType("image/png");

					emailIntent
							.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("file://"
											+ file.getAbsolutePath()));

				} catch (Exception e) {

				}
			}
		}
		
	}

	

	private void threadEmail(final Context context, final String content,final Bitmap bm) {
		// Shows a loading dialog, then builds the intent off the main thread and posts what 0 to
		// mHandlerEmail.
		progressDialog = ProgressDialog.show(this, "", "Loading...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				shareEmail(context, content,bm);
				Message msg = mHandlerEmail.obtainMessage(0, "");
				mHandlerEmail.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandlerEmail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On the main thread: dismisses the dialog and opens a chooser for the built intent; a
			// missing handler app gives a toast.
			if (msg.what == 0) {
				
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				try{
					if(emailIntent != null)
						startActivity(Intent.createChooser(emailIntent, "Complete action using"));
				}catch(ActivityNotFoundException ex){
					Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles threadSaveImg results: "" shows the no-storage popup, otherwise the file is
			// registered with the gallery and its path shown.
			if (msg.what == 0) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String path = (String)msg.obj;
				if (path.equals("")) {
					popUp();
				} else {
					CommonHelper.galleryAddPic(getApplicationContext(), path);
					dialog(path);
				}

			}
			super.handleMessage(msg);
		}
	};

	private void threadSaveImg() {

		// Shows the progress dialog, then writes the image on a worker thread; tempBmp is used
		// whenever non-null, else mainBitmap.
		progressDialog = ProgressDialog.show(this, "", getResources()
				.getString(R.string.processing));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bbicon = null ;
				if(tempBmp != null){
					bbicon = tempBmp;
				}else{
					bbicon = GlobalVariable.mainBitmap;
				}
				String path = saveImgtoSdcard(bbicon);
				Message msg = mHandler.obtainMessage(0, path);
				mHandler.sendMessage(msg);
			}
		}).start();
		
		
	}
	
	private void dialog(String path) {
        AlertDialog ad = new AlertDialog.Builder(this)
            .setPositiveButton("Ok", null).setTitle("Save to Sdcard.")
            .setMessage("Your photo was saved successfully! \n Path: "+path)
            .create();
        
        ad.show();
        // The message view exists only after show, so left alignment is applied afterwards.
        TextView tv = (TextView)ad.findViewById(android.R.id.message);
        tv.setGravity(Gravity.LEFT);
    }

	/**
	 * Same naming, folder and failure rules as the no-argument save, but writes the given bitmap.
	 */
	public String saveImgtoSdcard(Bitmap bmp) {
		File f = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory(),
						"CreativePhotos");
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			Date date = new Date();

			SimpleDateFormat df = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");

			String name = df.format(date) + ".png";
			f = new File(cacheDir, name);
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				f = null;
			}

			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return f != null ? f.toString() : "";
	}

	/**
	 * Saves off the main thread and reports on it. The constructor shows the progress dialog, so
	 * it must be created on the main thread, as both call sites in click handlers do.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Void> {
        myAsyncTask() {
        	progressDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(
					R.string.processing));
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// An empty path means no file was written, so the no-storage popup is shown instead of
			// the success dialog.
			if (pathFile.equals("")) {
				popUp();
				return;
			}
        	// A successful save is registered with the gallery, then its path is appended to the
        	// success message.
        	CommonHelper.galleryAddPic(getApplicationContext(), pathFile);
			CommonHelper.showWarningDialog(MainActivity.this,
					getResources().getString(R.string.save_img_success) + pathFile, 1,
					itfDialogButtonProcessing, -1, -1);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Reset before the save so a failure leaves "" rather than the previous path.
			pathFile = "";
			pathFile = saveImgtoSdcard();
			return null;
		}
    }
	
	private void popUp() {
		// Cancelable alert with a single OK button that dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.nosdcard_title));
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	

	private void dialogShutterFly_login_blank() {
		// Tells the user that the email or password field was left blank; the message is centred
		// after show.
		AlertDialog ad = new AlertDialog.Builder(this)
				.setPositiveButton("Ok", null)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(
						getResources().getString(
								R.string.upload_shutterfly_login_blank_field))
				.create();

		ad.show();
		TextView tv = (TextView) ad.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A new Dialog is created on every call. Id 7 fills it with the login form, and any other
		// id returns an empty dialog.
		dialogsht = new Dialog(this);
		switch (id) {
		case 7:// shutterfly login

			dialogsht.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogsht.setContentView(R.layout.shutterfly_login);

			id_edt_email = (EditText) dialogsht.findViewById(R.id.id_edt_email);
			id_edt_password = (EditText) dialogsht
					.findViewById(R.id.id_edt_password);

			id_btn_signin = (Button) dialogsht.findViewById(R.id.id_btn_signin);
			id_btn_cancel_ = (Button) dialogsht
					.findViewById(R.id.id_btn_cancel);
			id_tv_signup = (TextView) dialogsht.findViewById(R.id.id_tv_signup);

			id_btn_signin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sign-in checks the network first, then blank fields, and only then shows the
					// "Signing..." progress dialog.
					if (!CommonHelper.isNetworkAvailable(MainActivity.this)) {
						CommonHelper.showWarning(MainActivity.this,
								getResources().getString(R.string.nointernet));
					} else {
						if (id_edt_email.getText().toString().trim()
								.equals("")
								|| id_edt_password.getText().toString().trim()
										.equals("")) {
							// checking blank
							dialogShutterFly_login_blank();
						} else {
							progressDialog = ProgressDialog.show(
									MainActivity.this, null, "Signing...");
						}
					}
				}
			});

			id_btn_cancel_.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogsht.dismiss();
				}
			});

			// Underlines the sign-up label through HTML; tapping it opens the configured sign-up
			// link.
			id_tv_signup.setText(Html.fromHtml("<u>Sign Up</u>"));
			id_tv_signup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CommonHelper
							.loadwebsite(MainActivity.this,
									GlobalVariable.SHUTTERFLY_LINK_SIGNUP);
				}
			});

			break;
		default:
			break;
		}

		return dialogsht;
	}

	private String getTimeStamp() {
		// Timestamp with milliseconds and numeric zone offset, formatted from the current time.
		String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		SimpleDateFormat formater = new SimpleDateFormat(format);
		return formater.format(new Date());
	}
}
