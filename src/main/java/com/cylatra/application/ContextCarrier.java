/*
 * Stores the application context statically in onCreate, before the parent's onCreate runs. Until
 * then, get returns null.
 */
package com.cylatra.application;

import android.content.Context;

/**
 * The application: keeps its context for the classes that have none of their own.
 */
public class ContextCarrier extends AnalyticsExceptionApplication {

	private static Context sContext;

	public static Context get() {
		return sContext;
	}

	@Override
	public void onCreate() {
		sContext = getApplicationContext();
		super.onCreate();
	}
}
