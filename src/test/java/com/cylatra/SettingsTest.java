/*
 * Robolectric tests that build SettingsActivity through its full lifecycle and drive it by clicks,
 * covering the loader dialog, card pager, indicator row, option rows and apply button. Each choice
 * is checked in three places at once: the stored SharedPreferences, the selected state of row
 * items, and the SurfacePreferences held by the preview surface. TestSupport.run advances the main
 * looper between steps so that posted work and animations finish, and item lays out a RecyclerView
 * so its view holders exist before they are clicked. The launch count carries over between open
 * calls within a test, so the order of opens matters.
 */
package com.cylatra;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.LoaderDialog;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.application.Util;
import com.cylatra.application.selector.CardsPagerAdapter;
import com.cylatra.application.selector.cards.BaseAdapterDefinition;
import com.cylatra.application.selector.options.Card;
import com.cylatra.application.selector.options.OptionDefinition;
import com.cylatra.application.selector.options.OptionsPagerAdapter;
import com.cylatra.template.R;
import com.cylatra.ui.SurfacePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Function;

import static com.cylatra.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, launched as the host launches it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup drives create, start and resume, so the activity's views and adapters exist when this
     * returns.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Reads an option page's private mRecycler, then runs 100 ms of looper time so work posted
     * while the page was built has finished.
     */
    private static RecyclerView recyclerOf(OptionDefinition option) {
        RecyclerView recycler = TestSupport.field(option, "mRecycler");
        run(100);
        return recycler;
    }

    /**
     * A RecyclerView creates children only after measure and layout; the wide 2000 by 200 px box
     * lays out the positions clicked here. For a position that is not laid out,
     * findViewHolderForAdapterPosition returns null and this throws NullPointerException.
     */
    private static View item(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 2000, 200);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opening() {
        SettingsActivity activity = open();
        // The loader is expected to be the most recent dialog shown during setup.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderDialog && loader.isShowing());
        int[] slots = {R.id.dot_first, R.id.dot_second, R.id.dot_third};
        // Each 600 ms step must reveal the next dot in order, each with a loaded bitmap.
        for (int slot : slots) {
            run(600);
            ImageView hint = loader.findViewById(slot);
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertNotNull(((BitmapDrawable) hint.getDrawable()).getBitmap());
        }
        // After the third dot, 2000 ms more must close the loader.
        run(2000);
        assertFalse(loader.isShowing());

        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals(activity.getString(R.string.app_title), title.getText().toString());
        assertSame(Util.getAppTypeface(activity), title.getTypeface());
        // The card count comes from R.array.options_array, and both the pager and the indicator
        // row must match it.
        int cards = activity.getResources().getStringArray(R.array.options_array).length;
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(cards, pager.getAdapter().getCount());
        RecyclerView indicator = activity.findViewById(R.id.recycler_indicator);
        assertEquals(cards, indicator.getAdapter().getItemCount());
        // Indicator numbers are one-based: position 0 shows "1".
        assertEquals("1", ((TextView) item(indicator, 0).findViewById(R.id.text_indicator)).getText().toString());
        assertTrue(activity.findViewById(R.id.surfaceview) instanceof ActorSurface);
        assertEquals(0, pager.getCurrentItem());

        // every second launch opens on the clock card
        ViewPager second = open().findViewById(R.id.view_pager);
        // The first open counted as launch one, so this second open lands on the index of
        // "options_clock" in the array, and the third returns to card 0.
        int clock = Arrays.asList(activity.getResources().getStringArray(R.array.options_array)).indexOf("options_clock");
        assertEquals(clock, second.getCurrentItem());
        ViewPager third = open().findViewById(R.id.view_pager);
        assertEquals(0, third.getCurrentItem());
    }

    /** One choice on each card's item row: card, option, item, stored key and value, the preview's value. */
    private static final Object[][] CHOICES = {
            {0, 0, 2, "actor_state", 1, (Function<SurfacePreferences, Object>) SurfacePreferences::getActorState, 1},
            {0, 1, 3, "number_state", 3, (Function<SurfacePreferences, Object>) SurfacePreferences::getActorNumber, 8},
            {0, 2, 0, "size_state", 0, (Function<SurfacePreferences, Object>) SurfacePreferences::getActorSize, 18},
            {0, 3, 1, "speed_state", 1, (Function<SurfacePreferences, Object>) SurfacePreferences::getActorSpeed, 0.5f},
            {1, 0, 2, "background_state", "background2.jpg", (Function<SurfacePreferences, Object>) SurfacePreferences::getBackground, "background2.jpg"},
            {2, 0, 2, "parallax_state", 2, (Function<SurfacePreferences, Object>) SurfacePreferences::getParallax, 2},
            {3, 0, 3, "magictouch_state", 3, (Function<SurfacePreferences, Object>) SurfacePreferences::getMagicTouch, 3},
            {4, 0, 0, "settings_state", false, (Function<SurfacePreferences, Object>) SurfacePreferences::getSettingsState, false},
            {5, 0, 2, "clock_style", 2, (Function<SurfacePreferences, Object>) SurfacePreferences::getClockStyle, 2},
            {5, 1, 3, "clock_size", 3, (Function<SurfacePreferences, Object>) SurfacePreferences::getClockSize, 20},
            {5, 2, 8, "clock_position", 8, (Function<SurfacePreferences, Object>) SurfacePreferences::getClockPosition, 8},
    };

    /**
     * Stored and preview values can differ: number item 3 stores 3 but the preview reads 8, size
     * item 0 reads 18, speed item 1 reads 0.5f, and clock size item 3 reads 20, so the preview
     * converts stored positions into values.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void choosingAnOption() {
        SettingsActivity activity = open();
        CardsPagerAdapter cards = (CardsPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        // Reads the preview surface's private SurfacePreferences, so the check sees what the
        // preview itself uses.
        SurfacePreferences preview = TestSupport.field(activity.findViewById(R.id.surfaceview), "mPreferences");
        SharedPreferences prefs = TornadoSharedPreferences.getPrefs();
        for (Object[] choice : CHOICES) {
            Card card = cards.getCard((int) choice[0]);
            // Switches the card to the listed option first, so getCurrentOption returns the page
            // whose row is clicked.
            card.onOptionChange((int) choice[1]);
            RecyclerView row = recyclerOf(card.getCurrentOption());
            int position = (int) choice[2];
            item(row, position).performClick();
            // Lets the click's posted work reach preferences and the preview before the checks.
            run(100);

            // assertEquals compares boxed objects, so the stored type matters: an Integer 1 does
            // not equal a Long or a String.
            assertEquals(choice[4], prefs.getAll().get((String) choice[3]));
            // Exactly one item, the clicked one, may be selected afterwards.
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                assertEquals(choice[3] + " item " + i, i == position, item(row, i).isSelected());
            }
            assertEquals(choice[6], ((Function<SurfacePreferences, Object>) choice[5]).apply(preview));
        }
    }

    @Test
    public void cardNavigation() {
        SettingsActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView options = activity.findViewById(R.id.recycler_options);
        Card actor = ((CardsPagerAdapter) pager.getAdapter()).getCard(0);
        // The option row's parent is the page view holding the card's buttons and header.
        View page = (View) recyclerOf(actor.getCurrentOption()).getParent();

        // button_options opens the options list for the actor card, which has four options.
        page.findViewById(R.id.button_options).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        assertTrue(options.getAdapter() instanceof OptionsPagerAdapter);
        assertEquals(4, options.getAdapter().getItemCount());
        // The header toggles the list: one click hides it, and the next shows it again for the
        // selection below.
        page.findViewById(R.id.card_header).performClick();
        assertEquals(View.GONE, options.getVisibility());
        page.findViewById(R.id.card_header).performClick();
        // Choosing option 1 switches the card's current option and closes the list.
        item(options, 1).performClick();
        run(100);
        assertEquals(1, actor.getCurrentOptionIndex());
        assertEquals(View.GONE, options.getVisibility());
        View numberPage = (View) recyclerOf(actor.getCurrentOption()).getParent();
        // The actor card's option 1 is the number page, labelled with R.string.step5.
        assertEquals(activity.getString(R.string.step5),
                ((TextView) numberPage.findViewById(R.id.text_option)).getText().toString());

        // Closing the card hides both the pager and the options list.
        numberPage.findViewById(R.id.button_close).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.GONE, options.getVisibility());

        RecyclerView indicator = activity.findViewById(R.id.recycler_indicator);
        // Tapping an indicator number reopens the pager on that card.
        item(indicator, 5).findViewById(R.id.text_indicator).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(5, pager.getCurrentItem());
        // The current card's hint image toggles the pager: hidden after one tap, shown after the
        // next.
        item(indicator, 5).findViewById(R.id.image_hint).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        item(indicator, 5).findViewById(R.id.image_hint).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());

        // the pager takes the height of the page it shows
        for (int card : new int[] {8, 0}) {
            // For cards 8 and 0, the page is found by its tag, so the adapter must tag each page
            // with its card index; with an unspecified height, the pager must measure to that
            // page's own height.
            item(indicator, card).findViewById(R.id.text_indicator).performClick();
            View shown = pager.findViewWithTag(card);
            shown.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            int height = shown.getMeasuredHeight();
            pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertEquals(height, pager.getMeasuredHeight());
        }
    }

    @Test
    public void apply() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.button_apply).performClick();
        // Robolectric records started intents instead of launching them, so the first click's
        // intent is read back here.
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        assertEquals(new ComponentName(activity, WallpaperImplementation.class),
                change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // where nothing takes that intent: the chooser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves. Only the chooser intent gets a resolver, so the change intent fails
        // and the fallback runs.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        activity.findViewById(R.id.button_apply).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void itemPositionsMapToStoredStates() {
        SettingsActivity activity = open();
        // the actor row leads with the multi item (has_multi): item p stores state p - 1, and back
        BaseAdapterDefinition actors = activity.getActorsAdapter();
        // Four items, the multi item plus three actors, so stored states run from -1 to 2.
        assertEquals(4, actors.getItemCount());
        actors.onClick(0);
        assertEquals(-1, TornadoSharedPreferences.getActorState());
        assertEquals(0, actors.getSelected());
        actors.onClick(3);
        assertEquals(2, TornadoSharedPreferences.getActorState());
        assertEquals(3, actors.getSelected());
        // the other rows store their position, and an out-of-range one as 0
        BaseAdapterDefinition number = activity.getNumberAdapter();
        // After the out-of-range click, getSelected reports 0, the same as a click on item 0.
        number.onClick(3);
        assertEquals(3, number.getSelected());
        number.onClick(7);
        assertEquals(0, number.getSelected());
        BaseAdapterDefinition settings = activity.getSettingsAdapter();
        settings.onClick(1);
        assertEquals(1, settings.getSelected());

        // the background is stored by name, and read back as its index
        activity.getBackgroundsAdapter().onClick(2);
        // Item 2 stores "background2.jpg", the value CHOICES also expects for the background card.
        assertEquals("background2.jpg", TornadoSharedPreferences.getBackgroundState());
        assertEquals(2, TornadoSharedPreferences.getBackgroundIndex());
        // A name missing from the background list reads back as index 0.
        TornadoSharedPreferences.setBackgroundState("gone.jpg");
        assertEquals(0, TornadoSharedPreferences.getBackgroundIndex());
    }

    @Test
    public void cardOptionFallsBackToTheFirst() {
        Card card = new Card();
        OptionDefinition first = new com.cylatra.application.selector.options.OptionMore("first");
        OptionDefinition second = new com.cylatra.application.selector.options.OptionRate("second");
        card.setOptions(Arrays.asList(first, second));
        // Any index outside the option list, negative or too large, yields the first option;
        // onOptionChange with such an index also resets the current index to 0.
        assertSame(second, card.getOption(1));
        assertSame(first, card.getOption(5));
        assertSame(first, card.getOption(-1));
        card.onOptionChange(7);
        assertSame(first, card.getCurrentOption());
        assertEquals(0, card.getCurrentOptionIndex());
    }
}
