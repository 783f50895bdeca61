/*
 * Moves an actor across the screen horizontally only, at speed 24. moveY does nothing, so its
 * vertical position changes only when randomizeLocation runs.
 */
package com.cylatra.actor.logics;

import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;

public class ActorCrawlingLeftRight extends ActorDefinition{

	public ActorCrawlingLeftRight(ActorDimensions dimensions) {
		super(dimensions);
	}

	@Override
	protected void moveX(RectF background) {
		mX += (mVelocityX * mSpeedScale);
		// The actor is moved only once it is more than two render widths past an edge, so it never
		// jumps while any part of it is visible.
		if((mX - mRenderWidth * 2) >= background.width() ||
		   (mX + mRenderWidth * 2) <= 0) {
			randomizeLocation(background.width(), background.height());
			// The new random x only picks the side. Left of the middle puts the actor off the left
			// edge moving right; otherwise it goes off the right edge moving left.
			if(mX < background.width() / 2) {
				// Place actor on left side:
				mX = 0 - 2 * mDimensions.width;
				// Change direction:
				mVelocityX = Math.abs(mVelocityX);
			} else {
				// Place actor on right side:
				mX = background.width() + mDimensions.width;
				// Change direction:
				mVelocityX = - Math.abs(mVelocityX);
			}
		}
	}
	
	@Override
	protected void moveY(RectF background) {
	}
	
	@Override
	protected float getSpeed() {
		return 24.0F;
	}

}
