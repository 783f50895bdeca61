/*
 * Runs an animation on a SurfaceView. A handler tick every 33 ms hands movement and effect work to
 * thread pools and queues one render pass. That pass composes every layer into an off-screen
 * bitmap and copies it to the surface. Layer objects for background, actors, clock, settings,
 * magic touch and parallax are created in init. They get each saved preference through the update
 * methods, which are also the preference and parallax listener callbacks. The surface callbacks
 * drive the life cycle: surfaceCreated registers listeners and starts the loop, surfaceChanged
 * sizes the bitmap and layers, and surfaceDestroyed or release clears the visible flag that stops
 * the loop.
 */
package com.cylatra.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Surface view that renders the background, actors, clock, settings and magic touch layers.
 */
public abstract class ActorSurfaceDefinition extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        SurfacePreferences.OnSurfacePreferenceChangedListener, SurfaceParallax.OnParallaxDataChangeListener {

    /**
     * 33 ms is the delay the handler waits between ticks.
     */
    public final static long MS_BETWEEN_FRAMES = 33; //30 FPS
    /**
     * Integer division gives 1000 / 33 = 30, truncating 30.3.
     */
    public final static long FPS = 1000 / MS_BETWEEN_FRAMES;

    /**
     * Taken from getHolder in init and replaceable through registerHolder; runAnimation locks and
     * posts its canvas.
     */
    protected SurfaceHolder mHolder;

    /**
     * Each layer keeps its own state and is reached both from the UI thread, through the update
     * methods, and from the pool threads, through run and render.
     */
    protected SurfaceActors mActors;
    protected SurfaceBackground mBackground;
    protected SurfaceMagicTouch mMagicTouch;
    protected SurfaceParallax mParallax;
    protected SurfaceSettings mSettings;
    protected SurfaceClock mClock;
    protected SurfacePreferences mPreferences;

    /**
     * Set in surfaceChanged, falling back to 1000 when no positive size has been seen yet.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * Off-screen frame that every layer draws into before the whole frame is copied to the surface
     * in one step.
     */
    private Bitmap newImage;
    /**
     * True from surfaceCreated until surfaceDestroyed or release; the tick stops reposting itself
     * and runAnimation skips drawing once it turns false.
     */
    private boolean mIsVisible;
    /**
     * Guards newImage, which surfaceChanged replaces on the UI thread while runAnimation draws
     * into it on mRenderService.
     */
    private final Object mLock = new Object();

    public ActorSurfaceDefinition(Context context) {
        super(context);
        init();
    }

    public ActorSurfaceDefinition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActorSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActorSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The handler and all layers must exist before the saved preferences are applied, because each
     * update method calls into them. At this point the size is still 0, so surfaceChanged calls
     * updateBackground again once the real size is known.
     */
    protected void init() {
        //init frame handler
        mFrameHandler = new Handler();

        mHolder = getHolder();
        mHolder.addCallback(this);

        setOnTouchListener(this);

        mBackground = new SurfaceBackground();
        mActors = new SurfaceActors();
        mMagicTouch = new SurfaceMagicTouch();
        mParallax = new SurfaceParallax();
        mSettings = new SurfaceSettings();
        mClock = new SurfaceClock();

        // updateBackground runs after updateActorNumber and regenerates the actors against the new
        // background rectangle, so their starting positions come from the background bounds.
        mPreferences = new SurfacePreferences(); //set states on start
        updateParallax(mPreferences.getParallax());
        updateActorType(mPreferences.getActorState());
        updateActorNumber(mPreferences.getActorNumber());
        updateActorSize(mPreferences.getActorSize());
        updateActorSpeed(mPreferences.getActorSpeed());
        updateMagicTouch(mPreferences.getMagicTouch());
        updateBackground(mPreferences.getBackground());
        updateSettingsState(mPreferences.getSettingsState());
        updateClockStyle(mPreferences.getClockStyle());
        updateClockPosition(mPreferences.getClockPosition());
        updateClockSize(mPreferences.getClockSize());

        // mRenderService only renders. mMovementService runs actors and then background, one after
        // the other. mEffectsService runs clock, parallax and magic touch in parallel on half the
        // cores: 8 cores give 4 threads, and 1 core gives 0, which is raised to 1.
        mRenderService = Executors.newFixedThreadPool(1);
        mMovementService = Executors.newFixedThreadPool(1);
        int cores = Runtime.getRuntime().availableProcessors() / 2;
        if (cores <= 0) {
            cores = 1;
        }
        mEffectsService = Executors.newFixedThreadPool(cores);
    }



