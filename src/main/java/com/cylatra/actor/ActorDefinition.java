/*
 * Models one animated sprite drawn from a sheet whose columns are animation frames and whose rows
 * are states, moving inside a box and bouncing off its edges. The constructor randomizes velocity,
 * starting frame and scale, and gives each instance an id that cycles through the state count. Per
 * tick, move advances position and frame, and render sizes the output rectangle from the given
 * width, the random scale and the parallax scale before drawOnCanvas copies the current cell. The
 * sign of the horizontal velocity picks the normal or mirrored sheet. setLocation or
 * randomizeLocation place the actor; setParallaxScale must precede render for parallax sizing to
 * apply.
 */
package com.cylatra.actor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.cylatra.application.LoaderImage;
import com.cylatra.util.Util;

public abstract class ActorDefinition {
	protected int mCurrentState;
	protected float mX;
	protected float mY;
	protected float mCurrentFrame;
	/**
	 * These field initializers run before the constructor body, so setupVelocity in this class
	 * varies 4 and 2 rather than zero.
	 */
	protected float mVelocityX = 4;
	protected float mVelocityY = 2;
	/**
	 * Frames advanced per tick, derived from horizontal speed in setupVelocity.
	 */
	protected float mVelocityF;
	protected ActorDimensions mDimensions;

	/**
	 * Zero until setLocation or render sizes the actor, so bounds and drawing are empty before
	 * then.
	 */
	protected int mRenderWidth = 0;
	protected int mRenderHeight = 0;

	protected DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	protected int mWidthPixels = metrics.widthPixels;
	protected int mHeightPixels = metrics.heightPixels;
	
	protected float mScaleFactor = 0;
	protected float mSpeedScale = 1.0f;
	private int mInstanceId;
	/**
	 * Shared across all instances; the constructor wraps it so ids cycle through the state rows.
	 */
	private static int sInstances = 0;
	
		
	public static class ActorDimensions {
		public int width;
		public int height;
		public int frames;
		public int states;
		
		public ActorDimensions(int width, int height, int frames, int states) {
			super();
			this.width = width;
			this.height = height;
			this.frames = frames;
			this.states = states;
		}
		
	}
	
	public ActorDefinition(ActorDimensions dimensions) {
			this.mDimensions = dimensions;
			// setupVelocity is overridable and runs before initScaleFactor, so subclasses like
			// MagicTouch replace the velocities here.
			setupVelocity();
			mCurrentFrame = Util.getIntRandom( this.mDimensions.frames);
			mInstanceId = sInstances++;
			// Resets when the counter reaches the state count; with 3 states, successive instances
			// get ids 0, 1, 2, 0, 1, and so on.
			if (sInstances == this.mDimensions.states)
				sInstances = 0;
			initScaleFactor();
	}

	protected void initScaleFactor() {
		// A draw of 25 gives (75 + 25) / 100 = 1.0, the unscaled size.
		mScaleFactor = (75 + Util.getIntRandom(50)) /100f;
	}

	protected void setupVelocity() {
		float tempRand = Util.getIntRandom(20)/10f;
			if (Util.getIntRandom(2) == 0)
				mVelocityX += tempRand;
			else
				mVelocityX -= tempRand;
			tempRand = Util.getIntRandom(10)/10f;
			if (Util.getIntRandom(2) == 0)
				mVelocityY += tempRand;
			else
				mVelocityY -= tempRand;			
			
			// Frame rate follows horizontal speed: with mVelocityX 4.0 and speed 32, each tick
			// advances 0.125 frames.
			mVelocityF = mVelocityX/getSpeed();
	}

	public int getCurrentState( ) {
		return mCurrentState;
	}
	
	public void setCurrentState(int state) {
		// out-of-range states fall back to the instance id, wrapped into the valid range
		if (state < 0 || state >= mDimensions.states) {
			if (mInstanceId < 0) {
				mInstanceId = 0;
			}else if  (mInstanceId >= mDimensions.states){
				// Guards the modulo against a zero state count.
				if (mDimensions.states > 0) 
						mInstanceId = mInstanceId % mDimensions.states;
				else
					mInstanceId = 0;
			}
			state = mInstanceId;
		}
		mCurrentState = state;
	}

	public void setSpeedScale(float speedScale) {
		this.mSpeedScale = speedScale;
	}

	public float getCurrentFrame() {
		return mCurrentFrame;
	}

	public void resetFrame() {
		mCurrentFrame = 0;
	}

	protected float getSpeed() {
		return 32;
	}

	public void randomizeLocation(float w, float h) {
		// Picks a top-left corner that keeps the unscaled sprite inside w by h, then randomly
		// flips each velocity's direction.
		mX =Util.getIntRandom(w - mDimensions.width);
	    mY =Util.getIntRandom(h - mDimensions.height );
	    mVelocityX =Util.getIntRandom(2) == 1? mVelocityX: -mVelocityX;
	    mVelocityY =Util.getIntRandom(2) == 1? mVelocityY: -mVelocityY;
	}

