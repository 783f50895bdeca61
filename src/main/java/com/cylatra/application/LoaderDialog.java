/*
 * Shows a full-screen loading dialog that cycles three image slots every 600 ms, filling them with
 * actor hint bitmaps when the context is a SettingsActivityTemplate. After about ten seconds of
 * animation, it dismisses itself 1.4 seconds later. The Handler created in the first constructor
 * drives the loop; the other constructors set up neither the views nor the animation.
 */
package com.cylatra.application;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.template.R;

public class LoaderDialog extends Dialog{

	private TextView appNameLoader;
	private TextView loadingText;
	private TextView loadingText2;
	private ImageView mDotOne;
	private ImageView mDotTwo;
	private ImageView mDotThree;

	private Handler mAnimator;
	private Context mContext;
	
	private Runnable mRunnableAnimator = new Runnable(){
		
		private int mCount = 1;
		private int mActor = 0;
		// COUNT is the step in milliseconds, used both for the repost delay and for currentTime,
		// and MAX caps the total. With 600 and 10000, the seventeenth run (currentTime 10200)
		// stops reposting and calls onFinish.
		private static final int COUNT = 600;
		private static final int MAX = 10000;
		private int currentTime = 0;
		
		@Override
		public void run() {
			currentTime+=COUNT;
			if(currentTime<=MAX){
				// Removing pending callbacks first keeps only one queued copy of the runnable.
				mAnimator.removeCallbacks(mRunnableAnimator);
				mAnimator.postDelayed(mRunnableAnimator,COUNT);
			}else{
				onFinish();
			}
			
			SettingsActivityTemplate activity = null;
			if (mContext instanceof SettingsActivityTemplate) {
				activity = (SettingsActivityTemplate) mContext;
			}
			
			// mCount walks 1, 2, 3: the first step shows only dot one, the second adds dot two,
			// and the third adds dot three before starting over. Each dot shown takes the next
			// hint index.
			switch(mCount){
				case 2:
					mCount++;
					if (activity != null) {
						mDotTwo.setImageBitmap(activity.getActorHint(mActor++));
					}
					mDotTwo.setVisibility(View.VISIBLE);
					mDotThree.setVisibility(View.GONE);
					break;
				case 3:
					mCount = 1;
					if (activity != null) {
						mDotThree.setImageBitmap(activity.getActorHint(mActor++));
					}
					mDotThree.setVisibility(View.VISIBLE);
					break;
				default:
					mCount++;
					if (activity != null) {
						mDotOne.setImageBitmap(activity.getActorHint(mActor++));
					}
					mDotOne.setVisibility(View.VISIBLE);
					mDotTwo.setVisibility(View.GONE);
					mDotThree.setVisibility(View.GONE);
			}
			
			if (activity != null && activity.getActorsAdapter() != null) {
				// mActor wraps to 0 once it equals the adapter's item count, so the hint indices
				// cycle through the list.
				if(mActor == activity.getActorsAdapter().getItemCount()) {
					mActor = 0;
				}
			}
		}
	};
	
	public LoaderDialog(Context context) {
		super(context,R.style.BaseAppTheme);
		mContext = context;
		setContentView(R.layout.dialog_loader);

		appNameLoader = (TextView) findViewById(R.id.app_title);
		loadingText = (TextView) findViewById(R.id.text_load);
		loadingText2 = (TextView) findViewById(R.id.text_load2);
		
		mDotOne = (ImageView) findViewById(R.id.dot_first);
		mDotTwo = (ImageView) findViewById(R.id.dot_second);
		mDotThree = (ImageView) findViewById(R.id.dot_third);

		appNameLoader.setTypeface(Util.getAppTypeface(mContext));
		loadingText.setTypeface(Util.getAppTypeface(mContext));
		loadingText2.setTypeface(Util.getAppTypeface(mContext));
		
		mAnimator = new Handler();
		mAnimator.postDelayed(mRunnableAnimator, 600);
	}

	public LoaderDialog(Context context, int theme) {
		super(context, theme);
	}

	protected LoaderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
    @Override
    public void onBackPressed() {
    	// Back presses do not dismiss the dialog; they only make it non-cancelable.
    	setCancelable(false);
    }
	
	public void onFinish(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAnimator.removeCallbacks(mRunnableAnimator);
				if(isShowing()){
					try{
						dismiss();						
					}catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}
		}, 1400);
	}
}
