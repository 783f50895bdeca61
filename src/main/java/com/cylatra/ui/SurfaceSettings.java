/*
 * Draws a settings icon near the top-right corner of the surface and starts an activity when the
 * icon is pressed. setTargetRectBackground derives the icon rectangle from the surface width,
 * render draws into that rectangle, and onTouch hit-tests against it, so the target must be set
 * first. Drawing and touch handling both do nothing until setIsDrawable(true) is called, and touch
 * also needs a context and an activity class.
 */
package com.cylatra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.application.LoaderImage;

public class SurfaceSettings implements View.OnTouchListener {
	
	private RectF mTargetRectBackground = new RectF();
	private RectF mRenderRect = new RectF();
	private Context mContext;
	private Class mStartAction;
	private boolean mIsDrawable;
	private Bitmap mIcon;

	/**
	 * Keeps the caller's RectF object itself, so later calls to the width/height overload write
	 * into that same object.
	 */
	public void setTargetRectBackground(RectF targetRectBackground) {
		mTargetRectBackground = targetRectBackground;
		calculate();
	}
	
	public void setTargetRectBackground(float width, float height) {
		mTargetRectBackground.set(0, 0, width, height);
		calculate();
	}
	
	public void setIsDrawable(boolean isDrawable) {
		mIsDrawable = isDrawable;
	}
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	public void setStartAction(Class cls) {
		mStartAction = cls;
	}
	
	/**
	 * The icon is a square one tenth of the surface width, set one icon-height from the top and
	 * half an icon from the right edge: width 1080 gives size 108 and the rect
	 * (918,108)-(1026,216).
	 */
	private void calculate() {
		float size = mTargetRectBackground.width() * .1f;
		float start = mTargetRectBackground.width() - (size * 1.5f);
		mRenderRect.set(start, size, start + size, size + size);
	}
	
	public void render(Canvas canvas) {
		if (mIsDrawable) {
			// Loaded on first draw and cached for later frames.
			if (mIcon == null) {
				mIcon = LoaderImage.getSettingsIcon();
			}
			
			Paint paint = new Paint();
			// SRC_IN keeps the icon's alpha shape and fills it with the parsed tint.
			ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#C0e8eff9"), PorterDuff.Mode.SRC_IN);
			paint.setColorFilter(filter);
			
			canvas.drawBitmap(mIcon, null, mRenderRect, paint);
		}
	}

	/**
	 * Returns true only for a press inside the icon, consuming it; every other event returns false
	 * so other handlers still receive it.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (mIsDrawable && mContext != null && mStartAction != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
				if (mRenderRect.contains(event.getX(), event.getY())) {
					Intent intent = new Intent(mContext, mStartAction);
					intent.putExtra("start_from_wallpaper", true);
					// Required because starting an activity from a non-Activity context needs a
					// new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return true;
				}
			}
		}
		
		return false;
	}
}
