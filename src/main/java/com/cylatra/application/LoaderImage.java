/*
 * Lazily loads bitmaps from the assets and caches them in static fields, so all callers share one
 * copy per image for the life of the process. The actor, its mirrored version, the multi-actor
 * sheet, the touch effect and the settings icon are loaded once. The background and the clock
 * element set are reloaded whenever a different name or index is requested.
 */
package com.cylatra.application;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cylatra.mechanic.R;
import com.cylatra.util.Util;

public class LoaderImage {
	
	private static Bitmap sBitmapActor;
	private static Bitmap sBitmapActorReverse;
	private static Bitmap sBitmapActorMulti;
	
	private static Bitmap sBitmapBackground;
	private static String sBackgroundType;
	
	private static Bitmap sBitmapMagicTouch;
	
	private static Bitmap[] sClockElements;
	private static int sClockIndex = -1;
	
	private static Bitmap sSettingsIcon;
	
	public static Bitmap getBitmapActor() {
		if(sBitmapActor == null) {
			sBitmapActor = Util.getBitmapFromAssets(TornadoSharedPreferences.DEFAULT_ACTOR_NAME);
		}
		return sBitmapActor;
	}
	
	public static int getActorBitmapWidth() {
		// Loading on demand lets the size getters be called before getBitmapActor.
		if(sBitmapActor == null) {
			getBitmapActor();
		}
		return sBitmapActor.getWidth();
	}
	
	public static int getActorBitmapHeight() {
		if(sBitmapActor == null) {
			getBitmapActor();
		}
		return sBitmapActor.getHeight();
	}
	
	public static Bitmap getBitmapActorReverse() {
		if(sBitmapActorReverse == null) {
			Matrix m = new Matrix();
			// A horizontal scale of -1 gives a left-right mirror image of the same size.
			m.preScale(-1, 1);
			sBitmapActorReverse = Bitmap.createBitmap(getBitmapActor(), 0, 0, getBitmapActor().getWidth(), getBitmapActor().getHeight(), m, false);
		}
		return sBitmapActorReverse;
	}
	
	public static Bitmap getBitmapActorMulti() {
		if(sBitmapActorMulti == null) {
			sBitmapActorMulti = Util.getBitmapFromAssets(TornadoSharedPreferences.DEFAULT_ACTOR_MULTI_NAME);
		}
		return sBitmapActorMulti;
	}
	
	public static Bitmap getBitmapBackground(String backgroundType) {
		// Reloads when nothing is cached, when the cached bitmap was recycled, or when a different
		// background name is requested. A null name means the default.
		if(sBitmapBackground == null || sBitmapBackground.isRecycled()
				|| !sBackgroundType.equals(backgroundType)) {
			if(backgroundType == null) {
				backgroundType = TornadoSharedPreferences.DEFAULT_BACKGROUND_NAME;
			}
			sBackgroundType = backgroundType;
			// The old bitmap is recycled before the new one is decoded, so any holder of the
			// previous reference must stop drawing it.
			if(sBitmapBackground != null) {
				sBitmapBackground.recycle();
			}
			sBitmapBackground = Util.getBitmapFromAssets(sBackgroundType);
			// If the requested asset fails to load, the default background is loaded and its name
			// is cached instead.
			if(sBitmapBackground == null) {
				sBackgroundType = TornadoSharedPreferences.DEFAULT_BACKGROUND_NAME;
				sBitmapBackground = Util.getBitmapFromAssets(sBackgroundType);
			}
		}
		return sBitmapBackground;
	}
	
	public static Bitmap getBitmapMagicTouch() {
		if(sBitmapMagicTouch == null) {
			sBitmapMagicTouch = Util.getBitmapFromAssets("magic_touch.png");
		}
		return sBitmapMagicTouch;
	}
	
	public static int getMagicTouchBitmapWidth() {
		if(sBitmapMagicTouch == null) {
			getBitmapMagicTouch();
		}
		return sBitmapMagicTouch.getWidth();
	}
	
	public static int getMagicTouchBitmapHeight() {
		if(sBitmapMagicTouch == null) {
			getBitmapMagicTouch();
		}
		return sBitmapMagicTouch.getHeight();
	}
	
	public static Bitmap getSettingsIcon() {
		if(sSettingsIcon == null) {
			sSettingsIcon = Util.getBitmapFromAssets("ic_settings.png");
		}
		return sSettingsIcon;
	}
	
	
	public static Bitmap[] getClockElements(int index) {
		if(sClockElements == null || index != sClockIndex) {
			sClockIndex = index;
			// An out-of-range index falls back to the first clock folder. sClockIndex keeps the
			// corrected value, so asking again with the same bad index reloads the set.
			if (sClockIndex < 0 || sClockIndex >= ContextCarrier.get().getResources().getStringArray(R.array.clocks).length) {
				sClockIndex = 0;
			}
			String folder = ContextCarrier.get().getResources().getStringArray(R.array.clocks)[sClockIndex];
			sClockElements = new Bitmap[TornadoSharedPreferences.ELEMENTS.length];
			for(int i = 0; i < TornadoSharedPreferences.ELEMENTS.length; i++) {
				// Loads one bitmap for each name in ELEMENTS, from clocks/<folder>/<name>.
				sClockElements[i] = Util.getBitmapFromAssets("clocks/" + folder + "/" + TornadoSharedPreferences.ELEMENTS[i]);
			}
		}
		return sClockElements;
	}
	
}
