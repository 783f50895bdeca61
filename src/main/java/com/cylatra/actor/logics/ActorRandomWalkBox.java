/*
 * Makes an actor wander in a random walk. setupVelocity starts both axes at VELOCITY_DEF plus or
 * minus a random offset. move occasionally nudges each axis, clamps it to
 * -VELOCITY_DEF..VELOCITY_DEF and randomly flips its sign before the inherited movement runs. The
 * frame velocity is derived from the starting x speed and the speed 56.
 */
package com.cylatra.actor.logics;

import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.util.Util;

public class ActorRandomWalkBox extends ActorDefinition {

	/**
	 * Initial velocity definition
	 */
	public static final int VELOCITY_DEF = 1;
	
	public ActorRandomWalkBox(ActorDimensions dimensions) {
		super(dimensions);
	}

	@Override
	protected void setupVelocity() {
		mVelocityX = VELOCITY_DEF;
		mVelocityY = VELOCITY_DEF;
		
		float randX = (float) Util.getIntRandom(20) / 10;
		if (Util.getIntRandom(2) == 0) {
			mVelocityX = mVelocityX + randX;
		} else {
			mVelocityX = mVelocityX - randX;
		}
		
		float randY = (float) Util.getIntRandom(10) / 10;
		if (Util.getIntRandom(2) == 0) {
			mVelocityY = mVelocityY + randY;
		} else {
			mVelocityY = mVelocityY - randY;
		}
		// Frame velocity grows with the starting x speed. For example, mVelocityX 1.5 gives (8 +
		// 1.5) / 56, about 0.17 frames per step.
		mVelocityF = 8 + mVelocityX;
		mVelocityF = mVelocityF / getSpeed();
	}
	
	@Override
	public void move(RectF background) {
		// The velocity is changed only on moves where Util.getIntRandom(50) returns 0; every other
		// move keeps the current velocity.
		if (Util.getIntRandom(50) == 0) {
			float randX = (float) Util.getIntRandom(20) / 10;
			if (Util.getIntRandom(2) == 0) {
				mVelocityX = mVelocityX + randX;
			} else {
				mVelocityX = mVelocityX - randX;
			}
			// Clamping keeps each component within -1..1, so repeated nudges cannot build up speed
			// without bound.
			if (mVelocityX <= -VELOCITY_DEF) {
				mVelocityX = -VELOCITY_DEF;				
			} else if (mVelocityX >= VELOCITY_DEF) {
				mVelocityX = VELOCITY_DEF;
			} else if (mVelocityX >= 0 && mVelocityX <= 0) {
				mVelocityX = 0;				
			}
			float randY = (float) Util.getIntRandom(10) / 10;
			if (Util.getIntRandom(2) == 0) {
				mVelocityY = mVelocityY + randY;
			} else {
				mVelocityY = mVelocityY - randY;
			}
			if (mVelocityY <= -VELOCITY_DEF) {
				mVelocityY = -VELOCITY_DEF;
			} else if (mVelocityY >= VELOCITY_DEF) {
				mVelocityY = VELOCITY_DEF;
			} else if (mVelocityY >= 0 && mVelocityY <= 0) {
				mVelocityY = 0;
			}	
			// The random sign flips let the walk reverse direction even when the clamped size
			// stays the same.
			mVelocityX = (Util.getIntRandom(2) == 1)?mVelocityX:-mVelocityX;				
			mVelocityY = (Util.getIntRandom(2) == 1)?mVelocityY:-mVelocityY;
		}
		super.move(background);
	}
	
	@Override
	protected float getSpeed() {
		return 56.0F;
	}

}
