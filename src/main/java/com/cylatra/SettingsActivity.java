/*
 * Backs the option cards of the settings screen with this app's choices and stored values. Each
 * getXAdapter call returns a new adapter. Its onClick runs the base handling and then writes the
 * chosen position into TornadoSharedPreferences, and its getSelected reads that value back.
 * registerListeners closes the loop: a change to any listed key makes mPagerAdapter refresh the
 * card named by the matching title string. Previews come from LoaderPreview, or from actor 0 of
 * ActorFactory with its state set first.
 */
package com.cylatra;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.actor.ActorFactory;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.LoaderPreview;
import com.cylatra.application.SettingsActivityDefinition;
import com.cylatra.application.SettingsActivityTemplate;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.application.selector.cards.ActorAdapterDefinition;
import com.cylatra.application.selector.cards.BaseAdapterDefinition;
import com.cylatra.lwm.R;

public class SettingsActivity extends SettingsActivityDefinition {
    /**
     * Kept in a field because Android's SharedPreferences holds registered listeners only weakly;
     * an anonymous listener with no other strong reference could be garbage collected and stop
     * receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;

    /**
     * Each adapter getter builds a new instance on every call; the subclasses below add no fields
     * and take their selection from TornadoSharedPreferences.
     */
    @Override
    public BaseAdapterDefinition getActorsAdapter() {
        return new ActorAdapter();
    }

    @Override
    public BaseAdapterDefinition getBackgroundsAdapter() {
        return new BackgroundsAdapter();
    }

    @Override
    public BaseAdapterDefinition getNumberAdapter() {
        return new NumberAdapter();
    }

    @Override
    public BaseAdapterDefinition getSizeAdapter() {
        return new SizeAdapter();
    }

    @Override
    public BaseAdapterDefinition getSpeedAdapter() {
        return new SpeedAdapter();
    }

    @Override
    public BaseAdapterDefinition getParallaxAdapter() {
        return new ParallaxAdapter();
    }

    @Override
    public BaseAdapterDefinition getMagicTouchAdapter() {
        return new MagicTouchAdapter();
    }

    @Override
    public BaseAdapterDefinition getSettingsAdapter() {
        return new SettingsAdapter();
    }

    @Override
    public BaseAdapterDefinition getClockStyleAdapter() {
        return new ClockStyleAdapter();
    }

    @Override
    public BaseAdapterDefinition getClockSizeAdapter() {
        return new ClockSizeAdapter();
    }

    @Override
    public BaseAdapterDefinition getClockPositionAdapter() {
        return new ClockPositionAdapter();
    }

    @Override
    public void registerListeners() {
        mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Case labels require the TornadoSharedPreferences keys to be compile-time String
                // constants; any key not listed is ignored, so a new option needs both a case here
                // and a title string.
                switch (key)
                {
                    // For example, if a BackgroundsAdapter click changes BACKGROUND_STATE, this
                    // case refreshes the card titled by option_background.
                    case TornadoSharedPreferences.BACKGROUND_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_background));
                        break;

