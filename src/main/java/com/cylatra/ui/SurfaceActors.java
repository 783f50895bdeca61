/*
 * Holds the animated actors and applies the current state, speed and parallax settings to every
 * actor, both existing and newly created. The render thread draws the list in two halves with
 * different parallax strengths, and the movement thread moves each actor inside the background
 * rectangle. Settings changes replace the list as a whole rather than editing it, so both threads
 * read a complete list.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.actor.ActorFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Updated through updateTargetBackground and generateAllActors
 * whenever the surface background changes.
 */
public class SurfaceActors {

    /**
     * generateAllActors fills a new list before it replaces this one, so the render and move
     * threads never see a list that is being cleared and refilled.
     */
    private List<ActorDefinition> mActors;
    /**
     * Written only through set, never replaced, so actors always receive this same instance.
     */
    private RectF mTargetRectBackground = new RectF();
    private int mState;
    private float mSpeed;
    private int mSize;
    /**
     * 0 means off; 2 also scales actors by the sensor values; any other nonzero value only shifts
     * them.
     */
    private int mParallaxState;
    private float mSensorX;
    private float mSensorY;
    /**
     * Size of each actor in pixels, derived from mSize as a percent of the shorter background
     * side.
     */
    private int mRenderWidth;

    /**
     * The first half of the actors moves with 0.7 of the parallax offset and the second half with
     * 0.3, which gives two depth layers.
     */
    private float mDXFirst;
    private float mDYFirst;
    private float mDXSecond;
    private float mDYSecond;

    /**
     * Applied to the current actors at once and stored so that getNewActor gives later actors the
     * same state.
     */
    public SurfaceActors setState(int state) {
        mState = state;
        if (mActors != null) {
            for (ActorDefinition actor : mActors) {
                actor.setCurrentState(mState);
            }
        }
        return this;
    }

    public SurfaceActors setSpeed(float speed) {
        mSpeed = speed;
        if (mActors != null) {
            for (ActorDefinition actor : mActors) {
                actor.setSpeedScale(mSpeed);
            }
        }
        return this;
    }

    /**
     * The size is a percentage, and the pixel width is recomputed right away.
     */
    public SurfaceActors setSize(int size) {
        mSize = size;
        updateRenderWidth();
        return this;
    }

    /**
     * Switching to 0 zeroes the offsets immediately instead of waiting for the next sensor update.
     */
    public SurfaceActors setParallax(int actorParallax) {
        mParallaxState = actorParallax;
        //0 - parallax off
        if (mParallaxState == 0) {
            mDXFirst = 0;
            mDYFirst = 0;

            mDXSecond = 0;
            mDYSecond = 0;
        }
        return this;
    }

    /**
     * With parallax on, dx 20 and dy -10 give a first-half offset of (14, -7) and a second-half
     * offset of (6, -3).
     */
    public SurfaceActors updateSensorData(float dx, float dy, float sensorX, float sensorY) {
        if (mParallaxState != 0) {
            mDXFirst = 0.7f * dx;
            mDYFirst = 0.7f * dy;

            mDXSecond = 0.3f * dx;
            mDYSecond = 0.3f * dy;
        } else {
            mDXFirst = 0;
            mDYFirst = 0;

            mDXSecond = 0;
            mDYSecond = 0;
        }

        mSensorX = sensorX;
        mSensorY = sensorY;
        if (mActors != null) {
            for (ActorDefinition actor : mActors) {
                // Only mode 2 passes the sensor values on; every other mode resets the actor's
                // scale.
                if (mParallaxState == 2) {
                    actor.setParallaxScale(true, mSensorX, mSensorY);
                } else {
                    actor.setParallaxScale(false, 0, 0);
                }
            }
        }
        return this;
    }

    public List<ActorDefinition> getActors() {
        return mActors;
    }

    /**
     * Updated by the background class
     */
    public void updateTargetBackground(RectF rect) {
        mTargetRectBackground.set(rect);
        updateRenderWidth();
    }

    public void updateTargetBackground(float width, float height) {
        mTargetRectBackground.set(0, 0, width, height);
        updateRenderWidth();
    }

    /**
     * For a 1080 x 1920 background and a size of 30, the shorter side is 1080 and the width is
     * (int)(1080 * 0.3) = 324.
     */
    private void updateRenderWidth() {
        float backgroundSize = Math.min(mTargetRectBackground.width(), mTargetRectBackground.height());
        mRenderWidth = (int) (backgroundSize * (mSize / 100.0f));
    }

    /**
     * A count of 0 or less gives an empty list. Each actor gets its index from 0 and a new random
     * position, so old positions are not kept.
     */
    public void generateAllActors(int actorNumber) {
        List<ActorDefinition> actors = new CopyOnWriteArrayList<ActorDefinition>();

        for (int i = 0; i < actorNumber; i++) {
            actors.add(getNewActor(i));
        }
        mActors = actors;
    }

    /**
     * Creates an actor with the current state, speed and parallax settings
     */
    public ActorDefinition getNewActor(int number) {
        ActorDefinition actor = ActorFactory.getActor(number);
        actor.setCurrentState(mState);
        actor.setSpeedScale(mSpeed);
        // Positions are drawn from the current rectangle, which is why updateBackground sets the
        // rectangle before regenerating.
        actor.randomizeLocation(mTargetRectBackground.width(), mTargetRectBackground.height());

        if (mParallaxState == 2) {
            actor.setParallaxScale(true, mSensorX, mSensorY);
        } else {
            actor.setParallaxScale(false, 0, 0);
        }

        return actor;
    }

    /**
     * Draws indices 0 through size / 2, inclusive.
     */
    public void renderFirst(Canvas canvas) {
        // Each half reads the list once, so a replacement while it draws does not change it.
        List<ActorDefinition> actors = mActors;
        if (actors != null && actors.size() != 0) {
            try {
                // For 5 actors this half draws indices 0 to 2 and renderSecond draws 3 and 4. For
                // 1 or 2 actors this half draws all of them.
                for (int i = 0; i <= actors.size() / 2; i++) {
                    ActorDefinition actor = actors.get(i);
                    actor.render(canvas, mRenderWidth, mTargetRectBackground, mDXFirst, mDYFirst);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void renderSecond(Canvas canvas) {
        List<ActorDefinition> actors = mActors;
        if (actors != null && actors.size() != 0) {
            try {
                // Starts one past renderFirst's last index, so no actor is drawn twice.
                for (int i = actors.size() / 2 + 1; i < actors.size(); i++) {
                    ActorDefinition actor = actors.get(i);
                    actor.render(canvas, mRenderWidth, mTargetRectBackground, mDXSecond, mDYSecond);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves each actor within the background rectangle.
     */
    public void run() {
        if (mActors != null) {
            for (ActorDefinition actor : mActors) {
                actor.move(mTargetRectBackground);
            }
        }
    }

}
