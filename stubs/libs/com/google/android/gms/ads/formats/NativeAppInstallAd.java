/*
 * Stand-in for AdMob's NativeAppInstallAd: the app-install ad's headline, icon and call to action.
 * No ad network is reachable here, so only a test's own subclass supplies one.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAppInstallAd {

    public abstract CharSequence getHeadline();

    public abstract Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
