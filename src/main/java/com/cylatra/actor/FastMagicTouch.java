/*
 * Touch effect drawn with parallax offsets and render size set beforehand, so render needs only
 * the canvas. Call setRenderScale and setDeltaParallax before render; until then the size is zero
 * and the offsets stay 1, 1.
 */
package com.cylatra.actor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.util.Util;

public class FastMagicTouch extends MagicTouch {
	private float mDX = 1;
	private float mDY = 1;
	
	public FastMagicTouch(ActorDimensions dims) {
		super(dims);
	}

	public void setRenderScale(int w) {
		// Sizes without parallax scaling, recomputing only when the scaled width changes.
		if ((int)(w * mScaleFactor) != mRenderWidth)  {
			int h = w * mDimensions.height /mDimensions.width;
			mRenderWidth = (int) (w * mScaleFactor );
			mRenderHeight = (int) (h * mScaleFactor );
		}
	}
	
	public void setDeltaParallax(float dx, float dy) {
		// Scaled like the base render so offsets match the actor's size.
		mDX = dx * mScaleFactor;
		mDY = dy * mScaleFactor;		
	}
	
	public void render(Canvas canvas) {
		int frame = (int) mCurrentFrame;
		canvas.drawBitmap( getActor(mVelocityX),
				new Rect( mDimensions.width * frame,  
						 mCurrentState * mDimensions.height,
						 (frame+1) * mDimensions.width, 
						 (mCurrentState+1) * mDimensions.height), 
				new RectF(mX + mDX, mY + mDY, 
						  mRenderWidth + mX + mDX,  
						  mRenderHeight + mY + mDY), Util.getEmptyPaint());
	}
}
