package com.evdeto.creativephotos.takephoto;

import android.os.Environment;

import java.io.File;

/**
 * Puts the album in the camera folder at the root of external storage, for systems older than
 * API level 8 that have no public Pictures folder.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
	private static final String CAMERA_DIR = "DCIM";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(new File(Environment.getExternalStorageDirectory(), CAMERA_DIR), albumName);
	}
}
