/*
 * Wraps Bitmap creation so that callers get null instead of an exception or error, and must check
 * for it.
 */
package app.shader;

import android.graphics.Bitmap;

public class UtilMetods {
	/**
	 * Returns null when the bitmap can't be had, e.g. out of memory.
	 */
	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (Throwable e) {
			return null;
		}
	}
}
