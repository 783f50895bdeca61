/*
 * Builds small square preview bitmaps for the settings pickers: background images, magic-touch
 * effect samples and clock faces. Each kind is cached lazily in its own static array the first
 * time an index is asked for. Array sizes come from resource arrays or integers on first use, so
 * ContextCarrier must already hold a context, and an index past that size throws. Nothing in this
 * class clears the caches, so a preview is built once per process and every later caller gets the
 * same Bitmap object.
 */
package com.cylatra.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cylatra.actor.ActorFactory;
import com.cylatra.actor.MagicTouch;
import com.cylatra.mechanic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoaderPreview {
	private static Bitmap[] sBitmapMagicTouchState;
	private static Bitmap[] sBitmapBackgrounds;
	private static Bitmap[] sClockPreviewBitmaps;
	/**
	 * Edge length in pixels of every preview bitmap.
	 */
	private static final int SIZE = 96;
	
	public static Bitmap getBitmapBackground(int pos) {
		if (sBitmapBackgrounds == null) {
			sBitmapBackgrounds = new Bitmap[ContextCarrier.get().getResources().getStringArray(R.array.backgrounds).length];
		}
		
		if (sBitmapBackgrounds[pos] == null) {
			Bitmap newImage = Bitmap.createBitmap(SIZE, SIZE,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newImage);
			Bitmap original = com.cylatra.util.Util.getBitmapFromAssets(ContextCarrier.get()
					.getResources().getStringArray(R.array.backgrounds)[pos]);
			// The source is stretched into whatever rectangle
			// com.cylatra.util.Util.getScaledBitmap computes for a 96 by 96 target. It is then
			// recycled because only the composed copy is kept.
			canvas.drawBitmap(original, null,
					com.cylatra.util.Util.getScaledBitmap(original, SIZE, SIZE), null);
			original.recycle();
			sBitmapBackgrounds[pos] = newImage;
		}
		return sBitmapBackgrounds[pos];
	}

	public static Bitmap getBitmapMagicTouchState(int state) {

		// slot 0 holds state -1
		if (sBitmapMagicTouchState == null) {
			sBitmapMagicTouchState = new Bitmap[ContextCarrier.get()
					.getResources().getInteger(R.integer.magic_states) + 1];
		}

		// States run from -1 up to magic_states - 1, so the slot is shifted by one; a state below
		// -1, or at magic_states or above, throws.
		if (sBitmapMagicTouchState[state+1] == null) {

			// 96 * 0.3 gives 28.8. Cast to int this is 28, so each actor is drawn 28 pixels across
			// and its position is offset by 28 / 2 = 14 from the random value.
			final float render = SIZE * 0.3f;

			List<MagicTouch> magic = new ArrayList<MagicTouch>(40);

			// Forty actors at random spots fill the square. Positions are random, so the sample
			// differs between processes but stays fixed once cached.
			for (int i = 0; i < 40; i++) {
				final MagicTouch m = ActorFactory.getMagicTouch(state);
				m.setLocation(
						com.cylatra.util.Util.getIntRandom(SIZE - render)
								+ (int) render / 2,
						com.cylatra.util.Util.getIntRandom(SIZE - render)
								+ (int) render / 2, (int) render);
				magic.add(m);

			}

			Bitmap newImage = Bitmap.createBitmap(SIZE,
					SIZE, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newImage);
			for (MagicTouch m : magic) {
				m.render(
						canvas,
						(int) render,
						new RectF(0, 0, SIZE, SIZE),
						0, 0);
			}

			sBitmapMagicTouchState[state+1] = newImage;

		}

		return sBitmapMagicTouchState[state+1];
	}
	
	public static Bitmap getClockPreview(int index){
		if (sClockPreviewBitmaps == null) {
			sClockPreviewBitmaps = new Bitmap[ContextCarrier.get()
					.getResources().getStringArray(R.array.clocks).length];
		}

		if (sClockPreviewBitmaps[index] == null) {
			float size = SIZE;
			Bitmap newImage = Bitmap.createBitmap((int) size,
					(int) size, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newImage);
			
			String clockPath = ContextCarrier.get().getResources().getStringArray(R.array.clocks)[index];
			
			
			// Indices follow the order of TornadoSharedPreferences.ELEMENTS: 0 to 2 are
			// full-square layers, and 3 to 5 are the hour, minute and second hands.
			Bitmap[] clockElements = new Bitmap[TornadoSharedPreferences.ELEMENTS.length];
			
			for(int i = 0; i < TornadoSharedPreferences.ELEMENTS.length; i++){
				clockElements[i] = com.cylatra.util.Util.getBitmapFromAssets("clocks/"+clockPath+"/"+TornadoSharedPreferences.ELEMENTS[i]);
			}
			
			canvas.drawBitmap(clockElements[0], null, new RectF(0, 0, size, size), null);
			canvas.drawBitmap(clockElements[1], null, new RectF(0,0, size, size), null);
			canvas.drawBitmap(clockElements[2], null, new RectF(0,0, size, size), null);
			
			
			
			// A random time is shown so the hands are spread out in the preview.
			Random r = new Random();
			int seconds = r.nextInt(60);
			int minutes = r.nextInt(60);
			int hours = r.nextInt(12);
			
			Bitmap bitmapHandHour = clockElements[3];
			Bitmap bitmapHandMinute = clockElements[4];
			Bitmap bitmapHandSecond = clockElements[5];
			RectF renderHandHours = new RectF();
			RectF renderHandMinutes = new RectF();
			RectF renderHandSeconds = new RectF();
			
			float w;
			
			
			
			// Each hand is scaled to the full height, keeps its aspect ratio and is centred
			// horizontally. For example, a 20 by 200 hand gives w = 96 / 200 * 20 = 9.6 and a rect
			// from 43.2 to 52.8.
			w = size / bitmapHandHour.getHeight()
					* bitmapHandHour.getWidth();
			renderHandHours.set((size - w) / 2, 0, (size - w) / 2
					+ w, size);

			w = size / bitmapHandMinute.getHeight()
					* bitmapHandMinute.getWidth();

			renderHandMinutes.set((size - w) / 2, 0, (size - w) / 2
					+ w, size);

			w = size / bitmapHandSecond.getHeight()
					* bitmapHandSecond.getWidth();
			renderHandSeconds.set((size - w) / 2, 0, (size - w) / 2
					+ w, size);
			Matrix matrixHours = new Matrix();
			Matrix matrixSeconds = new Matrix();
			Matrix matrixMinutes = new Matrix();
			Matrix matrixEmpty = new Matrix();
			
			// Every hand rect spans the full height and is centred horizontally, so this pivot
			// equals size / 2, size / 2, the same pivot as the other two hands.
			matrixSeconds.setRotate(seconds * 6,
					renderHandSeconds.width() / 2 + renderHandSeconds.left,
					renderHandSeconds.height() / 2 + renderHandSeconds.top);
			
			// Integer division makes seconds / 30 either 0 or 1. The minute hand therefore sits at
			// minutes * 6 degrees, plus 3 in the second half-minute; 15 minutes 45 seconds gives
			// (30 + 1) * 3 = 93.
			matrixMinutes.setRotate((minutes * 2 + seconds / 30) * 3, size / 2,
					size / 2);
			

			
			// The hour hand moves 30 degrees per hour plus 3 degrees per full six minutes; 3:30
			// gives (30 + 5) * 3 = 105 degrees.
			matrixHours.setRotate((hours * 10 + minutes / 6) * 3, size / 2,
					size / 2);

			
			// Canvas.setMatrix replaces the whole matrix, so each hand gets only its own rotation.
			// Hours are drawn first so that minutes and seconds paint over them.
			canvas.setMatrix(matrixHours);
			canvas.drawBitmap(bitmapHandHour, null, renderHandHours, null);
			canvas.setMatrix(matrixEmpty);
			
			canvas.setMatrix(matrixMinutes);
			
			canvas.drawBitmap(bitmapHandMinute, null, renderHandMinutes,
					null);
			canvas.setMatrix(matrixEmpty);
			
			canvas.setMatrix(matrixSeconds);
			canvas.drawBitmap(bitmapHandSecond, null, renderHandSeconds,
					null);
			canvas.setMatrix(matrixEmpty);
			
			// The preview has its own pixels, so all six loaded elements are recycled once drawn.
			for(Bitmap bitmap : clockElements){
				bitmap.recycle();
			}

			sClockPreviewBitmaps[index] = newImage;

		}

		return sClockPreviewBitmaps[index];
	}

}
