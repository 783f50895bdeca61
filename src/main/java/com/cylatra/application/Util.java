/*
 * Shared UI helpers: a cached app font, resizing list thumbnails between normal and selected
 * looks, opening store pages, filling promotion lists from a web service, connectivity and
 * installed-package checks, and image loading with Fresco. The two promotion builders share one
 * pattern. Without a connection they set an adapter with no fetched list at once; otherwise they
 * query the service through Retrofit and set the adapter in the callback. The callback uses the
 * fetched list when a body arrives and the no-list adapter on any failure. The store helpers start
 * a view intent and show NoMarketDialog when no app can handle it.
 */
package com.cylatra.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cylatra.application.featured.FeaturedAdapter;
import com.cylatra.application.selector.cards.more.MoreAdapter;
import com.cylatra.application.selector.cards.more.NoMarketDialog;
import com.cylatra.net.ApiResponse;
import com.cylatra.net.AppDescription;
import com.cylatra.net.Net;
import com.cylatra.template.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Util {
    public static final String MARKET_ACCOUNT = "https://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * Loaded from the asset named by R.string.app_font on the first call and reused for the rest
     * of the process.
     */
    private static Typeface sTypeface;

    public static Typeface getAppTypeface(Context context) {

        if (sTypeface == null) {
            // The first context passed decides where the font is read from; later contexts are
            // ignored.
            sTypeface = Typeface.createFromAsset(context.getAssets(), context
                    .getResources().getString(R.string.app_font));
        }

        return sTypeface;

    }

    public static void makeItemNormal(ImageView iv) {

        iv.setSelected(false);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = (int) iv.getContext().getResources().getDimension(R.dimen.item_normal);
        params.height = (int) iv.getContext().getResources().getDimension(R.dimen.item_normal);
        // The view's layout params must be RecyclerView.LayoutParams, meaning the view sits
        // directly in a RecyclerView, or this cast throws ClassCastException.
        RecyclerView.LayoutParams prv = (RecyclerView.LayoutParams)params;
        int margin = (int)iv.getContext().getResources().getDimension(R.dimen.item_margin_normal);
        prv.setMargins(margin, margin, margin, margin);
		// Start and end margins exist only from API 17, so older versions rely on the left and
		// right margins set just above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			prv.setMarginStart(margin);
			prv.setMarginEnd(margin);
		}
        // Changing the params object alone does not remeasure the view; requestLayout makes the
        // new size and margins take effect.
        iv.requestLayout();

    }

    /**
     * Follows the same steps as makeItemNormal with the selected dimensions; the selected flag
     * also changes the view's drawable state.
     */
    public static void makeItemSelected(ImageView iv) {

        iv.setSelected(true);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = (int)iv.getContext().getResources().getDimension(
                R.dimen.item_selected);
        params.height = (int) iv.getContext().getResources().getDimension(
                R.dimen.item_selected);
        RecyclerView.LayoutParams prv = (RecyclerView.LayoutParams)params;
        int margin = (int)iv.getContext().getResources().getDimension(R.dimen.item_margin_selected);
        prv.setMargins(margin, margin, margin, margin);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			prv.setMarginStart(margin);
			prv.setMarginEnd(margin);
		}
        iv.requestLayout();
    }

    public static void openMarketApp(Context context,String app) {
        // The app argument is appended as the id query parameter, so it must be a package name.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app));
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NoMarketDialog dialog = new NoMarketDialog(context);
            dialog.show();
        }
    }

    public static void openMarketAccount(Context context) {
        // Opens the developer page held in MARKET_ACCOUNT.
        openMarketAccount(context, MARKET_ACCOUNT);
    }

    public static void openMarketAccount(Context context,String account) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NoMarketDialog dialog = new NoMarketDialog(context);
            dialog.show();
        }
    }

    public static void createCrossPromoAdapter(final Context context,
                                                final RecyclerView recycler) {
        createCrossPromoAdapter(context, recycler, R.layout.item_more);
    }
    /**
     * On the online path the adapter is not set before returning. Until the request finishes or
     * fails, the recycler keeps whatever adapter it had.
     */
    public static void createCrossPromoAdapter(final Context context,
                                                final RecyclerView recycler,final int itemId) {

        if (!hasInternet(context)) {
            recycler.setAdapter(new MoreAdapter(context,itemId));
        } else {
            // A new Retrofit client is built on each call, with Gson converting the JSON body into
            // AppDescription objects.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Net.URL_PROMO)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiResponse apiService =
                    retrofit.create(ApiResponse.class);

            Call<List<AppDescription>> call = apiService.getAppDescriptionsList();
            // enqueue runs the request off the calling thread. On Android, Retrofit delivers these
            // callbacks on the main thread, so setting the adapter here touches the view from the
            // UI thread.
            call.enqueue(new Callback<List<AppDescription>>() {
                @Override
                public void onResponse(Call<List<AppDescription>> call, Response<List<AppDescription>> response) {
                    // A non-success HTTP status also gives a null body and falls back to the
                    // adapter with no list.
                    if (response == null || response.body() == null) {
                        recycler.setAdapter(new MoreAdapter(context,itemId));
                    } else {

                        List<AppDescription> apps = response.body();
                        if (apps == null) {
                            recycler.setAdapter(new MoreAdapter(context,itemId));
                        } else {
                            recycler.setAdapter(new MoreAdapter(
                                    context, apps,itemId));
                        }

                    }
                }

                @Override
                public void onFailure(Call<List<AppDescription>> call, Throwable t) {
                    // Network errors and body conversion errors end up here and also fall back to
                    // the adapter with no list.
                    recycler.setAdapter(new MoreAdapter(context,itemId));
                }
            });

        }
    }
    /**
     * Same flow as createCrossPromoAdapter, but it queries Net.URL_FEATURED and uses
     * FeaturedAdapter, which takes no item layout.
     */
    public static void createCrossPromoFeatureAdapter(final Context context,
                                               final RecyclerView recycler) {

        if (!hasInternet(context)) {
            recycler.setAdapter(new FeaturedAdapter(context));
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Net.URL_FEATURED)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiResponse apiService =
                    retrofit.create(ApiResponse.class);

            Call<List<AppDescription>> call = apiService.getAppDescriptionsList();
            call.enqueue(new Callback<List<AppDescription>>() {
                @Override
                public void onResponse(Call<List<AppDescription>> call, Response<List<AppDescription>> response) {
                    if (response == null || response.body() == null) {
                        recycler.setAdapter(new FeaturedAdapter(context));
                    } else {

                        List<AppDescription> apps = response.body();
                        if (apps == null) {
                            recycler.setAdapter(new FeaturedAdapter(context));
                        } else {
                            recycler.setAdapter(new FeaturedAdapter(
                                    context, apps));
                        }

                    }
                }


                @Override
                public void onFailure(Call<List<AppDescription>> call, Throwable t) {
                    recycler.setAdapter(new FeaturedAdapter(context));
                }
            });

        }
    }
    /**
     * True only when there is an active network that reports itself connected. A connected network
     * may still fail the request, which the callbacks above handle.
     */
    public static boolean hasInternet(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected())
            return true;
        return false;

    }
    public static String getPackageNameFromLink(String link) {

        // Lowercases the link and keeps the text before the first ampersand. For example,
        // "com.Foo.App&referrer=x" becomes "com.foo.app", and a link without an ampersand is only
        // lowercased.
        String packageName = link.toLowerCase();
        if (packageName.contains("&")) {
            packageName = packageName.split("&")[0];
        }
        return packageName;
    }

    public static boolean isPackageInstalled(final String packagename,
                                             Context context) {
        boolean installed = false;
        // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
        // next line means it is installed.
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return installed;
    }
    public static boolean isLinkInstalled(final String link,
                                          Context context) {
        // Strips everything from the first ampersand before the lookup, so a link carrying extra
        // parameters can still match an installed package.
        return isPackageInstalled(getPackageNameFromLink(link), context);
    }
    public static void loadImage(Uri fileUri,
                                 final SimpleDraweeView simpleDraweeView) {

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
                simpleDraweeView.getContext().getResources());

        // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
        GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(
                ScalingUtils.ScaleType.FIT_CENTER).build();

        // Progressive rendering lets progressively encoded JPEGs show in rough passes while they
        // load.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(fileUri)
				.setProgressiveRenderingEnabled(true)
				.build();


        // Once the final image is set, the view is asked to lay out again, so a size that depends
        // on the image gets recomputed.
        ControllerListener<ImageInfo> controllerListener =         new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageinfo,
                    Animatable animatable) {

                simpleDraweeView.requestLayout();

            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setImageRequest(request)
                .build();

        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
    }
}
