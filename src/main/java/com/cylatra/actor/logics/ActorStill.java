/*
 * Keeps an actor in place while its animation frames advance. Each time the frame counter wraps
 * past the last frame, the actor jumps to a new random location, unless a fixed position has been
 * set. With a fixed position, render places the actor at setFixedLocation's percentages of the
 * background instead.
 */
package com.cylatra.actor.logics;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;

/**
 * 
 * Actor does not move. It can change location every now and then.
 * 
 */
public class ActorStill extends ActorDefinition {

	private boolean mHasFixedPosition;
	
	private int mFixedX;
	private int mFixedY;
	
	public ActorStill(ActorDefinition.ActorDimensions dimensions) {
		super(dimensions);
	}

	@Override
	protected void moveX(RectF background) {
	}

	@Override
	protected void moveY(RectF background) {
	}
	
	@Override
	protected void moveFrame() {
		mCurrentFrame += (mVelocityF * mSpeedScale);
		// Subtracting rather than zeroing keeps the fractional overshoot, so frame timing stays
		// even across wraps.
		if(mCurrentFrame >= mDimensions.frames) {
			mCurrentFrame -= mDimensions.frames;
			if(!hasFixedPosition()) {
				randomizeLocation(mWidthPixels, mHeightPixels);
			}
		}
	}
	
	@Override
	public void randomizeLocation(float width, float height) {
		if(!hasFixedPosition()) {
			super.randomizeLocation(width, height);
		}
	}
	
	public void setHasFixedPosition(boolean hasFixedPosition) {
		mHasFixedPosition = hasFixedPosition;
	}
	
	public boolean hasFixedPosition() {
		return mHasFixedPosition;
	}
	
	public void setFixedLocation(int x, int y) {
		mFixedX = x;
		mFixedY = y;
	}
	
	@Override
	public void render(Canvas canvas, int width, RectF background, float scrollX, float scrollY) {
		
		if(!hasFixedPosition()) {
			super.render(canvas, width, background, scrollX, scrollY);
		} else {
			scrollX *= mScaleFactor;
			scrollY *= mScaleFactor;
			
			// The render size is recomputed only when the scaled width changes, and the height
			// keeps the aspect ratio from mDimensions.
			if((int) (width * mScaleFactor) != mRenderWidth) {
				mRenderWidth = (int) (width * mScaleFactor);
				mRenderHeight = mRenderWidth * mDimensions.height / mDimensions.width;
			}
			
			// Fixed location is given in percent of the background size
			mX = mFixedX * background.width() / 100;
			// For example, mFixedY 25 on an 800-high background gives y 200, which is then offset
			// by background.top.
			mY = mFixedY * background.height() / 100;

			mX += background.left;
			mY += background.top;
			
			int frame = (int) mCurrentFrame;
			drawOnCanvas(canvas, frame, scrollX, scrollY);
		}

	}
}
