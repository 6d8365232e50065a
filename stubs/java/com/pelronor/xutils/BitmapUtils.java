/*
 * Stand-in for the xutils bitmap loader (BitmapUtils: loads images into views through a disk cache,
 * showing a "loading" and a "failed" image meanwhile), written from this app's calls: it is made
 * with its disk cache folder and configured with the two images; no caller hands it a view to load.
 */
package com.pelronor.xutils;

import android.content.Context;

import java.io.File;

public class BitmapUtils {
    private final Context context;
    private final File diskCacheDir;
    private int loadingImage;
    private int loadFailedImage;

    private BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = diskCachePath == null ? context.getCacheDir() : new File(diskCachePath);
        this.diskCacheDir.mkdirs();
    }

    /** A loader caching its images in the given folder (the app's cache folder when null). */
    public static BitmapUtils create(Context context, String diskCachePath) {
        return new BitmapUtils(context, diskCachePath);
    }

    /** The drawable shown while an image loads. */
    public BitmapUtils configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    /** The drawable shown when an image cannot be loaded. */
    public BitmapUtils configLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }
}
