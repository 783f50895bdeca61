/*
 * Caches the wallpaper surface's display settings read from TornadoSharedPreferences, converting
 * some stored choices into render values, and forwards each change to a single observer. The
 * constructor loads every field once. After registerListener runs, the preferences listener
 * handles a changed key by re-reading only that field and then calling the matching observer
 * method with the new value. Changes made before registerListener or after unregisterListener are
 * not picked up, so callers should pair the two calls.
 */
package com.cylatra.ui;

import android.content.SharedPreferences;

import com.cylatra.application.TornadoSharedPreferences;

public class SurfacePreferences {
	
	/**
	 * Callbacks fired from the preference listener, one per setting; each receives the converted
	 * value, so updateActorSpeed gets 0.5f rather than the stored speed state 1.
	 */
	interface OnSurfacePreferenceChangedListener {
		public void updateActorType(int actorType);
		public void updateActorNumber(int actorNumber);
		public void updateActorSize(int actorSize);
		public void updateActorSpeed(float actorSpeed);
		public void updateBackground(String background);
		public void updateParallax(int state);
		public void updateMagicTouch(int state);
		public void updateSettingsState(boolean state);
		public void updateClockStyle(int style);
		public void updateClockSize(int size);
		public void updateClockPosition(int position);
	}

	private int mActorState;
	private int mActorNumber;
	private int mActorSize;
	private float mActorSpeed;
	private String mBackground;
	private int mParallax;
	private int mMagicTouch;
	private boolean mIsSettingsEnabled;
	private int mClockStyle;
	private int mClockSize;
	private int mClockPosition;
	
	/**
	 * Reads every setting once so the getters return real values before any change event arrives;
	 * the preference listener is not registered here.
	 */
	public SurfacePreferences() {
		updateActorState();
		updateActorNumber();
		updateActorSize();
		updateActorSpeed();
		updateBackground();
		updateParallax();
		updateMagicTouch();
		updateSettingsState();
		updateClockStyle();
		updateClockSize();
		updateClockPosition();
	}
	
	public int getActorState() {
		return mActorState;
	}
	
	public float getActorSpeed() {
		return mActorSpeed;
	}
	
	public int getActorNumber() {
		return mActorNumber;
	}
	
	public int getActorSize() {
		return mActorSize;
	}
	
	public String getBackground() {
		return mBackground;
	}
	
	public int getParallax() {
		return mParallax;
	}
	
	public int getMagicTouch() {
		return mMagicTouch;
	}
	
	public boolean getSettingsState() {
		return mIsSettingsEnabled;
	}
	
	public int getClockStyle() {
		return mClockStyle;
	}
	
	public int getClockSize() {
		return mClockSize;
	}
	
	public int getClockPosition() {
		return mClockPosition;
	}
	
	//Observer
	
	private OnSurfacePreferenceChangedListener mObserver;
	
