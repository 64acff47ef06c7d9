/*
 * Fetches an image over HTTP and decodes it into a bitmap, or wraps a bitmap in a drawable for the
 * context's resources. Failures come back as null rather than as exceptions.
 */
package com.melnefen.newad.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	/**
	 * 下载并解码图片; null when the url cannot be fetched or decoded
	 */
	public static Bitmap loadBitmap(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			// The connection starts as null so that the finally block can tell when opening it
			// threw.
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				// decodeStream itself returns null when the bytes are not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		// A null bitmap passes straight through, so the result of loadBitmap can be handed over
		// unchecked.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
