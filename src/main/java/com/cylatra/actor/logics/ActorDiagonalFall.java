/*
 * Makes an actor fall downward while it swings sideways between two bounds centred on a random x.
 * Once it passes the bottom edge, it restarts above the top at a new random centre.
 */
package com.cylatra.actor.logics;

import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.util.Util;

public class ActorDiagonalFall extends ActorDefinition {

	private int mXRadius;
	private int mXCenter;
	
	public ActorDiagonalFall(ActorDimensions dimensions) {
		super(dimensions);
		// Slows down the actor:
		mVelocityX /= 4;
		mVelocityY /= 2;
	}

	@Override
	public void randomizeLocation(float width, float height) {
		super.randomizeLocation(width, height);
		// Falling needs a positive y velocity, so a negative random one is flipped.
		if(mVelocityY < 0) {
			mVelocityY = - mVelocityY;
		}
		mXRadius = Util.getIntRandom(400) + 200;
		mXCenter = Util.getIntRandom(width);
		mX = mXCenter;
	}

	@Override
	protected void moveX(RectF background) {
		mX += (mVelocityX * mSpeedScale);
		// Bounces off the right bound mXCenter + mXRadius while keeping the actor's right edge
		// inside. For example, centre 300, radius 250 and render width 50 clamp x to 500.
		if((mX + mRenderWidth) >= mXCenter + mXRadius) {
			mVelocityX = (mVelocityX < 0)? mVelocityX : - mVelocityX;
			mX = mXCenter + mXRadius - mRenderWidth;
		}
		if(mX <= mXCenter - mXRadius) {
			mVelocityX = (mVelocityX > 0)? mVelocityX : - mVelocityX;
			mX = mXCenter - mXRadius;
		}
	}

	@Override
	protected void moveY(RectF background) {
		mY += (mVelocityY * mSpeedScale);
		if(mY >= background.height()) {
			mY = 0 - mRenderHeight;
			mXCenter = Util.getIntRandom(background.width());
			mX = mXCenter;
		}
	}

}
