/*
 * Wraps BitmapDecoder with fixed bounds of 612 wide by 816 high, so loadBitmap returns an upright
 * bitmap whose sample size is chosen against those bounds.
 */
package com.velnolin.videoallinoneeditor.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class ThumbnailLoader {

    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String cacheDir;

    public ThumbnailLoader(Context context) {
        // This only builds a path string under the app cache directory; no directory is created
        // here.
        cacheDir = context.getCacheDir().getPath()+File.separator + "images";
    }

    public Bitmap loadBitmap(File file) throws IOException {
        return BitmapDecoder.decodeRotated(file, maxWidth, maxHeight);
    }
}
