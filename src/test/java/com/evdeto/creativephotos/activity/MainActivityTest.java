/*
 * Checks MainActivity's own controls: a starting picture becomes the canvas background, show/hide
 * toggles the tool menu, and quit, restart and the back key each ask a question before acting.
 * Each test starts the activity itself, with or without a picture. The answer helper reads the
 * latest alert dialog, checks its message and clicks the chosen button.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.gestures.SandboxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The editing screen's own controls: a starting picture, the tool menu, quit and start over.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startWithAPictureMakesItTheBackground() {
		// The picture fills the canvas background, and GlobalVariable.mainBitmap stays null
		// because no preview has been made. The 40x40 picture still covers pixel (200, 300).
		startMainWith(solid(40, 40, Color.MAGENTA));
		assertNull(GlobalVariable.mainBitmap);
		SandboxView canvas = (SandboxView) activity.findViewById(R.id.main_canvas_view);
		assertEquals(Color.MAGENTA, canvas.getBitmap(true).getPixel(200, 300));
	}

	@Test
	public void showHideTogglesTheToolMenu() {
		startMain();
		View menu = activity.findViewById(R.id.id_ly_menu);
		click(R.id.id_btn_show_hide);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.id_btn_show_hide);
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void quitAsksFirstAndFinishesWithResultOk() {
		startMain();
		click(R.id.id_btn_quit);
		// A negative answer leaves the activity running. A positive one finishes it with
		// RESULT_OK.
		answer(R.string.exit_app, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		click(R.id.id_btn_quit);
		answer(R.string.exit_app, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void restartAndTheBackKeyAskToStartOver() {
		startMain();
		// The back key shows the same start_over question as the restart button.
		activity.onBackPressed();
		answer(R.string.start_over, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		click(R.id.id_btn_restart);
		answer(R.string.start_over, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/** Checks the shown question and taps one of its buttons. */
	private void answer(int question, int button) {
		// The question must be the message of the most recent dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(question), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Lets work posted by the button click run before the test checks the activity.
		idle();
	}
}
