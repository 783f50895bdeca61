/*
 * Drives the settings and featured screens under Robolectric to check the cross-promotion lists,
 * the rating stars, native ad binding, tracker hits and crash reports. Tests that need remote
 * lists or crash uploads start a PromoServer over a stub directory, and the @After hook stops it
 * so the next test can bind port 80 again. Helpers teach the shadow package manager which apps are
 * installed and lay out recycler rows so every item has a view. They also take started intents one
 * by one from the application shadow, so each click is matched against the store page or launch it
 * produced. Tracker hits are read back from log lines under the tag "Tracker".
 */
package com.cylatra.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.SettingsActivity;
import com.cylatra.TestApplication;
import com.cylatra.TestSupport;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.featured.FeaturedAdapter;
import com.cylatra.application.selector.cards.more.MoreAdapter;
import com.cylatra.application.selector.cards.more.NoMarketDialog;
import com.cylatra.application.selector.cards.rate.RateDialog;
import com.cylatra.net.AppDescription;
import com.cylatra.template.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import promoserver.PromoServer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.cylatra.TestSupport.field;
import static com.cylatra.TestSupport.run;
import static com.cylatra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Featured and more apps, rating, ads, analytics and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class AppsAdsAnalyticsTest {
    /**
     * Store-page intents must carry this prefix followed by the whole link, referrer included,
     * because assertStorePage compares the full data string.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * One application serves every helper, so shadowOf(app) holds a single queue of started
     * activities that each click adds to in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never start a server, which is why stopServer checks it before
     * stopping.
     */
    private PromoServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(Path root) throws Exception {
        // Files are served from under root, for example root/promo/apps.json and
        // root/featured/apps.json, the paths the bundled-lists test writes.
        server = PromoServer.start(80, root);
    }

    private SettingsActivity openSettings() {
        // setup() takes the activity through create, start and resume before the clock is moved
        // on.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Moves the test clock 100 ms on so work posted while the screen was set up has run before
        // callers inspect it.
        run(100);
        return settings;
    }

    private FeaturedActivity openFeatured(Intent intent) {
        // The intent may be null, as in the ads and analytics tests, where the screen opens with
        // no extras.
        return Robolectric.buildActivity(FeaturedActivity.class, intent).setup().get();
    }

    /** The list's rows, laid out in a box big enough for all of them, once its adapter is set. */
    private static List<View> rows(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // The lists are filled after the activity is set up, so this blocks until an adapter is
        // present; the resource entry name only labels a timeout.
        waitFor("adapter of " + activity.getResources().getResourceEntryName(recyclerId), () -> recycler.getAdapter() != null);
        // An exact 3000 x 3000 box makes the RecyclerView bind every item rather than only those a
        // phone screen would show, so the child count can be checked against the adapter's item
        // count below.
        recycler.measure(makeMeasureSpec(3000, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        recycler.layout(0, 0, 3000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        // Fails if the list ever holds more rows than fit in the box, which would otherwise
        // quietly drop rows from the checks.
        assertEquals(recycler.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private static int drawableOf(View row, int imageId) {
        // The image's drawable shadow reports the resource it was inflated from, so rows can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Installs a package with a launcher activity. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the PackageInfo alone makes the package look installed to lookups by name.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // The resolve info for a MAIN/LAUNCHER intent restricted to pkg lets a launch lookup
        // succeed, so an "Open" click produces an intent aimed at pkg.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private Intent nextStarted() {
        // Removes the intent from the queue as it returns it; when nothing was started it returns
        // null, which the rating test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertLaunched(String pkg) {
        Intent launch = nextStarted();
        assertEquals(pkg, launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void assertStorePage(String link) {
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + link, store.getDataString());
    }

    private static boolean tracked(String... fields) {
        // Returns true only when a single log item holds every field; fields spread over several
        // hits do not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            boolean all = true;
            for (String f : fields) {
                // Each field must be followed by "," or "}" so that "ea=open" matches "ea=open,"
                // but not "ea=open_first,"; once one field misses, the &= keeps all false for that
                // item.
                all &= item.msg.contains(f + ",") || item.msg.contains(f + "}");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void featuredApps() throws Exception {
        // The path is relative to the working directory the tests run from.
        startServer(Paths.get("stubs/server/www"));
        // Installing Puppy Park before the screens open makes it sort last and show "Open" instead
        // of "Install".
        install("com.example.puppypark");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.button_featured).performClick();
        // The intent is kept so the featured screen can later be built with exactly what the
        // settings button sent.
        Intent featuredIntent = nextStarted();
        assertEquals(FeaturedActivity.class.getName(), featuredIntent.getComponent().getClassName());
        // The first cross-promo row is the more tile, and its image also opens the featured
        // screen.
        rows(settings, R.id.recycler_crosspromo).get(0).findViewById(R.id.image).performClick();
        assertEquals(FeaturedActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Robolectric records started intents but does not start activities from them, so the
        // screen is built here from the captured intent.
        FeaturedActivity featured = openFeatured(featuredIntent);
        List<View> rows = rows(featured, R.id.recycler_featured);
        // featured/apps.json: Puppy Park (installed here, so last), Star Sky
        assertEquals(2, rows.size());
        assertEquals("Star Sky", text(rows.get(0), R.id.featured_title));
        assertEquals("Install", text(rows.get(0), R.id.featured_call_to_action));
        assertEquals("Puppy Park", text(rows.get(1), R.id.featured_title));
        assertEquals("Open", text(rows.get(1), R.id.featured_call_to_action));

        // A click on the installed row launches the app; the next click on an uninstalled row's
        // button opens its store page.
        rows.get(1).performClick();
        assertLaunched("com.example.puppypark");
        rows.get(0).findViewById(R.id.featured_call_to_action).performClick();
        assertStorePage("com.example.starsky");

        // With activity checking on, starting an intent nothing resolves fails, and no handler is
        // registered for the store VIEW intent, so the next store click must end in
        // NoMarketDialog.
        shadowOf(app).checkActivities(true); // no store app
        rows.get(0).performClick();
        Dialog noMarket = ShadowDialog.getLatestDialog();
        assertTrue(noMarket instanceof NoMarketDialog && noMarket.isShowing());
        assertEquals(app.getString(R.string.no_market), ((TextView) noMarket.findViewById(R.id.text_title)).getText().toString());
        // The dialog shows a single button: "no" is hidden and "yes" closes it.
        assertEquals(View.GONE, noMarket.findViewById(R.id.button_no).getVisibility());
        noMarket.findViewById(R.id.button_yes).performClick();
        assertFalse(noMarket.isShowing());
    }

    @Test
    public void moreApps() throws Exception {
        startServer(Paths.get("stubs/server/www"));
        install("com.example.puppypark");
        SettingsActivity settings = openSettings();
        // promo/apps.json: Puppy Park (installed, so last), this app (left out), Star Sky; after the tile
        for (int list : new int[] {R.id.recycler_crosspromo, R.id.recycler_more}) {
            List<View> rows = rows(settings, list);
            assertEquals(3, rows.size());
            // Row 0 is the more tile with the ic_more icon; rows 1 and 2 are Star Sky and Puppy
            // Park.
            assertEquals(R.drawable.ic_more, drawableOf(rows.get(0), R.id.image));
            // The uninstalled app shows a download mark and the installed one a done mark.
            assertEquals(R.drawable.ic_download, drawableOf(rows.get(1), R.id.image_download));
            assertEquals(R.drawable.ic_done, drawableOf(rows.get(2), R.id.image_download));
            // Server-listed apps show their remote icon in the image_fresco view and hide the
            // bundled image, unlike the bundled rows checked later.
            assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.image_fresco).getVisibility());
            assertEquals(View.GONE, rows.get(1).findViewById(R.id.image).getVisibility());

            rows.get(1).findViewById(R.id.image_fresco).performClick();
            assertStorePage("com.example.starsky");
            // On an installed app the download-mark click launches it instead of opening the
            // store.
            rows.get(2).findViewById(R.id.image_download).performClick();
            assertLaunched("com.example.puppypark");
        }
    }

    @Test
    public void rating() {
        // commit() writes synchronously, so the stored rating of 2 is in place before the settings
        // screen reads it.
        app.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("key_rate", 2).commit();
        SettingsActivity settings = openSettings();
        View[] stars = {settings.findViewById(R.id.star1), settings.findViewById(R.id.star2),
                settings.findViewById(R.id.star3), settings.findViewById(R.id.star4), settings.findViewById(R.id.star5)};
        assertStars(stars, 2);

        // Index 2 is the third star, giving a rating of 3, which does not ask for a store rating.
        stars[2].performClick();
        assertStars(stars, 3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        // Five stars stores 5 and opens a RateDialog.
        stars[4].performClick();
        assertStars(stars, 5);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.button_no).performClick();
        assertFalse(rate.isShowing());
        // "No" only closes the dialog; nothing is started.
        assertEquals(null, nextStarted());

        // Four stars also asks again, and with a new dialog instance rather than the closed one.
        stars[3].performClick();
        assertStars(stars, 4);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again instanceof RateDialog && again.isShowing());
        again.findViewById(R.id.button_yes).performClick();
        // "Yes" opens the store page for this app's own package.
        assertStorePage("teddybear.live.wallpaper");
        assertFalse(again.isShowing());
    }

    private void assertStars(View[] stars, int rating) {
        // Checks the stored value as well as the views: star i is selected exactly when i <
        // rating, so a rating of 3 selects stars 1 to 3 only.
        assertEquals(rating, app.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("key_rate", 0));
        for (int i = 0; i < stars.length; i++) {
            assertEquals("star " + (i + 1), i < rating, stars[i].isSelected());
        }
    }

    @Test
    public void ads() {
        // frames come only as the test runs the clock: otherwise each frame of the pulsing ad
        // buttons moves the clock on, and opening the screen can run it past the loader's times
        ShadowChoreographer.setPaused(true);
        // The online pass runs first; the offline pass clears the active network, and it stays
        // cleared for the rest of the test.
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            SettingsActivity settings = openSettings();
            // The settings screen's private loader dialog, read by field name.
            Dialog loader = field(settings, "myDialog");
            View adUnit = settings.findViewById(R.id.ad_unit);
            // At 1.8 s the ads have not answered yet, so the loader still shows and the title is
            // empty.
            run(1800);
            assertTrue(loader.isShowing());
            assertEquals("", text(adUnit, R.id.native_ad_title));
            // the ads answer at 2 s, the loader goes 1.4 s later (on its own it would stay 11.6 s)
            run(1800);
            // Two steps of 1.8 s give 3.6 s, past the 3.4 s point (2 s plus 1.4 s) at which the
            // loader goes; offline it is gone by then too.
            assertFalse(loader.isShowing());
            FeaturedActivity featured = openFeatured(null);
            // closed before its ad answers: the ad is released and binds nothing
            FeaturedActivity closed = Robolectric.buildActivity(FeaturedActivity.class).setup().pause().stop().destroy().get();
            // A further 2.1 s is more than the ads' 2 s, so the open featured screen's ad has
            // answered while the destroyed one's came after it closed.
            run(2100);
            // The destroyed screen's ad unit keeps its layout visibility but was never bound.
            assertEquals(View.VISIBLE, closed.findViewById(R.id.ad_unit).getVisibility());
            assertEquals("", text(closed.findViewById(R.id.ad_unit), R.id.native_ad_title));
            // Online, the settings ad unit, the settings ad option and the featured ad unit are
            // all bound with the stub ad's texts and icon.
            if (online) {
                assertEquals("Sponsored", text(adUnit, R.id.native_ad_title));
                assertEquals("Learn more", text(adUnit, R.id.native_ad_call_to_action));
                assertTrue(((ImageView) adUnit.findViewById(R.id.native_ad_icon)).getDrawable() != null);
                assertEquals("Sponsored", text(settings.findViewById(R.id.ad_option), R.id.native_ad_title));
                assertEquals("Sponsored", text(featured.findViewById(R.id.ad_unit), R.id.native_ad_title));
                assertEquals(View.VISIBLE, featured.findViewById(R.id.ad_unit).getVisibility());
            } else {
                // Offline, both screens hide their ad units instead of leaving them empty.
                assertEquals(View.GONE, adUnit.getVisibility());
                assertEquals(View.GONE, featured.findViewById(R.id.ad_unit).getVisibility());
            }
        }
    }

    @Test
    public void analyticsAndCrashes() throws Exception {
        startServer(Paths.get("stubs/server/www"));
        // A first opening of settings tracks the open event with label "settings", the first-open
        // event and the Settings screen view.
        openSettings();
        assertTrue(tracked("t=event", "ec=App opened", "ea=open", "el=settings"));
        assertTrue(tracked("t=event", "ec=App opened", "ea=open_first"));
        assertTrue(tracked("t=screenview", "cd=Settings"));
        openFeatured(null);
        assertTrue(tracked("t=screenview", "cd=Featured"));

        IllegalStateException boom = new IllegalStateException("boom");
        // Calls the installed default handler directly, without throwing, so the test thread
        // survives; the report is posted to the server in the background, hence the wait.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        waitFor("crash report", () -> !server.reports().isEmpty());
        Map<String, String> report = server.reports().get(0);
        assertEquals("teddybear.live.wallpaper", report.get("app_id"));
        assertEquals("2.8.3", report.get("app_version"));
        assertEquals("boom", report.get("exception_message"));
        assertTrue(report.get("exception_stacktrace").startsWith("java.lang.IllegalStateException: boom"));
        // The trace holds this method's name because the exception was created here.
        assertTrue(report.get("exception_stacktrace").contains("analyticsAndCrashes"));
        // The tracker also gets an exception hit marked fatal with exf=1, whose description is the
        // message, a newline and the stack trace.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(hit -> hit.msg.contains("t=exception")
                && hit.msg.contains("exf=1") && hit.msg.contains("exd=boom\njava.lang.IllegalStateException: boom")));
        // The app's handler passes the exception on to the handler TestApplication records as the
        // previous one.
        assertTrue(TestApplication.PREVIOUS_HANDLER_GOT.contains(boom));
    }

    @Test
    public void packageNameFromLink() {
        // The link is lower-cased and cut at the first "&", so "Com.Example.StarSky&referrer=..."
        // gives "com.example.starsky".
        assertEquals("com.example.starsky", Util.getPackageNameFromLink("Com.Example.StarSky&referrer=utm_source%3Dx&b=c"));
        assertEquals("com.example.puppypark", Util.getPackageNameFromLink("com.example.PuppyPark"));
        install("com.example.starsky");
        // The installed check uses the derived name, so case and referrer in the link do not
        // matter.
        assertTrue(Util.isLinkInstalled("com.example.StarSky&referrer=utm_source%3Dx", app));
        assertFalse(Util.isLinkInstalled("com.example.puppypark&referrer=utm_source%3Dx", app));
    }

    @Test
    public void installedAppsLastAndThisAppLeftOut() {
        install("com.example.a");
        install("com.example.c");
        for (boolean more : new boolean[] {true, false}) {
            List<AppDescription> apps = new ArrayList<>();
            // This app's own entry is recognised and dropped even with a leading space, mixed case
            // and a referrer.
            for (String link : new String[] {"com.example.a", "com.example.b", " TeddyBear.Live.Wallpaper&referrer=x",
                    "com.example.c&referrer=y", "com.example.d"}) {
                apps.add(new AppDescription(link, link, "icon.png", "preview.png"));
            }
            // Both adapters are expected to apply the same order and the same removal of this app.
            RecyclerView.Adapter<?> adapter = more ? new MoreAdapter(app, apps, R.layout.item_more) : new FeaturedAdapter(app, apps);
            List<String> order = new ArrayList<>();
            // Reads the adapter's private app list by field name.
            for (AppDescription d : TestSupport.<List<AppDescription>>field(adapter, "mApps")) {
                order.add(d.link + (d.isInstalled ? " installed" : ""));
            }
            // Uninstalled apps come first in their given order (b, d), then installed ones in
            // theirs (a, c), and the link keeps its referrer.
            assertEquals(Arrays.asList("com.example.b", "com.example.d", "com.example.a installed",
                    "com.example.c&referrer=y installed"), order);
            // The more adapter counts its tile as an extra item, 4 apps plus 1; the featured
            // adapter has no tile.
            assertEquals(more ? 5 : 4, adapter.getItemCount());
        }
    }

    /** Both lists fall back to the bundled ones: with the server down, serving empty files, or the network off. */
    @Test
    public void bundledListsWhenServerDownEmptyOrOffline() throws Exception {
        // Each list file exists but is zero bytes long, so the server answers with an empty body
        // rather than an error.
        Path empty = Files.createTempDirectory("empty-server");
        for (String dir : new String[] {"promo", "featured"}) {
            Files.createDirectories(empty.resolve(dir));
            Files.write(empty.resolve(dir).resolve("apps.json"), new byte[0]);
        }
        // The passes run in order and keep their state: "down" has no server, "empty" starts one,
        // and "offline" keeps that server but removes the network.
        for (String why : new String[] {"down", "empty", "offline"}) {
            if (why.equals("empty")) {
                startServer(empty);
            } else if (why.equals("offline")) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // R.array.promo_*: kitten clock, this app (left out), garden weather, ocean puzzle
            List<View> strip = rows(openSettings(), R.id.recycler_crosspromo);
            // Four rows: the tile plus the three bundled apps left after this app is dropped.
            assertEquals(why, 4, strip.size());
            // Icons keep their array numbers: with the second entry dropped, row 1 shows
            // promo_icon_1 and row 3 shows promo_icon_4.
            assertEquals(R.drawable.promo_icon_1, drawableOf(strip.get(1), R.id.image));
            assertEquals(R.drawable.promo_icon_4, drawableOf(strip.get(3), R.id.image));
            // Bundled rows show the static image and hide the remote image view.
            assertEquals(View.GONE, strip.get(1).findViewById(R.id.image_fresco).getVisibility());
            strip.get(1).findViewById(R.id.image).performClick();
            // Bundled links carry their own referrer, which the store intent keeps.
            assertStorePage("com.example.kittenclock&referrer=utm_source%3Dtop_apps_local");

            List<View> featured = rows(openFeatured(null), R.id.recycler_featured);
            // The featured list has no tile, so the same three bundled apps give three rows.
            assertEquals(why, 3, featured.size());
            assertEquals("Kitten Clock", text(featured.get(0), R.id.featured_title));
            assertEquals(R.drawable.featured_image_1, drawableOf(featured.get(0), R.id.featured_img));
            assertEquals(R.drawable.featured_icon_3, drawableOf(featured.get(2), R.id.featured_icon));
        }
    }
}
