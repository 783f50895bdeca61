/*
 * Builds a settings screen from resource string arrays: each entry of options_array becomes a
 * Card, and each card's options come from a second string array whose resource name equals that
 * entry. onCreate records launch analytics and run counters in the "default" preferences, then
 * calls initToolbar, initButtons, initPager and registerListeners in that order, and then may jump
 * the pager to the clock card. initPager wires three views that share visibility state: a pager of
 * cards, an indicator strip that selects or toggles pages, and an options list that opens for the
 * tapped card and closes on most other actions. Subclasses supply the option adapters and preview
 * bitmaps through abstract methods. The inner adapter definitions draw item thumbnails by
 * composing those previews on canvases.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.Surfaceable;
import com.cylatra.application.ads.AdActivity;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.selector.CardsPagerAdapter;
import com.cylatra.application.selector.cards.BaseAdapterDefinition;
import com.cylatra.application.selector.cards.ItemHolder;
import com.cylatra.application.selector.indicator.IndicatorAdapter;
import com.cylatra.application.selector.options.Card;
import com.cylatra.application.selector.options.OptionCard;
import com.cylatra.application.selector.options.OptionDefinition;
import com.cylatra.application.selector.options.OptionMore;
import com.cylatra.application.selector.options.OptionNativeAd;
import com.cylatra.application.selector.options.OptionRate;
import com.cylatra.application.selector.options.OptionsPagerAdapter;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.lib.WrapContentHeightViewPager;
import com.cylatra.template.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base activity. A subclass must implement the apply action, registerListeners, the
 * preview bitmap getters and one adapter getter per option kind.
 */
public abstract class SettingsActivityTemplate extends AdActivity {

    /**
     * Card pager. It is shown or hidden by the indicator clicks and by the card close listener,
     * and its adapter is set again whenever a card's current option changes.
     */
    private WrapContentHeightViewPager mPager;
    /**
     * Options list for the card that was last tapped. Each time it is opened it gets a new layout
     * manager and adapter.
     */
    private RecyclerView mRecyclerOptions;
    /**
     * Adapter for the pager. It is reassigned to mPager when an option changes, which makes the
     * pager rebuild its pages.
     */
    protected CardsPagerAdapter mPagerAdapter;
    private RecyclerView mIndicator;
    private IndicatorAdapter mIndicatorAdapter;
    /**
     * Stays null when the surface view id cannot be resolved, so the lifecycle hooks below check
     * for null before using it.
     */
    private Surfaceable mSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra separates launches that come from the wallpaper from normal launches in the
        // "App opened" analytics event.
        if(getIntent().getBooleanExtra("start_from_wallpaper", false))
            AnalyticsExceptionApplication.track("App opened", "open_wallpaper", "settings");
        else
            AnalyticsExceptionApplication.track("App opened", "open", "settings");
        // A missing key counts as a first run because the default is true. The flag is cleared
        // right away, so "open_first" is sent only once for this preferences file.
        if(getSharedPreferences("default", MODE_PRIVATE).getBoolean("first_run", true)){
            getSharedPreferences("default", MODE_PRIVATE).edit().putBoolean("first_run", false).apply();
            AnalyticsExceptionApplication.track("App opened", "open_first", "settings");
        }
        AnalyticsExceptionApplication.trackScreen("Settings");
        setContentView(R.layout.activity_settings);
        // A NoSuchFieldError here means the R class seen at run time has no surfaceview id field.
        // In that case the activity runs without a surface instead of crashing.
        try {
            mSurface = (Surfaceable) findViewById(R.id.surfaceview);
        } catch (NoSuchFieldError e){
            mSurface = null;
        }
        // The order matters: initPager assigns mPager, which the clock jump below uses, and
        // registerListeners runs only after every view and adapter exists.
        initToolbar();
        initButtons();
        initPager();
        registerListeners();

        // The run count alternates the start page. With a stored 0 (even), the first card stays
        // current and 1 is written. On the next launch 1 is odd, so the pager moves to the clock
        // card and 2 is written.
        int numberRun = getSharedPreferences("default", MODE_PRIVATE).getInt("number_run", 0);
        if (numberRun % 2 != 0) {
            // indexOf returns -1 when the clock string is not in options_array, so the jump is
            // skipped in that case.
            int crtItem = Arrays.asList(getResources().getStringArray(R.array.options_array)).indexOf(getResources().getString(R.string.options_clock));
            if (crtItem >= 0) {
                mPager.setCurrentItem(crtItem);
            }
        }

