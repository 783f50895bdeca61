/*
 * Static helpers for loading asset bitmaps, placing a bitmap's rectangle in a target area, drawing
 * random ints and sharing one Paint. getDrawingRect and getScaledBitmap only compute destination
 * rectangles; they never resize pixels.
 */
package com.cylatra.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cylatra.application.ContextCarrier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Util {
	
	private static Random r = new Random();

	/**
	 * Opens the asset through the application context from ContextCarrier; a missing asset returns
	 * null, and data that cannot be decoded also yields null.
	 */
	public static Bitmap getBitmapFromAssets(String path) {
		AssetManager am = ContextCarrier.get().getAssets();
		InputStream is = null;
		
		try {
			is = am.open(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Scales to cover the target while keeping the aspect ratio, centred, so overflow gets
	 * negative offsets and is cropped. For a 100x50 bitmap in 200x200, the scales are 2 and 4, the
	 * max is 4, and the result is (-100,0)-(300,200). A non-positive target returns the bitmap's
	 * own bounds.
	 */
	public static RectF getDrawingRect(Bitmap bitmap, int targetWidth, int targetHeight) {
		RectF rrect;
		
		if (targetHeight <= 0 || targetWidth <= 0) {
			rrect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return rrect;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float scalex = (float) targetWidth / w;
		float scaley = (float) targetHeight / h;
		float finalscale = Math.max(scalex, scaley);
		float scaledW = finalscale * w;
		float scaledH = finalscale * h;
		
		float left = (targetWidth - scaledW) / 2;
		float top = (targetHeight - scaledH) / 2;
		
		rrect = new RectF(left, top, left + scaledW, top + scaledH);
		
		return rrect;
	}
	
	/**
	 * Fits inside the target while keeping the aspect ratio, using integer maths. For 400x200 in
	 * 200x200, the ratio 2 exceeds 1, so the height becomes 100 and the rect is (0,50)-(200,150).
	 * If only one target side is positive, the other side is derived from it.
	 */
	public static RectF getScaledBitmap(Bitmap image, int targetWidth, int targetHeight) {
		if (image == null) {
			return null;
		}
		
		int newWidth = targetWidth;
		int newHeight = targetHeight;
		int originalWidth = image.getWidth();
		int originalHeight = image.getHeight();
		
		if (newWidth <= 0 && newHeight <= 0) {
			return new RectF(0, 0, targetWidth, targetHeight);
		}

		if (newWidth > 0 && newHeight <= 0) {
			newHeight = newWidth * originalHeight / originalWidth;
		} else if (newWidth <= 0 && newHeight > 0) {
			newWidth = newHeight * originalWidth / originalHeight;
		} else {

			double widthRatio = (double) newWidth / (double) newHeight;
			double originalRatio = (double) originalWidth / (double) originalHeight;

			if (originalRatio > widthRatio) {
				newHeight = newWidth * originalHeight / originalWidth;
			} else if (originalRatio < widthRatio) {
				newWidth = newHeight * originalWidth / originalHeight;
			}
		}
		
		// Integer division of the leftover space means an odd remainder shifts the rect half a
		// pixel up or left.
		RectF rect = new RectF((targetWidth - newWidth) / 2, (targetHeight - newHeight) / 2, (targetWidth - newWidth) / 2 + newWidth, (targetHeight - newHeight) / 2 + newHeight);
		
		return rect;
	}
	
	//Randoms
	
	public static int getIntRandom(int bound) {
		// A non-positive bound returns 1 instead of letting Random.nextInt throw; otherwise the
		// result is 0 to bound-1.
		return bound <= 0 ? 1 : r.nextInt(bound);
	}
	
	/**
	 * The float is truncated toward zero, so 0.9 acts as 0 and returns 1.
	 */
	public static int getIntRandom(float bound) {
		return getIntRandom((int)(bound));
	}
	
	/**
	 * A single shared Paint goes to every caller, so any setter called on it affects all later
	 * users.
	 */
	private static Paint sPaint = new Paint();
	
	public static Paint getEmptyPaint() {
		return sPaint;
	}
	
}
