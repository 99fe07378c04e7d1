/*
 * Exercises the DrawShape pen layer through MainActivity's paint-mode buttons: freehand, erase,
 * clear, shapes from a popup menu, colour from the colour-picker dialog, stroke width from ASize,
 * text from ATextDialogActivity, backgrounds, and finishing into a canvas layer. Paint mode is
 * entered before every test, and results are read as pixels of penLayer(). ASize and
 * ATextDialogActivity are built from the intent MainActivity started, and their results are handed
 * back through receiveResult. The pen draws in white until a colour is picked.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evdeto.creativephotos.graphics.DrawShape;
import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.gestures.SandboxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The pen layer: tools, shapes, colour, size, text and background, through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintTest extends AppTestBase {
	/**
	 * The value of every untouched pen-layer pixel.
	 */
	private static final int CLEAR = Color.TRANSPARENT;

	@Before
	public void enterPaintMode() {
		startMain();
		click(R.id.id_btn_paint);
	}

	@Test
	public void freehandEraseAndClear() {
		assertEquals(CLEAR, penLayer().getPixel(175, 100));
		click(R.id.id_btn_path);
		drag(100, 100, 250, 100);
		// The pen layer starts clear, and the default stroke is white.
		assertEquals(Color.WHITE, penLayer().getPixel(175, 100));

		// Erasing along the same path returns the stroke's pixels to transparent.
		click(R.id.id_btn_erase);
		drag(100, 100, 250, 100);
		assertEquals(CLEAR, penLayer().getPixel(175, 100));

		click(R.id.id_btn_path);
		drag(100, 200, 250, 200);
		// Clear wipes the whole layer, not just the last stroke.
		click(R.id.id_btn_clear);
		assertEquals(CLEAR, penLayer().getPixel(175, 200));
	}

	@Test
	public void shapesFromTheMenu() {
		// (175, 175) is the midpoint of the line from (100, 100) to (250, 250).
		pickShape(R.string.line);
		drag(100, 100, 250, 250);
		assertEquals(Color.WHITE, penLayer().getPixel(175, 175));

		pickShape(R.string.circlefill);
		// (215, 365) lies inside the filled disc that the 40-pixel drag spans.
		drag(200, 350, 240, 350);
		assertEquals(Color.WHITE, penLayer().getPixel(215, 365));

		pickShape(R.string.ellipsestroke);
		// The drag spans the box (100, 20) to (200, 70). Its left edge at mid-height, (100, 45),
		// is on the outline, while the centre, (150, 45), stays clear because only the stroke is
		// drawn.
		drag(100, 20, 200, 70);
		Bitmap layer = penLayer();
		assertEquals(Color.WHITE, layer.getPixel(100, 45));
		assertEquals(CLEAR, layer.getPixel(150, 45));
	}

	@Test
	public void rectFillFromTheShapeMenu() {
		// (160, 340) is the middle of the box (120, 300) to (200, 380), and (110, 340) lies left
		// of it.
		pickShape(R.string.rectfill);
		drag(120, 300, 200, 380);
		Bitmap layer = penLayer();
		assertEquals(Color.WHITE, layer.getPixel(160, 340));
		assertEquals(CLEAR, layer.getPixel(110, 340));
	}

	@Test
	public void pickedColourPaintsTheNextStroke() {
		click(R.id.id_btn_color);
		pickCyan();
		click(R.id.id_btn_path);
		drag(100, 100, 250, 100);
		assertEquals(Color.CYAN, penLayer().getPixel(175, 100));
	}

	@Test
	public void newBackgroundFillsThePenLayer() {
		// bg_new followed by a colour fills the whole layer, so a pixel near the top edge turns
		// cyan.
		click(R.id.id_btn_background);
		pickPopupItem(activity.getString(R.string.bg_new));
		pickCyan();
		assertEquals(Color.CYAN, penLayer().getPixel(300, 20));
	}

	@Test
	public void sizeSetsTheStrokeWidth() {
		click(R.id.id_btn_size);
		Intent request = shadowOf(activity).getNextStartedActivity();
		ASize size = Robolectric.buildActivity(ASize.class, request).setup().get();
		((SeekBar) size.findViewById(R.id.id_sb_size)).setProgress(40);
		size.findViewById(R.id.id_btn_ok).performClick();
		assertEquals(MainActivity.RESULT_OK, shadowOf(size).getResultCode());
		shadowOf(activity).receiveResult(request, MainActivity.RESULT_OK, null);

		click(R.id.id_btn_path);
		drag(100, 200, 250, 200);
		Bitmap layer = penLayer();
		// A horizontal stroke at y = 200 now reaches 18 pixels above its line but not 30, so half
		// its width is at least 18 and under 30.
		assertEquals(Color.WHITE, layer.getPixel(175, 182));
		assertEquals(CLEAR, layer.getPixel(175, 170));
	}

	@Test
	public void typedTextIsPlacedByADrag() {
		click(R.id.id_btn_text);
		Intent request = shadowOf(activity).getNextStartedActivity();
		ATextDialogActivity dialog = Robolectric.buildActivity(ATextDialogActivity.class, request)
				.setup().get();
		((EditText) dialog.findViewById(R.id.id_edt_text)).setText(" Hi ");
		ListView fonts = (ListView) dialog.findViewById(R.id.id_lv_font);
		// Chooses the first font in the list before OK.
		fonts.getChildAt(0).performClick();
		dialog.findViewById(R.id.id_btn_ok).performClick();
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals("Hi", result.getStringExtra("text"));
		shadowOf(activity).receiveResult(request, MainActivity.RESULT_OK, result);

		// Nothing is drawn until the drag places the text. countPainted counts non-transparent
		// pixels in the half-open box [left, right) × [top, bottom).
		assertEquals(0, countPainted(penLayer(), 100, 140, 200, 200));
		drag(100, 200, 160, 260);
		assertTrue(countPainted(penLayer(), 100, 140, 200, 200) > 100);
	}

	@Test
	public void backgroundFromTheGallery() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(R.id.id_btn_background);
		pickPopupItem(activity.getString(R.string.bg_gallery));
		answerGallery(writePicture("blue.png", solid(100, 80, Color.BLUE)));
		Bitmap layer = penLayer();
		// The 100x80 picture does not cover the whole layer: (160, 235) is blue, while (100, 235)
		// is still clear.
		assertEquals(Color.BLUE, layer.getPixel(160, 235));
		assertEquals(CLEAR, layer.getPixel(100, 235));
	}

	@Test
	public void finishFromPaintModeAddsTheDrawingAsALayer() {
		pickShape(R.string.rectfill);
		drag(150, 150, 200, 200);
		// Finishing enables the canvas, hides DrawShape, turns the drawing into the canvas's only
		// layer, and clears the pen layer.
		click(R.id.id_btn_finish);

		SandboxView canvas = (SandboxView) activity.findViewById(R.id.main_canvas_view);
		assertTrue(canvas.isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.id_ds).getVisibility());
		assertEquals(1, canvas.size());
		Bitmap snapshot = canvas.getBitmap(true);
		assertEquals(Color.WHITE, snapshot.getPixel(175, 175));
		assertEquals(CLEAR, snapshot.getPixel(175, 130));
		assertEquals(CLEAR, penLayer().getPixel(175, 175));
	}

	@Test
	public void backgroundLargerThanTheLayerJoinsTheCanvasOnFinish() {
		// As a camera result hands it over.
		GlobalVariable.bmpGlo = solid(GlobalVariable.WIDTH + 100, GlobalVariable.HEIGHT + 100, Color.GREEN);
		((DrawShape) activity.findViewById(R.id.id_ds)).setBG();
		// The background is 100 larger than WIDTH x HEIGHT, and after finish it still becomes the
		// single layer, green at (10, 10).
		click(R.id.id_btn_finish);
		SandboxView canvas = (SandboxView) activity.findViewById(R.id.main_canvas_view);
		assertEquals(1, canvas.size());
		assertEquals(Color.GREEN, canvas.getBitmap(true).getPixel(10, 10));
	}

	/** Picks the shape with that title from the shape menu. */
	private void pickShape(int title) {
		click(R.id.id_btn_sharp);
		pickPopupItem(activity.getString(title));
	}

	private static int countPainted(Bitmap bitmap, int left, int top, int right, int bottom) {
		int count = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (Color.alpha(bitmap.getPixel(x, y)) != 0)
					count++;
		return count;
	}

	/** In the colour dialog: full saturation and value, the hue bar's middle (cyan), then OK. */
	private static void pickCyan() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Lets the dialog lay out, so the widths and heights read below are set.
		idle();
		View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// The top-right corner of the saturation/value square gives full saturation and value, and
		// the middle of the hue bar gives cyan.
		touchView(satVal, satVal.getWidth(), 0);
		touchView(hue, 0, hue.getHeight() / 2f);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void touchView(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Sends a down and an up at the same point and time, recycling each event after it is
		// dispatched.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