        // The pre-increment stores the old count plus one. The parity test above always uses the
        // value read before this launch.
        SharedPreferences.Editor editor = getSharedPreferences("default", MODE_PRIVATE).edit();
        editor.putInt("number_run", ++numberRun).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls surfaceCreated directly with the surface's own holder. onPause makes the matching
        // surfaceDestroyed call, so each resume is paired with one destroy.
        if(mSurface != null)
            mSurface.surfaceCreated(mSurface.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mSurface != null)
            mSurface.surfaceDestroyed(mSurface.getHolder());
    }

    /**
     * Subclass hook, run when the apply button is clicked.
     */
    protected abstract void onApplyClickListener();

    /**
     * The toolbar's own title is set to empty so that only the custom tvTitle text appears. That
     * text comes from getAppTitle, which subclasses can override.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getAppTitle());
        tvTitle.setTypeface(Util.getAppTypeface(getApplicationContext()));
    }

    private Button mButtonFeatured;
    /**
     * Looks up the apply and featured buttons and attaches their click handlers. It also sets up
     * the horizontal cross-promotion strip, whose adapter is created by Util with the smaller item
     * layout. mButtonApply is declared further down but is assigned here.
     */
    protected void initButtons() {


        mButtonApply = (FloatingActionButton) findViewById(R.id.button_apply);
        mButtonFeatured = (Button) findViewById(R.id.button_featured);

        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyClickListener();
            }
        });

        mButtonFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeatured();
            }
        });

        mButtonFeatured.setTypeface(Util.getAppTypeface(getApplicationContext()));

        RecyclerView recyclerCrossPromo = (RecyclerView) findViewById(R.id.recycler_crosspromo);
        recyclerCrossPromo.setHasFixedSize(true);
        recyclerCrossPromo.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        Util.createCrossPromoAdapter(this, recyclerCrossPromo, R.layout.item_more_smaller);
    }

    /**
     * Default title, taken from R.string.app_title.
     */
    protected String getAppTitle(){
        return getResources().getString(R.string.app_title);
    }

    /**
     * Called last in onCreate, after the toolbar, buttons and pager are all built.
     */
    public abstract void registerListeners();

    /**
     * Turns options_array into Cards. Each card string is matched against known string resources
     * to pick an icon; a string with no match gets no icon. Each card string must also be the name
     * of a string-array resource, because that array lists the card's options. Listeners are
     * attached after the pager and indicator are set up, since they refer to both.
     */
    protected void initPager(){

        final List<String> cardStrings = Arrays.asList(getResources().getStringArray(R.array.options_array));
        List<Card> cards = new ArrayList<>(cardStrings.size());

        for(String cs : cardStrings) {
            Card c = new Card();
            cards.add(c);
            c.setDescriptor(cs);

            if(cs.equals(getResources().getString(R.string.options_actor))) {
                // The no-argument getActorHint asks the subclass for hint 0.
                c.setIconBitmap(getActorHint());
            } else if (cs.equals(getResources().getString(R.string.options_background))){
                c.setIconResource(R.drawable.ic_background);
            } else if (cs.equals(getResources().getString(R.string.options_parallax))){
                c.setIconResource(R.drawable.ic_parallax);
            } else if (cs.equals(getResources().getString(R.string.options_magic_touch))){
                c.setIconResource(R.drawable.ic_magic_touch);
            } else if (cs.equals(getResources().getString(R.string.options_clock))){
                c.setIconResource(R.drawable.ic_clock);
            } else if (cs.equals(getResources().getString(R.string.options_native_ad))){
                c.setIconResource(R.drawable.ic_ads);
            } else if (cs.equals(getResources().getString(R.string.options_settings))){
                c.setIconResource(R.drawable.ic_settings);
            } else if (cs.equals(getResources().getString(R.string.options_more))){
                c.setIconResource(R.drawable.ic_more);
            } else if (cs.equals(getResources().getString(R.string.options_rate))){
                c.setIconResource(R.drawable.ic_star_on);
            }
            // getIdentifier looks the card string up as a resource name. A card string X reads the
            // array R.array.X in this package, so the option lists are tied to the card strings.
            List<String> optionStrings = Arrays.asList(getResources().getStringArray(getResources().getIdentifier(cs, "array", getPackageName())));

            List<OptionDefinition> options = new ArrayList<>(optionStrings.size());
            c.setOptions(options);

            for (String os : optionStrings) {
                // An option string that matches none of the branches leaves od null, and that null
                // is still added. This keeps each card's option list the same length and order as
                // its resource array, and the analytics lookup in onChange depends on that.
                OptionDefinition od = null;

                if (os.equals(getResources().getString(R.string.option_actor_state))) {
                    // Every OptionCard keeps a reference to its card c and takes its title from a
                    // step string. Its adapter comes from the subclass getter, which is called
                    // once for each matching option string.
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step1)).setIconBitmap(getActorHint()).setAdapter(getActorsAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_actor_number))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step5)).setIconResource(R.drawable.ic_number).setAdapter(getNumberAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_actor_size))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step6)).setIconResource(R.drawable.ic_size).setAdapter(getSizeAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_actor_speed))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step7)).setIconResource(R.drawable.ic_speed).setAdapter(getSpeedAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_background))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step2)).setIconResource(R.drawable.ic_background).setAdapter(getBackgroundsAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_parallax))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step8)).setIconResource(R.drawable.ic_parallax).setAdapter(getParallaxAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_magic_touch))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step9)).setIconResource(R.drawable.ic_magic_touch).setAdapter(getMagicTouchAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_settings))) {
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step_settings)).setIconResource(R.drawable.ic_settings).setAdapter(getSettingsAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_clock_style))){
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step_clock)).setIconResource(R.drawable.ic_clock).setAdapter(getClockStyleAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_clock_size))){
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step_clock_size)).setIconResource(R.drawable.ic_size).setAdapter(getClockSizeAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_clock_position))){
                    od = new OptionCard(c).setTitle(getResources().getString(R.string.step_clock_position)).setIconResource(R.drawable.ic_location).setAdapter(getClockPositionAdapter()).setDescriptor(os);
                } else if (os.equals(getResources().getString(R.string.option_native_ad))){
                    // Ad, more and rate options carry only their descriptor and get no adapter or
                    // icon here.
                    od = new OptionNativeAd(os);
                } else if (os.equals(getResources().getString(R.string.option_more))){
                    od = new OptionMore(os);
                } else if (os.equals(getResources().getString(R.string.option_rate))){
                    od = new OptionRate(os);
                }

                options.add(od);

            }
        }

        mPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager);
        // Setting the offscreen limit to the number of cards keeps every card page alive instead
        // of recreating pages during swipes.
        mPager.setOffscreenPageLimit(getResources().getStringArray(R.array.options_array).length);
        mPagerAdapter = new CardsPagerAdapter(this, cards);
        // The close action on a card hides both the pager and the options list. The indicator
        // strip stays visible, so a later indicator click can bring the pager back.
        mPagerAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsExceptionApplication.track("Recycler Option", "misc", "close card");
                if(mPager != null)
                    mPager.setVisibility(View.GONE);
                if(mRecyclerOptions != null)
                    mRecyclerOptions.setVisibility(View.GONE);
            }
        });
        mPager.setAdapter(mPagerAdapter);


        mRecyclerOptions = (RecyclerView) findViewById(R.id.recycler_options);
        mIndicator = (RecyclerView) findViewById(R.id.recycler_indicator);

        mIndicator.setHasFixedSize(true);
        mIndicator.setLayoutManager(new CenterLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // The indicator adapter gets the pager itself, so the pager is one shared source of
        // position for both views.
        mIndicatorAdapter = new IndicatorAdapter(getApplicationContext(), mPager);
        mIndicator.setAdapter(mIndicatorAdapter);
        mIndicatorAdapter.registerOnItemClickListener(new IndicatorAdapter.IndicatorAdapterListener() {
            @Override
            public void onClick(int position) {

                // Clicking the current page's dot toggles the pager. Clicking any other dot always
                // shows the pager and scrolls it to that page. The options list is hidden in every
                // case.
                if (mPager.getCurrentItem() == position) {
                    if (mPager.getVisibility() == View.VISIBLE)
                        mPager.setVisibility(View.GONE);
                    else
                        mPager.setVisibility(View.VISIBLE);
                } else {
                    mPager.setVisibility(View.VISIBLE);
                    mPager.setCurrentItem(position, true);
                }

                mRecyclerOptions.setVisibility(View.GONE);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On a page change the pager is remeasured to fit the new page's height, and the
                // indicator is refreshed and scrolled to that position. The options list is
                // closed, and the card string is logged as a screen name when the index is within
                // options_array.
                mPager.reMeasureCurrentPage(position);
                mIndicator.getAdapter().notifyDataSetChanged();
                mIndicator.getLayoutManager().smoothScrollToPosition(mIndicator, null, position);
                mRecyclerOptions.setVisibility(View.GONE);
                String[] cards = getResources().getStringArray(R.array.options_array);
                if (cards.length > position) {
                    AnalyticsExceptionApplication.trackScreen(cards[position]);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        for (Card c : cards) {
            // Tapping a card toggles the options list. On open, a fresh OptionsPagerAdapter is
            // built for this card c, so the list always shows the tapped card's options even if
            // another card filled it before.
            c.registerListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRecyclerOptions.getVisibility() == View.VISIBLE)
                        mRecyclerOptions.setVisibility(View.GONE);
                    else {
                        mRecyclerOptions.setVisibility(View.VISIBLE);
                        mRecyclerOptions.setHasFixedSize(true);
                        mRecyclerOptions.setLayoutManager(new LinearLayoutManager(SettingsActivityTemplate.this, LinearLayoutManager.VERTICAL, false));
                        mRecyclerOptions.setAdapter(new OptionsPagerAdapter(SettingsActivityTemplate.this, c));
                    }
                }
            });
            // Runs when a card's current option changes. setAdapter resets the pager's position,
            // so the current index is saved first and restored afterwards. The options list is
            // then closed.
            c.setCurrentOptionListener(new Card.CurrentOptionChangeListener() {
                @Override
                public void onChange(int position) {
                    //updates pager
                    int currentItem = mPager.getCurrentItem();
                    mPager.setAdapter(mPagerAdapter);
                    mPager.setCurrentItem(currentItem);
                    mRecyclerOptions.setVisibility(View.GONE);

                    // The lookup repeats the cards-to-arrays mapping from initPager. Any exception
                    // is swallowed, so a failed analytics lookup cannot interrupt the change.
                    try {
                        String[] cards = getResources().getStringArray(R.array.options_array);
                        String[] opts = getResources().getStringArray(getResources().getIdentifier(cards[currentItem], "array", getPackageName()));
                        if (opts.length > position)
                            AnalyticsExceptionApplication.trackScreen(opts[position] + "_option");
                    } catch (Exception e){}
                }
            });
        }
    }

    private void showFeatured() {
        startActivity(new Intent(this, FeaturedActivity.class));
    }

    /**
     * Preview sources for the adapter definitions. Backgrounds use the item position, magic touch
     * uses position-2 (or -1 for item 1), and clocks use position-1 or the clamped clock style
     * selection.
     */
    public abstract Bitmap getBackgroundPreview(int i);
    public abstract Bitmap getMagicTouchPreview(int tid);
    public abstract Bitmap getClockPreview(int i);

    /**
     * Hint 0 also sets the size and bitmap config for several of the generated thumbnails below,
     * so those adapters need it to be non-null.
     */
    public Bitmap getActorHint(){
        return getActorHint(0);
    }

    /**
     * Actor hint for a given index. The actors OptionCard and its card icon use only index 0 here.
     */
    public abstract Bitmap getActorHint(int selected);

    /**
     * Draws the "cut" thumbnail: bmp is tinted and fitted into a size square inset by 10% on each
     * side. Two touching bars are then drawn through the centre on a canvas rotated -40 degrees.
     * For size 192, delta is 19.2, lineWidth is 11.52, and the bars span x 84.48–96 and 96–107.52
     * before rotation. A null bmp draws nothing, which leaves the canvas unchanged.
     */
    private void drawCutBitmap(Canvas canvas, int size, RecyclerView.ViewHolder holder, int selected, Bitmap bmp){
        if(bmp == null)
            return;
        float lineWidth = 0.06f * size;
        Matrix mx = new Matrix();
        mx.setRotate(-40, size/2, size/2);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // SRC_ATOP paints the colour only where the bitmap already has pixels, so the icon keeps
        // its shape. An unselected item is tinted with the accent colour and a selected one with
        // the primary colour.
        if(holder.getAdapterPosition() != selected)
            p.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP));
        else
            p.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
            RectF dest = getDrawingRect(bmp, size, size);
            float delta = size * 0.1f;
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(dest.left + delta, dest.top + delta, dest.right - delta, dest.bottom - delta), p);
            p.setColorFilter(null);
            // The rotation is applied after the icon is drawn, so only the bars are tilted.
            // setMatrix(null) afterwards restores the identity matrix.
            canvas.setMatrix(mx);
        // The two bars use opposite colours, and the order swaps with selection: unselected gives
        // accent then primary, selected gives primary then accent.
        if(holder.getAdapterPosition() != selected) {
            p.setColor(getResources().getColor(R.color.colorAccent));
        } else {
            p.setColor(getResources().getColor(R.color.colorPrimary));
        }
            canvas.drawRect((size/2)-lineWidth, 0 , (size/2), size, p);
        if(holder.getAdapterPosition() != selected) {
            p.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            p.setColor(getResources().getColor(R.color.colorAccent));
        }
            canvas.drawRect((size/2), 0 , (size/2)+lineWidth , size, p);
        canvas.setMatrix(null);

    }

    /**
     * Fit-centre rectangle: the largest scaled copy of bmp that fits inside width x height,
     * centred. For a 100x50 bitmap in 192x192, scale = min(1.92, 3.84) = 1.92, giving 192x96 at dy
     * = 48, so the result is (0,48,192,144). A non-positive width or height returns the bitmap's
     * own bounds at the origin.
     */
    public static RectF getDrawingRect(Bitmap bmp, int width, int height){
        RectF dest;
        if(height <= 0 || width <= 0){
            dest = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        } else {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            float sx = (float) width / bw;
            float sy = (float) height / bh;
            float scale = Math.min(sx, sy);
            float sw = scale * bw;
            float sh = scale * bh;
            float dx = (width - sw) / 2;
            float dy = (height - sh) / 2;

            dest = new RectF(dx, dy, dx + sw, dy + sh);
        }

        return dest;
    }

    /**
     * Called once per matching option in initPager. The clock size and position adapters also call
     * getClockStyleAdapter() while drawing, to read its current selection.
     */
    public abstract BaseAdapterDefinition getActorsAdapter();
    public abstract BaseAdapterDefinition getSpeedAdapter();
    public abstract BaseAdapterDefinition getSizeAdapter();
    public abstract BaseAdapterDefinition getNumberAdapter();
    public abstract BaseAdapterDefinition getBackgroundsAdapter();
    public abstract BaseAdapterDefinition getParallaxAdapter();
    public abstract BaseAdapterDefinition getSettingsAdapter();
    public abstract BaseAdapterDefinition getClockStyleAdapter();
    public abstract BaseAdapterDefinition getClockSizeAdapter();
    public abstract BaseAdapterDefinition getClockPositionAdapter();
    public abstract BaseAdapterDefinition getMagicTouchAdapter();
    /**
     * Assigned in initButtons. It is protected so subclasses can reach the apply button.
     */
    protected FloatingActionButton mButtonApply;

    //engine specific implementation for different adapters
    public abstract class ParallaxAdapterDefinition extends BaseAdapterDefinition {

        /**
         * Draws a text label instead of an image: positions 0, 1 and 2 read "2D", "3D" and "4D".
         */
        @Override
        protected void updateResource(final ItemHolder holder) {
            String text = (holder.getAdapterPosition() + 2) + "D";
            float textSize = getResources().getDimension(R.dimen.indicator_text_hint);
            // The bitmap is a square twice the text size and takes its config from the actor hint.
            // For a 20px text size it is 40x40.
            float width = textSize * 2.0f;
            float height = textSize * 2.0f;
            Bitmap newImage = Bitmap.createBitmap((int) width, (int) height, getActorHint().getConfig());
            Canvas canvas = new Canvas(newImage);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            if (holder.getAdapterPosition() == getSelected()) {
                paint.setColor(getResources().getColor(R.color.colorPrimary));
            } else {
                paint.setColor(getResources().getColor(R.color.colorAccent));
            }
            paint.setTextSize(textSize);
            paint.setTypeface(Util.getAppTypeface(SettingsActivityTemplate.this));
            float txtWidth = paint.measureText(text);
            // x centres the measured text width. The baseline y sits half a text size below the
            // middle, which roughly centres the glyphs vertically; with size 20, y = 30.
            float x = width / 2.0f - txtWidth / 2.0f;
            float y = height / 2.0f + textSize / 2.0f;

            canvas.drawText(text, x, y, paint);
            
            holder.image.setImageBitmap(newImage);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            // Puts the image view into the selected state only for the selected item, so
            // state-dependent drawables can show the selection.
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            // Fixed at three items, which matches the three labels above.
            return 3;
        }
    }

    public abstract class BackgroundAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {
            // The position is passed straight to the subclass. With the count below, the indexes
            // run from 0 to backgrounds.length - 1.
            holder.image.setImageBitmap(getBackgroundPreview(holder.getAdapterPosition()));
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }
        @Override
        public int getItemCount() {
            return getResources().getStringArray(R.array.backgrounds).length;
        }
    }

    public abstract class MagicTouchAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(ItemHolder holder) {

            // Item 0 is a cut icon that uses the selected or normal drawable. Item 1 asks for
            // preview -1, and item n ≥ 2 asks for preview n-2. With magic_states = 3 there are 5
            // items, and item 4 shows preview 2.
            if (holder.getAdapterPosition() == 0){
                // Fixed 192px square canvas for the cut icon, the same size used by the other cut
                // thumbnails.
                int size = 192;
                Bitmap bmOverlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOverlay);

                if(holder.getAdapterPosition() == getSelected()){
                    drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_magic_touch_selected));
                } else {
                    drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_magic_touch_normal));
                }

                holder.image.setImageBitmap(bmOverlay);
            } else if (holder.getAdapterPosition() == 1) {
                Bitmap bmp = getMagicTouchPreview(-1);
                holder.image.setImageBitmap(bmp);
            } else {
                Bitmap bmp = getMagicTouchPreview(holder.getAdapterPosition() - 2);
                holder.image.setImageBitmap(bmp);
            }
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            // Two extra items come before the magic_states previews: the cut icon and the -1
            // preview.
            return getResources().getInteger(R.integer.magic_states) + 2;
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. A vector drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size each time. Any other drawable type gives null, which
     * drawCutBitmap treats as nothing to draw.
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int resid){
        Drawable d = ContextCompat.getDrawable(context, resid);
        Bitmap bitmap = null;
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            bitmap = bitmapDrawable.getBitmap();
        } else if ((d instanceof VectorDrawable) || (d instanceof VectorDrawableCompat)) {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        return bitmap;
    }

    public abstract class ClockStyleAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {
            // Item 0 is the cut clock icon, and item n shows clock preview n-1. The count adds one
            // to the clocks array length to make room for the icon.
            if (holder.getAdapterPosition() == 0){
                int size = 192;
                Bitmap bmOverlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOverlay);

                if(holder.getAdapterPosition() == getSelected()){
                    drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_clock_selected));
                } else {
                    drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_clock_normal));
                }

                holder.image.setImageBitmap(bmOverlay);
            } else {
                Bitmap bmp = getClockPreview(holder.getAdapterPosition() - 1);
                holder.image.setImageBitmap(bmp);
            }
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return getResources().getStringArray(R.array.clocks).length + 1;
        }
    }

    public abstract class ClockSizeAdapterDefinition extends BaseAdapterDefinition {


        @Override
        protected void updateResource(final ItemHolder holder) {

            // Converts the clock style selection to a preview index. Selection 3 gives preview 2,
            // while selection 0 (the cut icon) or below is clamped to preview 0, so a preview is
            // always drawn.
            int pos = getClockStyleAdapter().getSelected()-1;
            if(pos < 0) pos = 0;
            Bitmap bmp = getClockPreview(pos);
            // The output bitmap matches the preview's size and config, so every scale step below
            // fits inside one frame.
            Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);

            // Shrinks the same preview by item: 0 is full size, 1 (the default branch) is 75% with
            // a 1/8 inset, 2 is 50% with a 1/4 inset, and 3 is a third with a 1/3 inset. For width
            // 96, item 1 spans 12–84, item 2 spans 24–72 and item 3 spans 32–64.
            switch (holder.getAdapterPosition()){
                case 0:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new Paint());
                    break;
                case 2:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth() / 4, bmp.getHeight() / 4, bmp.getWidth() / 2 + bmp.getWidth() / 4, bmp.getHeight() / 2 + bmp.getHeight() / 4), new Paint());
                    break;
                case 3:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth() / 3, bmp.getHeight() / 3, bmp.getWidth() / 3 + bmp.getWidth() / 3, bmp.getHeight() / 3 + bmp.getHeight() / 3), new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth() / 8, bmp.getHeight() / 8, bmp.getWidth() / 8 * 6 + bmp.getWidth()/8, bmp.getHeight() / 8 * 6 + bmp.getHeight()/8), new Paint());
                    break;
            }

            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    public abstract class ClockPositionAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {
            // Same mapping and clamp from clock style selection to preview index as in the size
            // adapter.
            int pos = getClockStyleAdapter().getSelected() - 1;
            if(pos < 0) pos = 0;
            Bitmap bmp = getClockPreview(pos);
            Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bmOverlay);

            Paint p = new Paint();
            if(getSelected() == holder.getAdapterPosition()) {
                p.setColor(getResources().getColor(R.color.colorPrimary));
            } else {
                p.setColor(getResources().getColor(R.color.colorAccent));
            }


            p.setStyle(Paint.Style.FILL);
            // Draws a 3x3 grid of dots at cell centres with radius width/24, in the primary colour
            // when this item is selected and the accent colour otherwise.
            for(int i = 0; i < 3; i++)
                for(int j = 0; j < 3; j++)
                    canvas.drawCircle((bmp.getWidth()/3)*(i + 0.5f), (bmp.getHeight()/3)*(j + 0.5f), bmp.getWidth()/24, p);

            // The item picks a grid spot: 0 centre, 1 top-left, 2 top-centre, 3 top-right, 4
            // middle-left, 5 middle-right, 6 bottom-left, 7 bottom-centre, 8 bottom-right. The
            // preview is drawn as a square 40% of the width. For width 100, size is 40, so the
            // right column starts at x = 60.
            float x, y;
            float size = bmp.getWidth()/2.5f;
            switch (holder.getAdapterPosition()){
                case 1:
                case 4:
                case 6: x = 0; break;
                case 3:
                case 5:
                case 8: x = bmp.getWidth() - size; break;
                default: x = (bmp.getWidth() - size)/2.0f; break;
            }
            switch (holder.getAdapterPosition()){
                case 1:
                case 2:
                case 3: y = 0; break;
                case 6:
                case 7:
                case 8: y = bmp.getHeight() - size; break;
                default: y = (bmp.getHeight() - size)/2.0f; break;
            }

            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(x, y, x + size, y + size), null);

            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 9;
        }
    }

    public abstract class SettingsAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {
            // Item 0 has no image and item 1 shows the settings icon, matching the count of two.
            if (holder.getAdapterPosition() == 0){
                holder.image.setImageBitmap(null);
            } else {
                holder.image.setImageResource(R.drawable.ic_settings);
            }

        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    public abstract class SpeedAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {

            // Item 0 is a 192px cut speed icon. The other items use a canvas the size of the actor
            // hint: 1 draws one copy, 2 (the default branch) draws two copies shifted by ±1/10 of
            // the width, and 3 draws three copies at -1/8, 0 and +1/8. For width 80, item 2 is
            // drawn at -8 and +8.
            int size = 192;
            Bitmap bmp = getActorHint();
            Bitmap bmOverlay;
            if (holder.getAdapterPosition() == 0){
                bmOverlay = Bitmap.createBitmap(size, size, bmp.getConfig());
            } else {
                bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            }

            Canvas canvas = new Canvas(bmOverlay);

            switch (holder.getAdapterPosition()){
                case 0:
                    if(holder.getAdapterPosition() == getSelected()){
                        drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_speed_selected));
                    } else {
                        drawCutBitmap(canvas, size, holder, getSelected(), getBitmapFromDrawable(getApplicationContext(), R.drawable.ic_speed_normal));
                    }
                    break;
                case 1:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new Paint());
                    break;
                case 3:
                    // Parts of a shifted copy that fall outside the canvas are clipped, so the
                    // copies read as overlapping motion trails.
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(- bmp.getWidth()/8, 0, bmp.getWidth() - bmp.getWidth()/8, bmp.getHeight()), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/8, 0, bmp.getWidth() + bmp.getWidth()/8, bmp.getHeight()), new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(- bmp.getWidth()/10, 0, bmp.getWidth() - bmp.getWidth()/10, bmp.getHeight()), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/10, 0, bmp.getWidth() + bmp.getWidth()/10, bmp.getHeight()), new Paint());
                    break;
            }

            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    public abstract class SizeAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {
                // Item 0 shows the actor hint at full size, item 1 (the default branch) at 75%
                // centred with a 1/8 inset, and item 2 at 50% centred with a 1/4 inset.
                Bitmap bmp = getActorHint();
                Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
                Canvas canvas = new Canvas(bmOverlay);

            switch (holder.getAdapterPosition()){
                case 0:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new Paint());
                    break;
                case 2:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/ 4, bmp.getHeight()/ 4, bmp.getWidth()/ 2 + bmp.getWidth()/ 4, bmp.getHeight()/ 2 + bmp.getHeight()/ 4), new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth() / 8, bmp.getHeight() / 8, bmp.getWidth() / 8 * 6 + bmp.getWidth()/8, bmp.getHeight() / 8 * 6 + bmp.getHeight()/8), new Paint());
                    break;
            }

            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    public abstract class NumberAdapterDefinition extends BaseAdapterDefinition {

        @Override
        protected void updateResource(final ItemHolder holder) {

            // Item 0 applies the cut drawing to the actor hint itself on a 192px canvas. The other
            // items use a canvas the size of the hint and draw half-size copies: 1 is one copy
            // centred, 2 (the default branch) is two side by side, vertically centred, and 3 is
            // four copies in a 2x2 grid.
            Bitmap bmp = getActorHint();
            Bitmap bmOverlay;
            if (holder.getAdapterPosition() == 0){
                bmOverlay = Bitmap.createBitmap(192, 192, bmp.getConfig());
            } else {
                bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            }

            Canvas canvas = new Canvas(bmOverlay);

            switch (holder.getAdapterPosition()){
                case 0:
                    drawCutBitmap(canvas, 192, holder, getSelected(), bmp);
                    break;
                case 1:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth() / 4, bmp.getHeight() / 4, bmp.getWidth() / 2 + bmp.getWidth() / 4, bmp.getHeight() / 2 + bmp.getHeight() / 4), new Paint());
                    break;
                case 3:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, bmp.getWidth()/2, bmp.getHeight()/2), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, bmp.getHeight()/2, bmp.getWidth()/2, bmp.getHeight()/2 + bmp.getHeight()/2), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/2, 0, bmp.getWidth()/2 + bmp.getWidth()/2, bmp.getHeight()/2), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2 + bmp.getWidth()/2, bmp.getHeight()/2 + bmp.getHeight()/2), new Paint());
                    break;
                default:
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, bmp.getHeight()/4, bmp.getWidth()/2, bmp.getHeight()/4 + bmp.getHeight()/2), new Paint());
                    canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(bmp.getWidth()/2, bmp.getHeight()/4, bmp.getWidth()/2 + bmp.getWidth()/2, bmp.getHeight()/4 + bmp.getHeight()/2), new Paint());
                    break;
            }

            holder.image.setImageBitmap(bmOverlay);
        }

        @Override
        protected void updateSelected(ItemHolder holder) {
            super.updateSelected(holder);
            holder.image.setSelected(holder.getAdapterPosition() == getSelected());
        }

        @Override
        public int getItemCount() {
            // Four items, one for each case in the drawing switch above.
            return 4;
        }
    }
}
