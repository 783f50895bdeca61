/*
 * Stores the wallpaper's user settings in a private SharedPreferences file named "prefs", with one
 * key constant and one default per setting. Each getter reads its key and falls back to the
 * matching DEFAULT_ constant when the key was never written. Each setter opens a fresh editor,
 * writes that one key and calls apply, which updates memory at once and writes to disk in the
 * background. Every call fetches the preferences through ContextCarrier.get(), which must hold a
 * context beforehand. The background is kept by file name rather than by position, and helpers
 * convert between the two through the backgrounds resource array.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.mechanic.R;

import java.util.Arrays;

public class TornadoSharedPreferences {
	
	public static final boolean DEFAULT_SETTINGS_STATE = true;
	public static final String SETTINGS_STATE = "settings_state";
	
	public static final int DEFAULT_MAGICTOUCH_STATE = 0;
	public static final String MAGICTOUCH_STATE = "magictouch_state";
	
	public static final int DEFAULT_ACTOR_STATE = -1;
	public static final String ACTOR_STATE = "actor_state";
	
	public static final String DEFAULT_BACKGROUND_NAME = "background0.jpg";
	/**
	 * The background setting is stored as an asset name, so its default is the default file name
	 * itself.
	 */
	public static final String DEFAULT_BACKGROUND_STATE = DEFAULT_BACKGROUND_NAME;
	public static final String BACKGROUND_STATE = "background_state";
	
	public static final int DEFAULT_NUMBER_STATE = 2;
	public static final String NUMBER_STATE = "number_state";
	
	public static final int DEFAULT_SIZE_STATE = 1;
	public static final String SIZE_STATE = "size_state";
	
	public static final int DEFAULT_SPEED_STATE = 2;
	public static final String SPEED_STATE = "speed_state";
	
	public static final int DEFAULT_PARALLAX_STATE = 0;
	public static final String PARALLAX_STATE = "parallax_state";
	
	public static final int DEFAULT_CLOCK_STYLE = 0;
	public static final String CLOCK_STYLE = "clock_style";
	
	public static final int DEFAULT_CLOCK_SIZE = 1;
	public static final String CLOCK_SIZE = "clock_size";
	
	public static final int DEFAULT_CLOCK_POSITION = 0;
	public static final String CLOCK_POSITION = "clock_position";
	
	public static final String DEFAULT_ACTOR_NAME = "actor.png";
	public static final String DEFAULT_ACTOR_MULTI_NAME = "multi_actor.png";
	
	/**
	 * Order matters here. LoaderPreview reads entries 0 to 2 as stacked full-size layers and 3 to
	 * 5 as the hour, minute and second hands, loading each from clocks/<style>/<entry>.
	 */
	public static final String[] ELEMENTS = new String[]{
		"background.png",
        "frame.png",
        "decoration.png",
         "hand_hours.png",
         "hand_minutes.png",
         "hand_seconds.png"
	};
	/**
	 * Looked up again on every call; the returned object is not kept in a field here.
	 */
	public static SharedPreferences getPrefs() {
		return ContextCarrier.get().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	public static int getActorState() {
		return getPrefs().getInt(TornadoSharedPreferences.ACTOR_STATE,
				TornadoSharedPreferences.DEFAULT_ACTOR_STATE);
	}

	public static void setActorState(int value) {
		getEditor().putInt(TornadoSharedPreferences.ACTOR_STATE, value).apply();
	}

	public static String getBackgroundState() {
		return getPrefs().getString(
				TornadoSharedPreferences.BACKGROUND_STATE,
				TornadoSharedPreferences.DEFAULT_BACKGROUND_STATE);
	}
	
	public static void setBackgroundState(int value) {
		// Maps a position in the backgrounds array to its name before storing; an index outside
		// the array throws.
		setBackgroundState(ContextCarrier.get().getResources().getStringArray(R.array.backgrounds)[value]);
	}

	public static void setBackgroundState(String value) {
		getEditor().putString(TornadoSharedPreferences.BACKGROUND_STATE,
				value).apply();
	}
	
	public static int getBackgroundIndex(){

		String background = TornadoSharedPreferences
				.getBackgroundState();
		
		// A stored name missing from the array, for example after the list of backgrounds changes,
		// yields -1, which falls back to the first entry.
		int index = Arrays.asList(ContextCarrier.get().getResources().getStringArray(R.array.backgrounds)).indexOf(background);
		
		if(index < 0){
			index = 0;
		}
		
		return index;
	}

	public static int getNumberState() {
		return getPrefs().getInt(TornadoSharedPreferences.NUMBER_STATE,
				TornadoSharedPreferences.DEFAULT_NUMBER_STATE);
	}

	public static void setNumberState(int value) {
		getEditor().putInt(TornadoSharedPreferences.NUMBER_STATE, value)
				.apply();
	}

	public static int getSizeState() {
		return getPrefs().getInt(TornadoSharedPreferences.SIZE_STATE,
				TornadoSharedPreferences.DEFAULT_SIZE_STATE);
	}

	public static void setSizeState(int value) {
		getEditor().putInt(TornadoSharedPreferences.SIZE_STATE, value).apply();
	}

	public static int getSpeedState() {
		return getPrefs().getInt(TornadoSharedPreferences.SPEED_STATE,
				TornadoSharedPreferences.DEFAULT_SPEED_STATE);
	}

	public static void setSpeedState(int value) {
		getEditor().putInt(TornadoSharedPreferences.SPEED_STATE, value).apply();
	}

	public static int getParallaxState() {
		return getPrefs().getInt(TornadoSharedPreferences.PARALLAX_STATE,
				TornadoSharedPreferences.DEFAULT_PARALLAX_STATE);
	}

	public static void setParallaxState(int value) {
		getEditor().putInt(TornadoSharedPreferences.PARALLAX_STATE, value)
				.apply();
	}

	public static int getMagicTouchState() {
		return getPrefs().getInt(TornadoSharedPreferences.MAGICTOUCH_STATE,
				TornadoSharedPreferences.DEFAULT_MAGICTOUCH_STATE);
	}

	public static void setMagicTouchState(int value) {
		getEditor().putInt(TornadoSharedPreferences.MAGICTOUCH_STATE, value)
				.apply();
	}
	
	public static int getClockStyle(){
		return getPrefs().getInt(CLOCK_STYLE, DEFAULT_CLOCK_STYLE);
	}

	public static void setClockStyle(int value){
		getEditor().putInt(CLOCK_STYLE, value).apply();
	}
	
	public static int getClockSize(){
		return getPrefs().getInt(CLOCK_SIZE, DEFAULT_CLOCK_SIZE);
	}
	
	public static void setClockSize(int value){
		getEditor().putInt(CLOCK_SIZE, value).apply();
	}
	
	public static int getClockPosition(){
		return getPrefs().getInt(CLOCK_POSITION, DEFAULT_CLOCK_POSITION);
	}
	
	public static void setClockPosition(int value){
		getEditor().putInt(CLOCK_POSITION, value).apply();
	}
	
	/**
	 * Lets settings code treat the flag like the other integer states: true is 1 and false is 0.
	 */
	public static int getSettingsStateAsInt(){
		return getSettingsState() ? 1 : 0;
	}
	
	public static boolean getSettingsState() {
		return getPrefs().getBoolean(TornadoSharedPreferences.SETTINGS_STATE, TornadoSharedPreferences.DEFAULT_SETTINGS_STATE);
	}	
	
	public static void setSettingsState(boolean value) {
		getEditor().putBoolean(TornadoSharedPreferences.SETTINGS_STATE, value).apply();
	}
	
	public static void setSettingsState(int value) {
		// Any nonzero value counts as true, so passing 2 stores true.
		setSettingsState(value == 0 ? false : true);
	}

	/**
	 * This method and the next read fixed resource integers, not the stored number and size
	 * choices.
	 */
	public static int getApplicationActorNumber() {
		return ContextCarrier.get().getResources().getInteger(R.integer.number_of_actors);
	}

	public static int getApplicationActorSize() {
		return ContextCarrier.get().getResources().getInteger(R.integer.scale);
	}
	

}
