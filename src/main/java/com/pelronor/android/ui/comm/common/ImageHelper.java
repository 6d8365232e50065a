/*
 * Reads an image file downsampled by a power of two to about a target size, and writes a bitmap
 * out as JPEG at quality 80. PhotoBase chains the two to shrink photos before showing them. Both
 * methods report failure by returning null or false rather than throwing.
 */
package com.pelronor.android.ui.comm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理辅助类:按尺寸压缩读取图片,保存压缩后的图片。
 */
public class ImageHelper {

	/**
	 * 按屏幕大小读取图片,失败时返回 null
	 */
	public static Bitmap createImage(String path, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return createImage(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 读取不超过 width x height(按 2 的倍数缩小)的图片,失败时返回 null
	 */
	public static Bitmap createImage(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// A width or height that is not positive skips scaling, and the file is decoded at
			// full size.
			if (width > 0 && height > 0) {
				// Doubles the sample while the next halving would still reach the target in either
				// dimension; e.g. 4000x3000 for 1080x1920: 2000 >= 1080 gives 2, then 1000 and 750
				// both fall short, so it decodes at 2000x1500.
				while (options.outWidth / (sample * 2) >= width
						|| options.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将图片以 JPEG 压缩保存到文件,成功返回 true
	 */
	public static boolean saveCompressBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		// A parent directory that cannot be created shows up as the IOException from opening the
		// stream, which returns false.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
