/*
 * Stand-in for Facebook Audience Network's NativeAd: there is no ad network here, so every request ends
 * in a no-fill error unless a test has given an ad through setTestAd. Listener callbacks are posted to
 * the main thread, as the network's answer would arrive.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private static String[] testAd;

    private AdListener adListener;
    private String adTitle, adBody, adCallToAction;
    private Image adIcon;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    /** Test hook: the next requests are filled with this ad; a null title goes back to no fill. */
    public static synchronized void setTestAd(String title, String body, String callToAction) {
        testAd = title == null ? null : new String[]{title, body, callToAction};
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final String[] ad;
        synchronized (NativeAd.class) {
            ad = testAd;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    adTitle = ad[0];
                    adBody = ad[1];
                    adCallToAction = ad[2];
                    adIcon = new Image();
                }
                if (adListener == null) {
                    return;
                }
                if (ad != null) {
                    adListener.onAdLoaded(NativeAd.this);
                } else {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setClickable(false);
            registeredView = null;
        }
    }

    /** The stand-in's ads carry no icon file, so the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /** An ad's icon; the stand-in's icons have no picture. */
    public static class Image {
    }
}
