/*
 * Touch effect using the magic sprite sheet regardless of direction, with slower random drift and
 * animation than base actors.
 */
package com.cylatra.actor;

import android.graphics.Bitmap;

import com.cylatra.application.LoaderImage;
import com.cylatra.util.Util;

public class MagicTouch extends ActorDefinition {
	public MagicTouch(ActorDimensions dims) {
		super(dims);
	}
	
	@Override
	protected void setupVelocity() {
		// Each axis gets (1 + k) / 10, e.g. k 9 gives 0.9, then a random sign.
		mVelocityX =  ( 1 + Util.getIntRandom(20))/10f;
		mVelocityY =  (1+ Util.getIntRandom(20))/10f;
		
			if (Util.getIntRandom(2) == 0)
				mVelocityX = -mVelocityX;

			if (Util.getIntRandom(2) == 0)
				mVelocityY = -mVelocityY;	
			
			// Frame rate is independent of speed: k 2 gives 0.035 frames per tick.
			mVelocityF = (1.5f + Util.getIntRandom(4))/100;
	}
	
	@Override
	public Bitmap getActor(float flip) {
		return LoaderImage.getBitmapMagicTouch();
	}
	
	@Override
	public Bitmap getBitmapState() {
		if (mDimensions.width> 0 && mDimensions.height> 0)
			return Bitmap.createBitmap(LoaderImage.getBitmapMagicTouch(), 0,  
						mCurrentState*mDimensions.height,mDimensions.width,mDimensions.height);
		else
			return null;		
	}
}