	/**
	 * Only one observer is held, so a second call replaces the first; passing null stops
	 * notifications, because every dispatch checks for null.
	 */
	public void registerObserver(OnSurfacePreferenceChangedListener observer) {
		mObserver = observer;
	}
	
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
	 * unreferenced listener could be garbage-collected and stop firing; the same instance is also
	 * what unregisterListener must pass to remove it.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// Each case refreshes its cached field before notifying, so the observer and the
			// getters see the same value; keys not listed reach default and are ignored.
			switch (key) {
			case TornadoSharedPreferences.ACTOR_STATE:
				updateActorState();
				if (mObserver != null) {
					mObserver.updateActorType(mActorState);
				}
				break;
			case TornadoSharedPreferences.NUMBER_STATE:
				updateActorNumber();
				if (mObserver != null) {
					mObserver.updateActorNumber(mActorNumber);
				}
				break;
			case TornadoSharedPreferences.SIZE_STATE:
				updateActorSize();
				if (mObserver != null) {
					mObserver.updateActorSize(mActorSize);
				}
				break;
			case TornadoSharedPreferences.SPEED_STATE:
				updateActorSpeed();
				if (mObserver != null) {
					mObserver.updateActorSpeed(mActorSpeed);
				}
				break;
			case TornadoSharedPreferences.BACKGROUND_STATE:
				updateBackground();
				if (mObserver != null) {
					mObserver.updateBackground(mBackground);
				}
				break;
			case TornadoSharedPreferences.PARALLAX_STATE:
				updateParallax();
				if (mObserver != null) {
					mObserver.updateParallax(mParallax);
				}
				break;
			case TornadoSharedPreferences.MAGICTOUCH_STATE:
				updateMagicTouch();
				if (mObserver != null) {
					mObserver.updateMagicTouch(mMagicTouch);
				}
				break;
			case TornadoSharedPreferences.SETTINGS_STATE:
				updateSettingsState();
				if (mObserver != null) {
					mObserver.updateSettingsState(mIsSettingsEnabled);
				}
				break;
			case TornadoSharedPreferences.CLOCK_STYLE:
				updateClockStyle();
				if (mObserver != null) {
					mObserver.updateClockStyle(mClockStyle);
				}
				break;
			case TornadoSharedPreferences.CLOCK_SIZE:
				updateClockSize();
				if (mObserver != null) {
					mObserver.updateClockSize(mClockSize);
				}
				break;
			case TornadoSharedPreferences.CLOCK_POSITION:
				updateClockPosition();
				if (mObserver != null) {
					mObserver.updateClockPosition(mClockPosition);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Until this runs, the fields keep their constructor values even if the stored preferences
	 * change.
	 */
	public void registerListener() {
		TornadoSharedPreferences.getPrefs().registerOnSharedPreferenceChangeListener(mPrefsListener);
	}
	
	public void unregisterListener() {
		TornadoSharedPreferences.getPrefs().unregisterOnSharedPreferenceChangeListener(mPrefsListener);

	}
	
	private void updateActorState() {
		mActorState = TornadoSharedPreferences.getActorState();
	}
	
	/**
	 * Scales the application's base actor count by the number state: 0 gives none, 1 halves, 2
	 * keeps, 3 doubles, any other state keeps. Base 10 with state 1 gives 5, and base 1 with state
	 * 3 gives 2.
	 */
	private void updateActorNumber() {
		int actorNumber = TornadoSharedPreferences.getApplicationActorNumber();
		// A base of 0 forces 0 whatever the state, while a base of 1 is floored to 1 on halving,
		// since integer division would otherwise give 0.
		if (actorNumber == 0) {
			mActorNumber = 0;
		}
		else {
			switch (TornadoSharedPreferences.getNumberState()) {
			case 0:
				mActorNumber = 0;
				break;
			case 1:
				mActorNumber = actorNumber > 1 ? actorNumber / 2 : 1;
				break;
			case 2:
				mActorNumber = actorNumber > 1 ? actorNumber : 1;
				break;
			case 3:
				mActorNumber = actorNumber > 1 ? actorNumber * 2 : 2;
				break;
			default:
				mActorNumber = actorNumber > 1 ? actorNumber : 1;
				break;
			}
		}
	}
	
	/**
	 * Size state 0 enlarges by a quarter and state 2 shrinks by a quarter, with the step at least
	 * 1: base 20 gives 25 or 15, base 3 gives 4 or 2, and shrinking a base of 1 or less yields 1.
	 */
	private void updateActorSize() {
		int actorSize = TornadoSharedPreferences.getApplicationActorSize();
		switch (TornadoSharedPreferences.getSizeState()) {
		case 0:
			mActorSize = actorSize + Math.max(1, actorSize / 4);
			break;
		case 1:
			mActorSize = actorSize;
			break;
		case 2:
			mActorSize = actorSize > 1 ? actorSize - Math.max(1, actorSize / 4) : 1;
			break;
		default:
			mActorSize = actorSize;
			break;
		}
	}
	
	/**
	 * Speed states 0 through 3 map to 0, 0.5, 1 and 1.5; any other state falls back to 1.
	 */
	private void updateActorSpeed() {
		switch (TornadoSharedPreferences.getSpeedState()) {
		case 0:
			mActorSpeed = 0;
			break;
		case 1:
			mActorSpeed = 0.5f;
			break;
		case 2:
			mActorSpeed = 1f;
			break;
		case 3:
			mActorSpeed = 1.5f;
			break;
		default:
			mActorSpeed = 1f;
			break;
		}
	}
	
	private void updateBackground() {
		mBackground = TornadoSharedPreferences.getBackgroundState();
	}
	
	private void updateParallax() {
		mParallax = TornadoSharedPreferences.getParallaxState();
	}
	
	private void updateMagicTouch() {
		mMagicTouch = TornadoSharedPreferences.getMagicTouchState();
	}
	
	private void updateSettingsState() {
		mIsSettingsEnabled = TornadoSharedPreferences.getSettingsState();
	}
	
	private void updateClockStyle() {
		mClockStyle = TornadoSharedPreferences.getClockStyle();
	}
	
	/**
	 * The stored index is replaced in place by a size, so a larger index gives a smaller clock: 0
	 * gives 80, down to 3 giving 20; unknown indexes give 60, the same as index 1.
	 */
	private void updateClockSize() {
		mClockSize = TornadoSharedPreferences.getClockSize();
		switch (mClockSize) {
		case 0:
			mClockSize = 80;
			break;
		case 1:
			mClockSize = 60;
			break;
		case 2:
			mClockSize = 40;
			break;
		case 3:
			mClockSize = 20;
			break;
		default:
			mClockSize = 60;
			break;
		}
	}
	
	private void updateClockPosition() {
		mClockPosition = TornadoSharedPreferences.getClockPosition();
	}
}