                    case TornadoSharedPreferences.ACTOR_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_actor_state));
                        break;

                    case TornadoSharedPreferences.NUMBER_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_actor_number));
                        break;

                    case TornadoSharedPreferences.SIZE_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_actor_size));
                        break;

                    case TornadoSharedPreferences.SPEED_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_actor_speed));
                        break;

                    case TornadoSharedPreferences.PARALLAX_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_parallax));
                        break;

                    case TornadoSharedPreferences.MAGICTOUCH_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_magic_touch));
                        break;

                    case TornadoSharedPreferences.SETTINGS_STATE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_settings));
                        break;

                    case TornadoSharedPreferences.CLOCK_STYLE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_clock_style));
                        break;

                    case TornadoSharedPreferences.CLOCK_SIZE:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_clock_size));
                        break;

                    case TornadoSharedPreferences.CLOCK_POSITION:
                        mPagerAdapter.updateCardOption(getResources().getString(R.string.option_clock_position));
                        break;
                }
            }
        };
        // Android calls this listener on the main thread after each stored change, so
        // updateCardOption runs on the UI thread.
        TornadoSharedPreferences.getPrefs().registerOnSharedPreferenceChangeListener(mPrefsListener);

    }

    /**
     * Sets the requested state on actor 0 before reading its bitmap; reading first would return
     * whatever state the actor already had.
     */
    @Override
    public Bitmap getActorHint(int state) {
        ActorDefinition actor = ActorFactory.getActor(0);
        actor.setCurrentState(state);
        return actor.getBitmapState();
    }

    @Override
    public Bitmap getBackgroundPreview(int position) {
        return LoaderPreview.getBitmapBackground(position);
    }

    @Override
    public Bitmap getMagicTouchPreview(int state) {
        return LoaderPreview.getBitmapMagicTouchState(state);
    }

    @Override
    public Bitmap getClockPreview(int state) {
        return LoaderPreview.getClockPreview(state);
    }

    /* ------------- options adapters ------------------ */

    private class ClockPositionAdapter extends SettingsActivityTemplate.ClockPositionAdapterDefinition
    {
        /**
         * Runs the base click handling first and then stores the choice; the stored value, not the
         * click, is what getSelected later reports.
         */
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            // Out-of-range positions fall back to 0: with 3 items, positions -1 and 3 both store
            // 0, while 2 stores 2.
            TornadoSharedPreferences.setClockPosition( (position < 0 || position >= getItemCount()) ? 0: position);
        }

        /**
         * Reports the stored value, so after a clamped click the selection is item 0 rather than
         * the clicked position.
         */
        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getClockPosition();
        }
    }

    private class ClockSizeAdapter extends SettingsActivityTemplate.ClockSizeAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setClockSize( (position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getClockSize();
        }
    }

    private class ClockStyleAdapter extends SettingsActivityTemplate.ClockStyleAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setClockStyle( (position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            // Returns the stored style as is; no clamp is applied on read, so a stored value
            // outside the list range is passed through unchanged.
            return TornadoSharedPreferences.getClockStyle();
        }
    }

    private class SettingsAdapter extends SettingsActivityTemplate.SettingsAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            // Unlike the other option adapters there is no range check: position 0 stores false
            // and every other position, including -1 or one past the end, stores true.
            switch (position)
            {
                case 0:
                    TornadoSharedPreferences.setSettingsState(false);
                    break;
                default:
                    TornadoSharedPreferences.setSettingsState(true);
                    break;
            }

        }

        @Override
        public int getSelected()
        {
            // Read back as an int so the stored flag can be matched against a list position.
            return TornadoSharedPreferences.getSettingsStateAsInt();
        }
    }

    private class MagicTouchAdapter extends SettingsActivityTemplate.MagicTouchAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            // Clamped like the others; for an empty list getItemCount() is 0, so every position, 0
            // included, stores 0.
            TornadoSharedPreferences.setMagicTouchState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getMagicTouchState();
        }
    }

    private class ParallaxAdapter extends SettingsActivityTemplate.ParallaxAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setParallaxState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getParallaxState();
        }
    }

    private class SpeedAdapter extends SettingsActivityTemplate.SpeedAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setSpeedState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected() {
            return TornadoSharedPreferences.getSpeedState();
        }
    }

    private class SizeAdapter extends SettingsActivityTemplate.SizeAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setSizeState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getSizeState();
        }
    }

    private class NumberAdapter extends SettingsActivityTemplate.NumberAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            TornadoSharedPreferences.setNumberState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getNumberState();
        }
    }

    private class BackgroundsAdapter extends SettingsActivityTemplate.BackgroundAdapterDefinition
    {
        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            // The clicked background index is stored here, while getSelected reads it back through
            // getBackgroundIndex, a getter with a different name from the setter.
            TornadoSharedPreferences.setBackgroundState((position < 0 || position >= getItemCount()) ? 0: position);
        }

        @Override
        public int getSelected()
        {
            return TornadoSharedPreferences.getBackgroundIndex();
        }
    }

    /**
     * Actor list whose positions are offset by getMultiFactor: position p stores state p -
     * getMultiFactor, and stored state s selects position s + getMultiFactor. With a factor of 1
     * and a states resource of 4 there are 5 entries with states -1, 0, 1, 2, 3; clicking position
     * 0 stores -1, and a stored 2 selects position 3.
     */
    private class ActorAdapter extends ActorAdapterDefinition
    {
        @Override
        public Actable[] getActors()
        {
            // Length is the states resource plus getMultiFactor, so the extra leading slots hold
            // the offset entries.
            Actable[] result = new ActorImplementation[ContextCarrier.get().getResources().getInteger(R.integer.states) + getMultiFactor()];
            for (int i = 0; i < result.length; i++)
            {
                // Each entry wraps the actor from its own ActorFactory.getActor(0) call and
                // receives its own state.
                result[i] = new ActorImplementation(ActorFactory.getActor( 0));
                // State i - getMultiFactor gives the first entries negative states when the factor
                // is positive; entry number getMultiFactor gets state 0.
                result[i].setCurrentState(i - getMultiFactor());
            }
            return result;
        }

        @Override
        public void onClick( int position)
        {
            super.onClick( position );
            // Inverse of getSelected; the shifted position is stored without a range check, unlike
            // the option adapters.
            TornadoSharedPreferences.setActorState(position - getMultiFactor());
        }

        @Override
        public int getSelected()
        {
            // Adds the offset back so the stored state maps to the list position built in
            // getActors.
            return TornadoSharedPreferences.getActorState() + getMultiFactor();
        }

        @Override
        public Bitmap getBitmapMulti()
        {
            return LoaderImage.getBitmapActorMulti();
        }

        @Override
        public boolean hasMulti()
        {
            // Whether the multi entry exists comes from a boolean resource, read through the outer
            // activity's resources.
            return SettingsActivity.this.getResources().getBoolean(R.bool.has_multi);
        }

        /**
         * Adapts an ActorDefinition to Actable by forwarding both calls to the wrapped actor.
         */
        class ActorImplementation implements Actable {
            private ActorDefinition mActor;

            public ActorImplementation( ActorDefinition actor) {
                mActor = actor;
            }

            @Override
            public Bitmap getBitmapState() {
                return mActor.getBitmapState();
            }

            @Override
            public void setCurrentState(int state) {
                mActor.setCurrentState(state);
            }
        }
    }

}
