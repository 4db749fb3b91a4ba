package com.welvario.android.swyftapi.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvario.android.swyftapi.R;

/**
 * Process-wide settings and state: feature flags set by Util.setAdminPreferencesInGlobal, the
 * snapshot of the home screen, the store currency and the saved lock state of groups.
 */
public class GlobalUtil {

    private static final String LOCK_STATUS_PREFS = "pack_lock_status";

    private static GlobalUtil instance;

    private boolean multiPackMenuVisibility;
    private boolean inAppBilling;
    private boolean featuredInAppBilling;
    private boolean supersonic;
    private boolean video_feature;
    private boolean freehand_cropping_native;
    private boolean freehand_cropping_imoji;
    private boolean mask_on_camera;
    private boolean mask_on_image;
    private boolean caricatureInHorizontalList;
    private boolean caricatureInGrid;
    private boolean nativeAd;
    private Bitmap homeBackground;
    private String mCurrencyCode;

    private GlobalUtil() {
    }

    public static synchronized GlobalUtil getInstance() {
        if (instance == null) {
            instance = new GlobalUtil();
        }
        return instance;
    }

    public void setMultiPackMenuVisibility(boolean multiPackMenuVisibility) {
        this.multiPackMenuVisibility = multiPackMenuVisibility;
    }

    public boolean isMultiPackVisible(Context context) {
        return multiPackMenuVisibility;
    }

    public void setInAppBilling(boolean inAppBilling) {
        this.inAppBilling = inAppBilling;
    }

    public boolean isInAppBilling(Context context) {
        return inAppBilling;
    }

    public void setFeaturedInAppBilling(boolean featuredInAppBilling) {
        this.featuredInAppBilling = featuredInAppBilling;
    }

    public boolean isFeaturedInAppBilling() {
        return featuredInAppBilling;
    }

    public void setVideo_feature(boolean video_feature) {
        this.video_feature = video_feature;
    }

    public boolean isVideo_feature(Context context) {
        return video_feature;
    }

    public void setSupersonic(boolean supersonic) {
        this.supersonic = supersonic;
    }

    public void setFreehand_cropping_native(boolean freehand_cropping_native) {
        this.freehand_cropping_native = freehand_cropping_native;
    }

    public void setFreehand_cropping_imoji(boolean freehand_cropping_imoji) {
        this.freehand_cropping_imoji = freehand_cropping_imoji;
    }

    public void setMask_on_camera(boolean mask_on_camera) {
        this.mask_on_camera = mask_on_camera;
    }

    public void setMask_on_image(boolean mask_on_image) {
        this.mask_on_image = mask_on_image;
    }

    public void setCaricatureInHorizontalList(boolean caricatureInHorizontalList) {
        this.caricatureInHorizontalList = caricatureInHorizontalList;
    }

    public void setCaricatureInGrid(boolean caricatureInGrid) {
        this.caricatureInGrid = caricatureInGrid;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isNativeAd(Context context) {
        return nativeAd;
    }

    /** Whether shared stickers carry the clickable_url text (bool resource clickable_sticker). */
    public boolean isClickableSticker(Context context) {
        return context.getResources().getBoolean(R.bool.clickable_sticker);
    }

    /** Whether packs and stickers are put into the app index (bool resource app_indexable). */
    public boolean isAppIndexable(Context context) {
        return context.getResources().getBoolean(R.bool.app_indexable);
    }

    public void setHomeBackground(Bitmap homeBackground) {
        this.homeBackground = homeBackground;
    }

    /** Snapshot of the home screen taken when a sticker was chosen; the MIS editors draw it behind. */
    public Bitmap getHomeBackground() {
        return homeBackground;
    }

    public void setmCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public String getmCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Keeps a group's type (Free after an unlock) so that the next content sync can restore it.
     */
    public void savePackLockStatus(Context context, String groupId, String type) {
        context.getSharedPreferences(LOCK_STATUS_PREFS, Context.MODE_PRIVATE)
                .edit().putString(groupId, type).commit();
    }

    /**
     * The type saved for the group by savePackLockStatus, or null when none was saved.
     */
    public String getPackLockStatus(Context context, String groupId) {
        return context.getSharedPreferences(LOCK_STATUS_PREFS, Context.MODE_PRIVATE)
                .getString(groupId, null);
    }
}
