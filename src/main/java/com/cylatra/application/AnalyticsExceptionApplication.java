/*
 * Sets up app-wide services when the process starts: a Google Analytics tracker held in a static
 * field, a default uncaught-exception handler, and Fresco. The static track and trackScreen
 * methods send events and screen views through that tracker and swallow any failure, including a
 * tracker that was never created. On a crash, the handler first starts a background upload of the
 * stack trace, package version and SDK level as an HTTP GET query. It then reports the crash to
 * Analytics and finally hands it to the handler that was installed before.
 */
package com.cylatra.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AnalyticsExceptionApplication extends Application {
	
	/**
	 * Set once in setupAnalytics; it stays null if creating the tracker fails.
	 */
	private static Tracker sTracker;
	
	private static Tracker getTracker(){
		return sTracker;
	}
	
	public static void track(String category, String action, String description){
		try{
			getTracker().send(new HitBuilders.EventBuilder()
			   .setCategory(category)
			   .setAction(action)
			   .setLabel(description)
			   .build());
		}catch (Exception e){
		}
	}
	
	public static void trackScreen(String screenName){
		try{
			getTracker().setScreenName(screenName);
			getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		}catch (Exception e){
		}	
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Analytics must be set up before exception tracking, since the reporter is built from
		// getTracker().
		setupAnalytics();
		setupExceptionTracking();
		Fresco.initialize(this);
	}

	
	private void setupAnalytics(){
		try{
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			sTracker = ga.newTracker("UA-XXXXXXXX-X");  // GA_UA
		}catch (Exception e){
		}
		// Each tracker option sits in its own try block, so a failure in one does not skip the
		// next.
		try{			
			sTracker.enableExceptionReporting(true);
		}catch (Exception e){
		}
		try{
			sTracker.enableAdvertisingIdCollection(true);
		}catch (Exception e){
		}
	}
	
	private void setupExceptionTracking(){
		try{
			// Captures the previous default handler before replacing it, so the new handler can
			// still pass the crash on to it. The reporter gets no handler to pass it on to, so the
			// previous handler runs once.
			final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	        final ExceptionReporter reporter = new ExceptionReporter(
	        		getTracker(),
	        		null,
	        		this);
	        reporter.setExceptionParser(new AnalyticsExceptionParser(this));
	        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
	            @Override
	            public void uncaughtException(Thread thread, Throwable e) {
	            	
	                // Runs first, so the upload thread is started before the reporter and the
	                // previous handler see the crash.
	                handleUncaughtException (thread,e);
	            	
	                reporter.uncaughtException(thread, e);
	            	
	                exceptionHandler.uncaughtException(thread, e);
	            }
	        };
	        Thread.setDefaultUncaughtExceptionHandler(handler);			
		}catch (Exception e){ 
		}
	}
	
	
	private static class AnalyticsExceptionParser extends StandardExceptionParser {

	    public AnalyticsExceptionParser(Context context) {
	        super(context, null); // No excludeClasses
	    }

	    @Override
	    protected String getDescription(final Throwable t, final StackTraceElement element, final String serviceName) {
	    	
	    	Writer writer = new StringWriter();
	        PrintWriter printWriter = new PrintWriter(writer);
	        t.printStackTrace(printWriter);
	    	
	    	final String message = t.getMessage();
	    	final String fullStackTrace = writer.toString();
	        printWriter.close();
	    	return message+"\n"+fullStackTrace;
	    }
	}
	
	/**
	 * URL-encodes a query parameter value; null becomes "null".
	 */
	private static String encode(Object value) {
		try {
			// The JVM is required to support UTF-8, so the unencoded fallback is not expected to
			// run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Sends the exception details to the error server.
	 */	
	 public void handleUncaughtException (Thread thread, Throwable e){
		 StringWriter string = new StringWriter();
		 PrintWriter pw = new PrintWriter(string);
		 e.printStackTrace(pw);
		 // Stays 0 when the package cannot be looked up, so the report still goes out.
		 String appVersion = "0";
		 try {
			 appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		 } catch (PackageManager.NameNotFoundException ex1) {
			 ex1.printStackTrace();
		 }
		 
		 String device = null;
			    	
		 int androidVersion = Build.VERSION.SDK_INT;
		 // Only the version, message and stack trace are URL-encoded; the package name and the
		 // numbers are inserted as they are.
		 final String urlString = "http://errors.example/error.php?"
		 					+ "ip=203.0.113.1&"
		 					+ "user=USER_PLACEHOLDER&"
		 					+ "password=PASSWORD_PLACEHOLDER&"
		 					+ "app_version=" + encode(appVersion) + "&"
		 					+ "app_id=" + getPackageName() + "&"
		 					+ "device=" + device + "&"
		 					+ "android_version=" + androidVersion + "&"
		 					+ "exception_message=" + encode(e.getMessage()) + "&"
		 					+ "exception_stacktrace=" + encode(string.toString());
		 	
		 // The network call runs on its own thread because Android does not allow network access
		 // on the main thread. The crashing thread does not wait for it to finish.
		 Thread uploadThread = new Thread(new Runnable() {
				
			@Override
			public void run() {
			 	try {
			 		URL url = new URL(urlString);
			 		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			 		// getResponseCode sends the request and waits for the reply status.
			 		int responseCode = conn.getResponseCode();
			 		if(responseCode == HttpURLConnection.HTTP_OK) {
			 			InputStream inputStream = conn.getInputStream();
			 			Log.d("TAG", "exception stuff data " + inputStream.toString());
			 			inputStream.close();
			 		} else {
			 			conn.getErrorStream();
			 		}
			 		conn.disconnect();
			 		Log.d("TAG", "exception stuff ran correctly");
			 	} catch (Exception ex) {
			 		Log.d("TAG", "exception stuff fucked up with exception");
			 		Log.d("TAG", "exception stuff: " + string.toString());
			 		ex.printStackTrace();
			 		
			 		// getSuppressed exists only from API level 19, hence the version check.
			 		if(Build.VERSION.SDK_INT >= 19) {
			 			for(Throwable b : ex.getSuppressed()) {
			 				b.printStackTrace();
			 			}
			 		}
			 		
			 		ex.printStackTrace();
			 	}
			}
		 });
		 uploadThread.start();
	 }
}
