package com.evdeto.creativephotos.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.creativephotos.helper.GlobalVariable;
import com.evdeto.creativephotos.helper.ItfDialogButtonProcessing;

/**
 * Base of the app's screens: each is its own click listener and answers its warning dialogs.
 */
public abstract class ParentActivity extends Activity implements
		View.OnClickListener, ItfDialogButtonProcessing {

	// The dialogs answer to this activity.
	protected ItfDialogButtonProcessing itfDialogButtonProcessing = this;

	protected abstract void initComponents();

	protected abstract void addListenner();

	public void takePhoto() {
	}

	protected void callGallery() {
	}

	@Override
	public void okBtn(int type) {
	}

	@Override
	public void cancelBtn(int type) {
	}

	/**
	 * A granted camera request takes the photo; a granted storage request opens the gallery when
	 * the gallery asked for it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions.length == 0
				|| grantResults[0] != PackageManager.PERMISSION_GRANTED)
			return;
		if (android.Manifest.permission.CAMERA.equals(permissions[0])) {
			takePhoto();
		} else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
				&& GlobalVariable.TYPE_ACCSESS_STORAGE == 1) {
			callGallery();
		}
	}

	/**
	 * The place an ad banner would go. The code names no ad SDK for banners, so this only shows
	 * the container.
	 */
	protected void initAdmob(ViewGroup container) {
		container.setVisibility(View.VISIBLE);
	}
}