    /**
     * Registers this view for preference and parallax changes, gives the settings layer its
     * context and target class, then posts the first tick of the frame loop.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsVisible = true;
        Log.d("TAG", "on surface created");
        mPreferences.registerObserver(this);
        mPreferences.registerListener();

        mParallax.registerSensors(getContext());
        mParallax.registerObserver(this);

        mSettings.setContext(getContext());
        mSettings.setStartAction(getSettingsClass());

        //start animate
        mFrameHandler.post(mCalculationRunnable);
    }

    /**
     * Clearing the flag makes the next tick return without reposting and without queueing work, so
     * the loop ends by itself.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsVisible = false;
        Log.d("TAG", "on surface destroyed");
        mParallax.unregisterSensors(getContext());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("TAG", "on surface changed");

        if (width > 0) {
            mWidth = width;
        }
        if (mWidth <= 0) {
            mWidth = 1000;
        }
        if (height > 0) {
            mHeight = height;
        }
        if (mHeight <= 0) {
            mHeight = 1000;
        }

        // The old frame is recycled and replaced under mLock, so runAnimation never draws into a
        // recycled bitmap. An ARGB_8888 frame takes 4 bytes per pixel: 1080 x 1920 is about 8.3
        // MB.
        synchronized (mLock) {
            if (newImage != null) {
                newImage.recycle();
                newImage = null;
            }
            newImage = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        // Each layer scales its own drawing area to the new surface size.
        mMagicTouch.updateTargetBackground(mWidth, mHeight);
        mBackground.setWidth(mWidth).setHeight(mHeight);
        mParallax.setBounds(mWidth, mHeight);
        mSettings.setTargetRectBackground(mWidth, mHeight);
        mClock.setTargetRectBackground(mWidth, mHeight);

        // Reloads the background for the new size, which also passes the new rectangle to the
        // actors and regenerates them.
        updateBackground(mPreferences.getBackground());
    }

    /**
     * Only swaps the holder used for drawing; addCallback is not called on it.
     */
    public void registerHolder(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * Ends the frame loop and its thread pools once the view is discarded.
     */
    public void release() {
        // The flag is cleared before the pools shut down, so a tick that is already posted finds
        // it false and submits nothing to the closed pools.
        mIsVisible = false;
        mRenderService.shutdown();
        mMovementService.shutdown();
        mEffectsService.shutdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean settings = mSettings.onTouch(view, event);
        if (!settings) {
            return mMagicTouch.onTouch(view, event);
        }
        return settings;
    }

    /**
     * Layers are drawn back to front: background, first half of the actors, clock, second half of
     * the actors, settings, magic touch. The clock therefore sits between the two actor halves.
     * The visible flag is checked again inside the lock because it may have changed while this
     * task waited for surfaceChanged.
     */
    protected void runAnimation() {
        if (mIsVisible) {
            synchronized (mLock) {
                if (newImage != null && mIsVisible) {
                    Canvas canvas = new Canvas(newImage);
                    // CLEAR wipes the previous frame, including its alpha, before the layers
                    // redraw.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mBackground.render(canvas);
                    mActors.renderFirst(canvas);
                    mClock.render(canvas);
                    mActors.renderSecond(canvas);
                    mSettings.render(canvas);
                    mMagicTouch.render(canvas);

                    Canvas c = null;
                    try {
                        if (mIsVisible) {
                            // lockCanvas can return null when the surface is not ready; the frame
                            // is then dropped.
                            c = mHolder.lockCanvas();
                            if (c != null) {
                                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                // Stretches the frame to the current mWidth by mHeight rectangle
                                // on the surface.
                                c.drawBitmap(newImage, null, new RectF(0, 0, mWidth, mHeight), null);
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        // Posting is only allowed for a canvas this call actually locked.
                        if (c != null) {
                            try {
                                mHolder.unlockCanvasAndPost(c);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initial call on start drawing through the frame handler
     */
    private Handler mFrameHandler;

    /**
     * Render thread
     */
    private ExecutorService mRenderService;

    /**
     * Actor and background movement thread
     */
    private ExecutorService mMovementService;

    /**
     * Clock, parallax and magic touch threads
     */
    private ExecutorService mEffectsService;

    /**
     * Small 33ms cadence
     */
    private Runnable mCalculationRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single loop even if the runnable is posted
            // again, for example by a second surfaceCreated.
            mFrameHandler.removeCallbacks(mCalculationRunnable);
            if (mIsVisible) {
                // The next tick is scheduled before work is submitted, so the cadence does not
                // depend on how long the work takes. Work that takes longer than 33 ms waits in
                // the single-thread queues.
                mFrameHandler.postDelayed(mCalculationRunnable, MS_BETWEEN_FRAMES);

                // Rendering, movement and effects run on separate pools, so a frame may draw
                // positions from before or after this tick's movement.
                mRenderService.execute(mRenderRunnable);
                mMovementService.execute(mActorsRunnable);
                // Shares mMovementService with background movement, so the two never run at the
                // same time.
                mMovementService.execute(mBackgroundRunnable);
                mEffectsService.execute(mClockRunnable);
                mEffectsService.execute(mParallaxRunnable);
                mEffectsService.execute(mMagicTouchRunnable);
            }
        }
    };

    //actors move
    protected void runActors() {
        mActors.run();
    }

    //back move
    protected void runBackground() {
        mBackground.run();
    }

    //parallax data move
    protected void runParallax() {
        mParallax.run();
    }

    //clock move
    protected void runClock() {
        mClock.run();
    }

    //magic touch
    protected void runMagicTouch() {
        mMagicTouch.run();
    }

    /**
     * Separate runnables for threads
     */
    private Runnable mActorsRunnable = new Runnable() {
        @Override
        public void run() {
            runActors();
        }
    };
    private Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            runBackground();
        }
    };
    private Runnable mClockRunnable = new Runnable() {
        @Override
        public void run() {
            runClock();
        }
    };
    private Runnable mParallaxRunnable = new Runnable() {
        @Override
        public void run() {
            runParallax();
        }
    };
    private Runnable mMagicTouchRunnable = new Runnable() {
        @Override
        public void run() {
            runMagicTouch();
        }
    };

    private Runnable mRenderRunnable = new Runnable() {
        @Override
        public void run() {
            runAnimation();
        }
    };

    /**
     * Called from init with the saved value and again by the preferences listener whenever the
     * value changes.
     */
    @Override
    public void updateActorType(int actorType) {
        mActors.setState(actorType);
    }

    /**
     * Builds a new set of actors with fresh random positions rather than adding or removing
     * actors.
     */
    @Override
    public void updateActorNumber(int actorNumber) {
        mActors.generateAllActors(actorNumber);
    }

    @Override
    public void updateActorSize(int actorSize) {
        mActors.setSize(actorSize);
    }

    @Override
    public void updateActorSpeed(float actorSpeed) {
        mActors.setSpeed(actorSpeed);
    }

    /**
     * The order matters: the background computes its rectangle, the actors take that rectangle,
     * and only then are they regenerated inside it.
     */
    @Override
    public void updateBackground(String background) {
        mBackground.setBackgroundType(background);
        mActors.updateTargetBackground(mBackground.getTargetRectBackground());
        mActors.generateAllActors(mPreferences.getActorNumber());
    }

    /**
     * Parallax value 0 turns sensors off. Pushing the current offsets right after the switch makes
     * every layer adopt the new state without waiting for a sensor event.
     */
    @Override
    public void updateParallax(int parallax) {
        mActors.setParallax(parallax);
        mBackground.setParallaxState(parallax);
        mParallax.setParallaxState(parallax);
        mClock.setParallaxState(parallax);

        //0 - parallax off
        if (parallax == 0) {
            mParallax.unregisterSensors(getContext());
        } else {
            mParallax.registerSensors(getContext());
        }

        onDataChanged(mParallax.getDX(), mParallax.getDY(), mParallax.getSensorX(), mParallax.getSensorY());
    }

    @Override
    public void updateMagicTouch(int magicTouch) {
        mMagicTouch.setState(magicTouch);
    }

    @Override
    public void updateSettingsState(boolean settingsState) {
        mSettings.setIsDrawable(settingsState);
    }

    @Override
    public void updateClockStyle(int clockStyle) {
        mClock.setClockType(clockStyle);
    }

    @Override
    public void updateClockSize(int clockSize) {
        mClock.setPercentage(clockSize);
    }

    @Override
    public void updateClockPosition(int clockPosition) {
        mClock.setPosition(clockPosition);
    }

    /**
     * Fans each parallax update out to the layers. Only the actors and the clock get the raw
     * sensor values as well as the offsets.
     */
    @Override
    public void onDataChanged(float dx, float dy, float sensorX, float sensorY) {
        mActors.updateSensorData(dx, dy, sensorX, sensorY);
        mBackground.updateSensorData(dx, dy);
        mMagicTouch.updateSensorData(dx, dy);
        mClock.updateSensorData(dx, dy, sensorX, sensorY);
    }

    /**
     * Class started by the settings action.
     */
    public abstract Class getSettingsClass();

}
