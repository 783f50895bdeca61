/* Stand-in for the ad network's SDK (not served by any registry): no ads are fetched or shown. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * A native ad whose content is a plain placeholder: a title, a call to action and a solid icon.
 */
public class NativeAd extends StandInAd {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        setListener(listener);
    }

    public String getAdTitle() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image(Color.GRAY, 64, 64);
    }

    /**
     * Paints a solid bitmap instead of downloading the image.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) {
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(image.mColor);
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Empty, unlike the SDK, which tracks the view's clicks and impressions, so onAdClicked and
     * onLoggingImpression never fire.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {
        private final int mColor;
        private final int mWidth;
        private final int mHeight;

        Image(int color, int width, int height) {
            mColor = color;
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
