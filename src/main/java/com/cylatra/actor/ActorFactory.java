/*
 * Builds actors and touch effects sized from the loaded sprite sheets and resource integers. Frame
 * width and height are the sheet dimensions divided by the frame and state counts. The movement
 * integer picks the actor class; the still type may also read a fixed position from nested
 * resource arrays keyed by the saved background and the parallax cell. Touch effects are created
 * with the requested state, falling back per setCurrentState when out of range.
 */
package com.cylatra.actor;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cylatra.actor.logics.ActorCrawlingLeftRight;
import com.cylatra.actor.logics.ActorDiagonalBox;
import com.cylatra.actor.logics.ActorDiagonalFall;
import com.cylatra.actor.logics.ActorRandomWalkBox;
import com.cylatra.actor.logics.ActorStill;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.mechanic.R;

public class ActorFactory {
	
	public static ActorDefinition getActor() {
		return getActor(0);
	}

	public static ActorDefinition getActor(int parallaxCell) {
		ActorDefinition r;
		// The resource integer is an ordinal into ActorType, so its value must match the enum
		// order.
		ActorType type  = ActorType.values()[ContextCarrier.get().getResources().getInteger(R.integer.movement)];
		int frames = ContextCarrier.get().getResources().getInteger(R.integer.frames);
		int states = ContextCarrier.get().getResources().getInteger(R.integer.states);

		// Example: a 400x300 sheet with 8 frames and 3 states gives 50x100 cells.
		ActorDefinition.ActorDimensions dims = new ActorDefinition.ActorDimensions(LoaderImage.getActorBitmapWidth() / frames, 
				 			   LoaderImage.getActorBitmapHeight() / states,frames,states);
		
		switch(type) {
			case DIAGONAL_FALL:
				r = new ActorDiagonalFall(dims);
				break;
			case RANDOM_WALK_BOX:
				r = new ActorRandomWalkBox(dims);				
				break;
			case CRAWLING_LEFTRIGHT:
				r = new ActorCrawlingLeftRight(dims);
				break;
			case STILL:
				r = new ActorStill(dims);
				Resources res = ContextCarrier.get().getResources();
				// Each entry of this array references another array for one background, whose
				// entries reference two-int x, y cell positions per parallax cell.
				TypedArray outerArray = res.obtainTypedArray(R.array.locations);
				int outerLen = outerArray.length();
				if (outerLen == 0) {
					outerArray.recycle();
					// With no location entries, the still actor is returned without a fixed
					// position.
					break;
				}
				int backgroundIndex =  TornadoSharedPreferences.getBackgroundIndex();
				// A missing entry, past the end or no reference, gives 0.
				int innerArrayId = backgroundIndex < outerLen ? outerArray.getResourceId(backgroundIndex, 0) : 0;
				if (innerArrayId > 0) {
					TypedArray innerArray = res.obtainTypedArray(innerArrayId);
					// A missing cell gives id 0 and an empty array, so the actor keeps no fixed position.
					int gridCellId = parallaxCell < innerArray.length() ? innerArray.getResourceId(parallaxCell, 0) : 0;
					int[] gridCell = gridCellId > 0 ? res.getIntArray(gridCellId) : new int[0];
					// Only a two-value array is accepted as an x, y pair; anything else leaves the
					// actor unplaced.
					if (gridCell.length != 2) {
						innerArray.recycle();
						// Both typed arrays are recycled on every exit path from this case.
						outerArray.recycle();
						break;
					}
					((ActorStill)r).setHasFixedPosition(true);
					((ActorStill)r).setFixedLocation(gridCell[0],  gridCell[1]);
					innerArray.recycle();
					outerArray.recycle();
				} else {
					outerArray.recycle();
				}
				break;
			default: 
				// Types without their own case fall back to the diagonal box movement.
				r = new ActorDiagonalBox(dims);
				break;
		}

		return r;
	}
	
	public static MagicTouch getMagicTouch() {
		return getMagicTouch(0);
	}
	
	public static MagicTouch getMagicTouch(int state) {
		int frames = ContextCarrier.get().getResources().getInteger(R.integer.magic_frames);
		int states = ContextCarrier.get().getResources().getInteger(R.integer.magic_states);

		ActorDefinition.ActorDimensions dims = new ActorDefinition.ActorDimensions(LoaderImage.getMagicTouchBitmapWidth() / frames, 
																					LoaderImage.getMagicTouchBitmapHeight() / states,
																					frames,
																					states);

		MagicTouch m = new MagicTouch(dims);
		// States outside the magic sheet's row count fall back to the instance id wrapped into
		// range.
		m.setCurrentState(state);
		return m;
	}
		
	public static FastMagicTouch getFastMagicTouch() {
		return getFastMagicTouch(0);
	}
	
	public static FastMagicTouch getFastMagicTouch(int state) {
		int frames = ContextCarrier.get().getResources().getInteger(R.integer.magic_frames);
		int states = ContextCarrier.get().getResources().getInteger(R.integer.magic_states);

		ActorDefinition.ActorDimensions dims = new ActorDefinition.ActorDimensions(LoaderImage.getMagicTouchBitmapWidth() / frames, 
																					LoaderImage.getMagicTouchBitmapHeight() / states,
																					frames,
																					states);

		FastMagicTouch m = new FastMagicTouch(dims);
		m.setCurrentState(state);
		return m;
	}
}
