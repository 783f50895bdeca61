/*
 * Turns accelerometer tilt into a pixel offset for a parallax effect. The sensor listener only
 * stores the newest sample. Each run call low-pass filters that sample, takes the change in its x
 * and z components since the previous call, and adds it to tilt values clamped to ±1. These become
 * offsets of up to 10% of the bounds, which go to the registered observer. setParallaxState must
 * be nonzero before registerSensors for listening to start, and setBounds sets the offset scale.
 */
package com.cylatra.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SurfaceParallax {

	interface OnParallaxDataChangeListener {
		public void onDataChanged(float dx, float dy, float sensorX, float sensorY);
	}
	
	private SensorManager 			mSensorManager;
	private Sensor					mSensorAccelerometer;
	private float 					mWidth;
	private float 					mHeight;
	private float					mDX;
	private float					mDY;
	private float 					mSensorX;
	private float 					mSensorY;
	/**
	 * Filtered x and z from the previous run, used to take per-call differences.
	 */
	private float[]					mLastGravity = new float[2];
	/**
	 * Low-pass state for the three axes.
	 */
	private float[]					mAccelFilter = new float[3];
	private int						mParallaxState;
	/**
	 * Newest raw sample, or null until one arrives after registering; run keeps reusing it until
	 * the next event replaces it.
	 */
	private float[] 				mEventData;
	private boolean					mFirstReading;
	private OnParallaxDataChangeListener mObserver;
	
	public void registerObserver(OnParallaxDataChangeListener observer) {
		mObserver = observer;
	}

	public SurfaceParallax setBounds(float width, float height) {
		mWidth = width;
		mHeight = height;
		
		return this;
	}

	public SurfaceParallax setParallaxState(int state) {
		mParallaxState = state;
		
		return this;
	}

	public float getDX() {
		return mDX;
	}
	
	public float getDY() {
		return mDY;
	}
	
	public float getSensorX() {
		return mSensorX;
	}
	
	public float getSensorY() {
		return mSensorY;
	}

	public void registerSensors(Context context) {
		if (context != null) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			}
			
			if (mSensorManager != null) {
				if (mSensorAccelerometer == null) {
					mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				}
				
				// Listening starts only when parallax is enabled. Tilt is reset to 0 first, but
				// the observer still receives the last pixel offsets. The next reading seeds the
				// filter, so the device's position now is the neutral one.
				if (mSensorAccelerometer != null && mParallaxState != 0) {
					mSensorX = 0;
					mSensorY = 0;
					mEventData = null;
					mFirstReading = true;
					if (mObserver != null) {
						mObserver.onDataChanged(mDX, mDY, mSensorX, mSensorY);
					}
					
					mSensorManager.registerListener(mSensorListener, mSensorAccelerometer,
									SensorManager.SENSOR_DELAY_GAME);
				}
			}
		}
	}

	/**
	 * Stops listening and zeroes the tilt, but the observer still gets the last pixel offsets.
	 */
	public void unregisterSensors(Context context) {
		if (context != null) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			}
			
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(mSensorListener);
				
				mSensorX = 0;
				mSensorY = 0;
				if (mObserver != null) {
					mObserver.onDataChanged(mDX, mDY, mSensorX, mSensorY);
				}
			}
		}
	}

	public SensorEventListener mSensorListener = new SensorEventListener() {
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	    // Values are cloned so the stored sample does not change if the event object is reused.
	    public void onSensorChanged(SensorEvent se) {
	    	if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mEventData = se.values.clone();
			}
		}
	};
	
	// low-pass filter: moves each output value a little towards its input
	private float[] filterData(float[] in, float[] out) {
        // With a null state the input array itself is returned and becomes the state.
        if(out == null) return in;
        for(int i = 0; i < in.length; i++) {
        	if(i < in.length && i < out.length)  {
                // With factor 0.05, an output of 0 and an input of 9.8 give 0.49 after one step.
                out[i] = out[i] + 0.05f * (in[i] - out[i]);
            }
        }
        
		return out;
    }

	/**
	 * Call once per frame; it does nothing until a sample has been stored.
	 */
	public void run() {
		updateSensorData(mEventData);
	}

	private void updateSensorData(float[] event) {
		if (event != null) {
			// The first reading seeds the filter and the last gravity, so the filter's ramp-up
			// towards it is not taken as tilt.
			if (mFirstReading) {
				mFirstReading = false;
				mAccelFilter = event.clone();
				mLastGravity = new float[] {event[0], event[2]};
			}
			mAccelFilter = filterData(event, mAccelFilter);
			float[] raw = mAccelFilter.clone();
			float[] gravity = new float[2];           // trong luc
			gravity[0] = raw[0];
			gravity[1] = raw[2];
			
			float dX = gravity[0] - mLastGravity[0];
			float dY = gravity[1] - mLastGravity[1];

			mLastGravity[0] = gravity[0];
			mLastGravity[1] = gravity[1];
			
			// Handle to Gravity
			if (Math.abs(dX) > 1 || Math.abs(dX) < 0.01)  {
				dX = 0;
			}

			if (Math.abs(dY) > 1 || Math.abs(dY) < 0.01)  {
				dY = 0;
			}
			
			// Vertical tilt builds up more slowly than horizontal; a 0.1 change adds 0.05 to
			// mSensorX or 0.02 to mSensorY.
			dX = dX/2;
			dY = dY/5;

			mSensorX += dX;
			mSensorY += dY;
			
			// Handle to acceleration screen
			if (mSensorX < -1) {
				mSensorX = -1;
			}
			
			if (mSensorX > 1) {
	            mSensorX = 1;
	        }
			
	        if (mSensorY < -1) {
	            mSensorY = -1;
	        }
	        
	        if (mSensorY > 1) {
	            mSensorY = 1;
	        }
	        
	        // Full tilt of ±1 maps to ±10% of the bounds; mSensorX 0.5 on a 1080-wide bound gives
	        // 54 px.
	        mDX = mSensorX / 10 * mWidth;
        	mDY = mSensorY / 10 * mHeight;
        	if (mObserver != null) {
        		mObserver.onDataChanged(mDX, mDY, mSensorX, mSensorY);
        	}
		}
	}

}
