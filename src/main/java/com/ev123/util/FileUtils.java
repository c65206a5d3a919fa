/*
 * Shrinks photos to a JPEG copy of bounded size.
 */
package com.ev123.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static final int MAX_SIZE = 1024;

	/** Writes src scaled down to at most MAX_SIZE pixels a side as a JPEG to dest. */
	public static File compressFile(String src, String dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. The sample factor then doubles until the longest
		// side fits; for 2400x1800 the side goes 2400, 1200, then 600 at factor 4, decoding
		// 600x450.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// An unreadable src leaves bitmap null and writes nothing, yet the dest File is still
		// returned.
		if (bitmap != null) {
			try (FileOutputStream out = new FileOutputStream(dest)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
		}
		return new File(dest);
	}
}
