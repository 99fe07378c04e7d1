package com.evdeto.creativephotos.takephoto;

import android.os.Environment;

import java.io.File;

/**
 * Puts the album in the shared public Pictures folder, available from API level 8.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
	}
}