	public void setLocation(int x, int y, int w) {
		// Recomputes the size only when the scaled width changes; the height keeps the frame's
		// aspect ratio. Example: w 100, frame 50x40, scale 1.2 gives h 80 and a 120x96 render
		// size.
		if ((int)(w * mScaleFactor) != mRenderWidth)  {
			int h = w * mDimensions.height /mDimensions.width;
			mRenderWidth = (int) (w * mScaleFactor);
			mRenderHeight = (int) (h * mScaleFactor);
		}
	    //offset middle
		mX = x- mRenderWidth/2;
	    mY =y- mRenderHeight/2;
	}
	
	public Rect getBounds(){
		return new Rect((int)mX, (int)mY, (int)mX + mRenderWidth, (int)mY + mRenderHeight);
	}
	public void incrementState(){
		mCurrentState++;
		if (mCurrentState >= mDimensions.states)
			mCurrentState = 0; 
	}

	public void move( RectF bounds) {
		moveX(bounds);
		moveY(bounds);
		moveFrame();
	}
	
	protected void moveX(RectF bounds) {
			mX +=mVelocityX * mSpeedScale;
			// Bounces off the right edge by forcing velocity negative and clamping the sprite
			// flush against bounds.width(); positions are measured from 0, not from the bounds'
			// left.
			if (mX + mRenderWidth >= bounds.width()) {
				mVelocityX= mVelocityX<0?mVelocityX:-mVelocityX;
				mX = bounds.width() -  mRenderWidth;
			}
			// Checked after the right edge, so an actor wider than the bounds ends clamped at 0
			// with positive velocity.
			if (mX <= 0) {
				mVelocityX= mVelocityX>0? mVelocityX:-mVelocityX;
				mX = 0;
			}
	}
	
	protected void moveY( RectF bounds) {
			mY +=mVelocityY * mSpeedScale;
			// Same bounce and clamp as moveX, against the bottom and top.
			if (mY + mRenderHeight>= bounds.height()) {
				mVelocityY= mVelocityY<0?mVelocityY:-mVelocityY;
				mY = bounds.height() - mRenderHeight;
			}
			if (mY <= 0) {
				mVelocityY= mVelocityY> 0?mVelocityY:-mVelocityY;
				mY = 0;
			}
	}
	
	protected void moveFrame() {
			mCurrentFrame +=mVelocityF * mSpeedScale;
			// Wraps by one sheet width: with 8 frames, 7.9 plus 0.2 becomes 8.1 and then 0.1. A
			// single subtraction suffices while the step stays below the frame count.
			if (mCurrentFrame >= mDimensions.frames)
				mCurrentFrame -= mDimensions.frames;
	}
	
	public boolean isEndOfAnimation() {
		// True once the integer frame reaches the last column, for example frame 7.x with 8
		// frames.
		return ( (int) mCurrentFrame ) >= mDimensions.frames -1;
	}

	private float mParallaxScale = 1;
	private boolean mHasParallax = false;
	public void setParallaxScale(boolean hasParallax,float dx, float dy) {
		mHasParallax = hasParallax;
		if (!mHasParallax)
			mParallaxScale = 1;
		else
			mParallaxScale = Math.abs(( dx + dy )/4)+0.75f;
	}
	
	public void render(Canvas canvas,int w, RectF bounds, float dx, float dy) {
			int frame = (int) mCurrentFrame;
			// Offsets are scaled with the actor so smaller actors shift less.
			dx = dx * mScaleFactor;
			dy = dy * mScaleFactor;
			// Includes the parallax scale, unlike setLocation, so the size set here follows
			// setParallaxScale.
			if ((int)(w * mScaleFactor * mParallaxScale) != mRenderWidth)  {
				int h = w * mDimensions.height /mDimensions.width;
				mRenderWidth = (int) (w * mScaleFactor * mParallaxScale);
				mRenderHeight = (int) (h * mScaleFactor * mParallaxScale);
			}
			drawOnCanvas(canvas, frame, dx, dy);
	}

	protected void drawOnCanvas(Canvas canvas, int frame, float dx, float dy) {
		// Source rectangle selects the frame column and state row of the sheet; destination is the
		// render box shifted by the parallax offsets.
		canvas.drawBitmap( getActor(mVelocityX),
					new Rect( mDimensions.width * frame,  
							 mCurrentState * mDimensions.height,
							 (frame+1) * mDimensions.width, 
							 (mCurrentState+1) * mDimensions.height), 
					new RectF(mX + dx, mY + dy, 
							  mRenderWidth + mX + dx,  
							  mRenderHeight + mY + dy), Util.getEmptyPaint());
	}

	protected Bitmap getActor(float flip) {
		// Positive velocity uses the normal sheet; zero or negative uses the mirrored one.
		return flip> 0? LoaderImage.getBitmapActor():LoaderImage.getBitmapActorReverse();
	}

	public Bitmap getBitmapState() {
		if (mDimensions.width> 0 && mDimensions.height> 0)
			return Bitmap.createBitmap(LoaderImage.getBitmapActor(), 0,  
						mCurrentState*mDimensions.height,mDimensions.width,mDimensions.height);
		else
			return null;		
	}
}
