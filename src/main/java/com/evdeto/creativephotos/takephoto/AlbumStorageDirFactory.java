package com.evdeto.creativephotos.takephoto;

import java.io.File;

/**
 * Says where on external storage an album of photos belongs. Implementations only name the
 * folder; the caller creates it.
 */
public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
