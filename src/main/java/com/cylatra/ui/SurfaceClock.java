/*
 * Places an analog clock face at one of nine spots on a wallpaper-sized rectangle and draws it
 * with hands turned to the current time. The target rect and size percentage feed calculate(),
 * which sets the square face rect and fits each hand bitmap to the face height. run() turns the
 * current time into one rotation matrix per hand around the face centre, and render() draws the
 * face layers and then each hand under its matrix. The style set by setClockType must be nonzero
 * for run and render to do anything. The size, position, rect and nonzero-style setters each call
 * calculate themselves.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;

import java.util.Calendar;

public class SurfaceClock {
	
	private float 					mScaleX;
	private float 					mScaleY;
	private float 					mDX;
	private float 					mDY;
	/**
	 * Side of the square face in pixels, taken as a percentage of the wallpaper width.
	 */
	private float					mSize;
	/**
	 * Face side as a percentage of wallpaper width; 30 on a 1080-wide wallpaper gives 324 px.
	 */
	private int 					mPercentage;
	/**
	 * Placement code read by calculate: 1 to 3 are the top row from left to right, 4 and 5 are
	 * middle left and right, 6 to 8 are the bottom row, and any other value is centred.
	 */
	private int 					mPosition;
	/**
	 * 0 means no clock, so run and render do nothing; any other value is one more than the index
	 * of the element set fetched from LoaderImage.
	 */
	private int 					mStyle;
	
	/**
	 * Layout rects computed by calculate in wallpaper coordinates; the hand rects are unrotated,
	 * full face height and centred horizontally.
	 */
	private RectF 					mTargetRectWallpaper;
	private RectF 					mTargetBackgroundBitmap;
	private RectF 					mTargetHandHours;
	private RectF 					mTargetHandMinutes;
	private RectF 					mTargetHandSeconds;
	
	/**
	 * Copies of the target rects that run and render read; calculate refreshes them at its end.
	 */
	private RectF 					mRenderBackground;
	private RectF 					mRenderHandHours;
	private RectF 					mRenderHandMinutes;
	private RectF 					mRenderHandSeconds;
	
	private Bitmap 					mBitmapBackground;
	private Bitmap 					mBitmapFrame;
	private Bitmap 					mBitmapDecoration;
	private Bitmap 					mBitmapHandHour;
	private Bitmap 					mBitmapHandMinute;
	private Bitmap 					mBitmapHandSecond;
	
	/**
	 * Rotation matrices rebuilt by run when the time changes and applied by render to the matching
	 * hand.
	 */
	private Matrix 					mMatrixMinutes;
	private Matrix 					mMatrixHours;
	private Matrix 					mMatrixSeconds;
	
	// last time values the hand matrices were computed for
	private float 					mSeconds;
	private float 					mMinutes;
	private float 					mHours;
	
	/**
	 * Face centre used as the rotation pivot, captured in run.
	 */
	private float 					mPivotRotateX;
	private float 					mPivotRotateY;
	
	SurfaceClock() {
		mTargetRectWallpaper = new RectF();
		mTargetBackgroundBitmap = new RectF();
		mTargetHandHours = new RectF();
		mTargetHandMinutes = new RectF();
		mTargetHandSeconds = new RectF();
		
		mRenderBackground = new RectF();
		mRenderHandHours = new RectF();
		mRenderHandMinutes = new RectF();
		mRenderHandSeconds = new RectF();
		
		mMatrixHours = new Matrix();
		mMatrixMinutes = new Matrix();
		mMatrixSeconds = new Matrix();
		
		// -1 matches no clock reading, so the first run after construction always builds the
		// matrices.
		mSeconds = -1;
		mMinutes = -1;
		mHours = -1;
		
		mPivotRotateX = 0;
		mPivotRotateY = 0;
	}
	
	public SurfaceClock setParallaxState(int paralaxState) {
		return this;
	}

	public SurfaceClock updateSensorData(float dx, float dy, float sensorX, float sensorY) {
		return this;
	}

	public SurfaceClock setPercentage(int percentage) {
		mPercentage = percentage;
		calculate();
		return this;
	}

	public SurfaceClock setPosition(int position) {
		mPosition = position;
		calculate();
		return this;
	}

	public void setTargetRectBackground(RectF rect) {
		mTargetRectWallpaper.set(rect);
		calculate();
	}
	
	public void setTargetRectBackground(float width, float height) {
		mTargetRectWallpaper.set(0, 0, width, height);
		calculate();
	}

	/**
	 * Loads the six bitmaps of element set clockId-1 (0 background, 1 frame, 2 decoration, 3 to 5
	 * the hour, minute and second hands), then lays out again so hand widths follow the new
	 * bitmaps' proportions. For 0 the old bitmaps stay, but mStyle 0 stops all drawing.
	 */
	public void setClockType(int clockId) {
		mStyle = clockId;
		
		if (clockId != 0) {
			mBitmapFrame = LoaderImage.getClockElements(clockId - 1)[1];
			mBitmapDecoration = LoaderImage.getClockElements(clockId - 1)[2];
			mBitmapBackground = LoaderImage.getClockElements(clockId - 1)[0];
			mBitmapHandHour = LoaderImage.getClockElements(clockId - 1)[3];
			mBitmapHandMinute = LoaderImage.getClockElements(clockId - 1)[4];
			mBitmapHandSecond = LoaderImage.getClockElements(clockId - 1)[5];
	
			calculate();
		}
	}

	public void calculate() {
		// The side is derived from the width alone, so the face is square; for example, a 1080 x
		// 1920 wallpaper at 30% gives 324.
		mSize = mTargetRectWallpaper.width() * ((float) mPercentage / 100);
		mScaleX = mSize/10;
		mScaleY = mSize/10;
		// screen margin as a fraction of the wallpaper size
		float margin = 0.05f;
		// Horizontal margins use the width and vertical margins use the height. With 1080 x 1920
		// and size 324, case 1 puts the face at (54, 96) to (378, 420), and case 8 at (702, 1500)
		// to (1026, 1824).
		switch(mPosition) {
		case 1:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * margin, 
										mTargetRectWallpaper.height() * margin, 
										mTargetRectWallpaper.width() * margin + mSize, 
										mTargetRectWallpaper.height() * margin + mSize);
			break;
		case 2:
			mTargetBackgroundBitmap.set((mTargetRectWallpaper.width() - mSize)/ 2, 
										mTargetRectWallpaper.height() * margin, 
										(mTargetRectWallpaper.width() - mSize)/ 2 + mSize, 
										mTargetRectWallpaper.height() * margin + mSize);
			break;
		case 3:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * (1 - margin) - mSize, 
										mTargetRectWallpaper.height() * margin, 
										mTargetRectWallpaper.width() * (1 - margin), 
										mTargetRectWallpaper.height() * margin + mSize);
			break;
		case 4:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * margin, 
										(mTargetRectWallpaper.height() - mSize)/ 2, 
										mTargetRectWallpaper.width() * margin + mSize, 
										(mTargetRectWallpaper.height() - mSize)/ 2 + mSize);
			break;
		case 5:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * (1 - margin) - mSize, 
										(mTargetRectWallpaper.height() - mSize)/ 2, 
										mTargetRectWallpaper.width() * (1 - margin), 
										(mTargetRectWallpaper.height() - mSize)/ 2 + mSize);
			break;
		case 6:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * margin, 
										mTargetRectWallpaper.height() * (1 - margin) - mSize, 
										mTargetRectWallpaper.width() * margin + mSize, 
										mTargetRectWallpaper.height() * (1 - margin));
			break;
		case 7:
			mTargetBackgroundBitmap.set((mTargetRectWallpaper.width() - mSize)/ 2, 
										mTargetRectWallpaper.height() * (1 - margin) - mSize, 
										(mTargetRectWallpaper.width() - mSize)/ 2 + mSize, 
										mTargetRectWallpaper.height() * (1 - margin));
			break;
		case 8:
			mTargetBackgroundBitmap.set(mTargetRectWallpaper.width() * (1 - margin) - mSize, 
										mTargetRectWallpaper.height() * (1 - margin) - mSize, 
										mTargetRectWallpaper.width() * (1 - margin), 
										mTargetRectWallpaper.height() * (1 - margin));
			break;
		default:
			mTargetBackgroundBitmap.set((mTargetRectWallpaper.width() - mSize)/ 2, 
										(mTargetRectWallpaper.height() - mSize)/ 2, 
										(mTargetRectWallpaper.width() - mSize)/ 2 + mSize, 
										(mTargetRectWallpaper.height() - mSize)/ 2 + mSize);
			break;
		}
		
		// Each hand is scaled to the face height, with its width kept in proportion, and then
		// centred horizontally. For example, a 20 x 400 hand on a 200-high face becomes 10 wide
		// and starts 95 px right of the face's left edge. A null hand keeps its previous rect.
		if (mBitmapHandHour != null) {
			float realWidthHour = (mTargetBackgroundBitmap.height() / mBitmapHandHour.getHeight()) * mBitmapHandHour.getWidth();
			mTargetHandHours.set((mTargetBackgroundBitmap.width() - realWidthHour)/2 + mTargetBackgroundBitmap.left, 
										mTargetBackgroundBitmap.top, 
										(mTargetBackgroundBitmap.width() - realWidthHour)/2 + mTargetBackgroundBitmap.left + realWidthHour, 
										mTargetBackgroundBitmap.bottom);
		}

		if (mBitmapHandMinute != null) {
			float realWidthMinute = (mTargetBackgroundBitmap.height() / mBitmapHandMinute.getHeight()) * mBitmapHandMinute.getWidth();
			mTargetHandMinutes.set((mTargetBackgroundBitmap.width() - realWidthMinute)/2 + mTargetBackgroundBitmap.left, 
										mTargetBackgroundBitmap.top, 
										(mTargetBackgroundBitmap.width() - realWidthMinute)/2 + mTargetBackgroundBitmap.left + realWidthMinute, 
										mTargetBackgroundBitmap.bottom);
		}
		
		if (mBitmapHandSecond != null) {
			float realWidthSecond = (mTargetBackgroundBitmap.height() / mBitmapHandSecond.getHeight()) * mBitmapHandSecond.getWidth();
			mTargetHandSeconds.set((mTargetBackgroundBitmap.width() - realWidthSecond)/2 + mTargetBackgroundBitmap.left, 
										mTargetBackgroundBitmap.top, 
										(mTargetBackgroundBitmap.width() - realWidthSecond)/2 + mTargetBackgroundBitmap.left + realWidthSecond, 
										mTargetBackgroundBitmap.bottom);
		}
		
		// The render rects change only here, so everything run and render read is refreshed
		// together.
		mRenderBackground.set(mTargetBackgroundBitmap);
		mRenderHandHours.set(mTargetHandHours);
		mRenderHandMinutes.set(mTargetHandMinutes);
		mRenderHandSeconds.set(mTargetHandSeconds);
	}

	/**
	 * Rebuilds the hand matrices only when the second, minute or 12-hour value differs from the
	 * last run, so a call every frame costs only a Calendar read in between.
	 */
	public void run() {
		if (mStyle != 0) {
			Calendar calendar = Calendar.getInstance();
			float seconds = calendar.get(Calendar.SECOND);
			float minutes = calendar.get(Calendar.MINUTE);
			// Calendar.HOUR runs from 0 to 11, so the hour hand turns once per 12 hours.
			float hours = calendar.get(Calendar.HOUR);
			
			// The pivot is read from the render rect only inside this branch, so a layout change
			// shows in the rotation from the next change of time.
			if (mSeconds != seconds || mMinutes != minutes || mHours != hours) {
				mSeconds = seconds;
				mMinutes = minutes;
				mHours = hours;
				// rotate the hands around the clock center
				mPivotRotateX = mRenderBackground.width()/2 + mRenderBackground.left;
				mPivotRotateY = mRenderBackground.height()/2 + mRenderBackground.top; 
		        // Angles are clockwise from the hand bitmap's upright pose: 6 per second, 0.1 per
		        // second of the hour for minutes, and 0.5 per minute of the half day for hours. At
		        // 3:15:30 these are 180, 93 and 97.5.
		        float secondAngle = seconds * 6f;
		        mMatrixSeconds.setRotate(secondAngle, mPivotRotateX, mPivotRotateY);
		        float minuteAngle = (minutes * 60 + seconds) * 0.1f;
		        mMatrixMinutes.setRotate(minuteAngle, mPivotRotateX, mPivotRotateY);
		        float hoursAngle = (hours*60 + minutes) * 0.5f;
		        mMatrixHours.setRotate(hoursAngle, mPivotRotateX, mPivotRotateY);
			}
		}
	}

	/**
	 * Draws back to front: background, frame and decoration are all stretched to the face rect,
	 * then the hour, minute and second hands follow, so the second hand ends up on top. Missing or
	 * recycled bitmaps are skipped.
	 */
	public void render(Canvas canvas) {
		if (canvas != null && mStyle != 0) {
			if (mBitmapBackground != null && !mBitmapBackground.isRecycled()) {
				canvas.drawBitmap(mBitmapBackground, null, mRenderBackground, null);
			}
			
			if (mBitmapFrame != null && !mBitmapFrame.isRecycled()) {
				canvas.drawBitmap(mBitmapFrame, null, mRenderBackground, null);
			}
			
			if (mBitmapDecoration != null && !mBitmapDecoration.isRecycled()) {
				canvas.drawBitmap(mBitmapDecoration, null, mRenderBackground, null);
			}
			
			if (mBitmapHandHour != null && !mBitmapHandHour.isRecycled()) {
				// setMatrix replaces the canvas transform, so the hand is drawn in its upright
				// rect and rotated about the pivot; setMatrix(null) then resets the transform to
				// identity for the next draw.
				canvas.setMatrix(mMatrixHours);
				canvas.drawBitmap(mBitmapHandHour, null, mRenderHandHours, null);
				canvas.setMatrix(null);
			}
			
			if (mBitmapHandMinute != null && !mBitmapHandMinute.isRecycled()) {
				canvas.setMatrix(mMatrixMinutes);
				canvas.drawBitmap(mBitmapHandMinute, null, mRenderHandMinutes, null);
				canvas.setMatrix(null);
			}
			
			if (mBitmapHandSecond != null && !mBitmapHandSecond.isRecycled()) {
				canvas.setMatrix(mMatrixSeconds);
				canvas.drawBitmap(mBitmapHandSecond, null, mRenderHandSeconds, null);
				canvas.setMatrix(null);
			}
		}
	}
	
}
