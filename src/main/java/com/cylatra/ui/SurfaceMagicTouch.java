/*
 * Spawns animated sprites from ActorFactory while a finger is down, and moves, trims and draws
 * them each frame. onTouch only records whether the screen is touched and where. run moves live
 * sprites, drops finished or excess ones, and adds four new ones at the last touch point, while
 * render draws the list. Parallax offsets and the render width set here are pushed into every
 * existing sprite and given to each new one. A state of 0 turns run and render off.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.actor.ActorFactory;
import com.cylatra.actor.FastMagicTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceMagicTouch implements View.OnTouchListener {
	
	private int 							mState;
	private float				 			mTouchingX;
	private float							mTouchingY;
	private float							mDX;
	private float							mDY;
	private RectF							mTargetRectBackground;
	private int								mRenderWidth;
	/**
	 * Copy-on-write list, so each addAll or removeAll swaps the backing array. Sprites are
	 * appended, so the newest sit at the end.
	 */
	private final List<FastMagicTouch> 		mMagicTouch = new CopyOnWriteArrayList<FastMagicTouch>();
	private boolean 						isTouching = false;
	
	public SurfaceMagicTouch() {
		mTargetRectBackground = new RectF();
	}

	public SurfaceMagicTouch updateSensorData(float dx, float dy) {
		// Sprites get a fifth of the incoming parallax offset.
		mDX = dx * 0.2f;
		mDY = dy * 0.2f;
		
		try {
			int size = mMagicTouch.size();
			for (int i = 0; i < size; i++) {
				mMagicTouch.get(i).setDeltaParallax(mDX, mDY);
			}
		} catch (IndexOutOfBoundsException e) {
			// list shrank while iterating
		}
		
		return this;
	}

	public void updateTargetBackground(RectF rect) {
		mTargetRectBackground.set(rect);
		updateRenderWidth();
	}
	
	public void updateTargetBackground(float width, float height) {
		mTargetRectBackground.set(0, 0, width, height);
		updateRenderWidth();
	}
	
	private void updateRenderWidth() {
		// Sprite scale is 5% of the shorter side; a 1080 x 1920 rect gives 54.
		mRenderWidth = (int) (Math.min(mTargetRectBackground.width(), mTargetRectBackground.height()) * 0.05f);
		
		if (mMagicTouch != null) {
			try {
				int size = mMagicTouch.size();
				for (int i = 0; i < size; i++) {
					mMagicTouch.get(i).setRenderScale(mRenderWidth);
				}
			} catch (IndexOutOfBoundsException e) {
				// list shrank while iterating
			}
		}
	}

	public SurfaceMagicTouch setState(int magicState) {
		mState = magicState;
		return this;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean called = false;
		
		// Returning true for down and move keeps this listener receiving the gesture. Up, cancel
		// and pointer-up clear isTouching but return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN 
				|| event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			isTouching = true;
			
			mTouchingX = event.getX();
			mTouchingY = event.getY();
			
			called = true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL 
				|| event.getAction() == MotionEvent.ACTION_POINTER_UP 
				|| event.getAction() == MotionEvent.ACTION_UP) {
			isTouching = false;
		}

		return called;
	}

	private void create(float x, float y) {
		if (mMagicTouch != null && mState != 0) {
			List<FastMagicTouch> newMagic = new ArrayList<FastMagicTouch>();
			
			// Each call adds four sprites, all starting at the same point with the current scale
			// and parallax offset.
			for (int next = 0; next < 4; next++) {
				FastMagicTouch magic = ActorFactory.getFastMagicTouch();
				magic.setLocation((int) x, (int) y, mRenderWidth);
				magic.setCurrentState(mState - 2);
				magic.setRenderScale(mRenderWidth);
				magic.setDeltaParallax(mDX, mDY);
				newMagic.add(magic);
			}
			
			mMagicTouch.addAll(newMagic);
		}
	}

	/**
	 * Meant to run once per frame: it trims and moves first and spawns last, so new sprites are
	 * first moved on the next call.
	 */
	public void run() {
		if (mMagicTouch != null && mState != 0) {
			List<FastMagicTouch> removables = new ArrayList<FastMagicTouch>();

			try {
				int size = mMagicTouch.size();
				
				// With 250 sprites, indices 0 to 49 are removed, and 50 to 249 are moved if they
				// are still animating.
				for (int i = 0; i < size; i++) {
					FastMagicTouch magic = mMagicTouch.get(i);
					// keep only the newest 200 sprites that are still animating
					if (i >= size - 200 && !magic.isEndOfAnimation()) {
						magic.move(mTargetRectBackground);
					} else {
						removables.add(magic);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// list shrank while iterating
			}
			
			// Removal waits until after the loop, so indices used by get(i) stay valid during it.
			mMagicTouch.removeAll(removables);
			
			if (isTouching) {
				create(mTouchingX, mTouchingY);
			}
		}
	}

	public void render(Canvas canvas) {
		if (mMagicTouch != null && mState != 0 && canvas != null) {
			try {
				int size = mMagicTouch.size();
				for (int i = 0; i < size; i++) {
					mMagicTouch.get(i).render(canvas);
				}
			} catch (IndexOutOfBoundsException e) {
				// list shrank while iterating
			}
		}
	}

}
