/*
 * Feeds a list or grid with three kinds of rows drawn from one list: sticker assets, Facebook
 * native ad units and AdMob app-install ad units. getItemViewType picks the kind for each
 * position, sending HashMap entries to the ad rows by their "addType" value once an ad of either
 * network is held, and every other entry to the sticker row. getView recycles rows through a view
 * holder per kind, kept as the row's tag, loads sticker images with Glide and binds the currently
 * held ad into ad rows. The two setters swap ads for later bindings, and setItemHeight resizes ad
 * rows by replacing their shared layout params and refreshing the list.
 */
package com.welvario.android.swyftapi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.lazy.ImageLoader;
import com.welvario.android.swyftapi.model.dbmodels.Asset;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter<T> extends BaseAdapter {

    private final int AD_INDEX_FB = 0;
    private final int AD_INDEX_ADMOB = 1;
    private final int AD_INDEX_FB2 = 2;

    /**
     * Must equal the number of distinct values getItemViewType can return (the three view
     * constants below), because the list recycles views per type and expects types from 0 up to
     * this count minus 1.
     */
    private final int VIEW_TYPE_MAX_COUNT = 3;
    private final int STICKER_VIEW = 0;
    private final int FBAD_VIEW = 1;
    private final int ADMOB_VIEW = 2;

    private Activity mActivity;
    /**
     * Zero until setItemHeight is called; because setItemHeight returns early on an unchanged
     * height, a first call with 0 does nothing.
     */
    private int mItemHeight = 0;
    /**
     * Only stored and returned through its accessors; getView does not read it.
     */
    private int mNumColumns;
    LayoutInflater inflater;

    private AdChoicesView adChoicesView;
    ImageLoader imageLoader;

    /**
     * Set only by the Facebook-ad constructor, from the imageview_height dimension in pixels;
     * getView does not read it.
     */
    int columnWidth;

    private ArrayList<T> regStickersArrayList;
    /**
     * Shared by every ad row: it starts as match-parent in both directions and is replaced by a
     * square of mItemHeight in setItemHeight. Sticker rows keep their own inflated params.
     */
    private AbsListView.LayoutParams mImageViewLayoutParams;
    private NativeAd nativeAd;
    private NativeAppInstallAd nativeAppInstallAd;

    /**
     * Holds the given list by reference, so later changes to it show once notifyDataSetChanged
     * runs.
     */
    public ImageAdapter(Activity activity, ArrayList<T> regStickersArrayList, NativeAd nativeAd) {

        this.mActivity = activity;
        this.imageLoader = new ImageLoader(mActivity);
        this.regStickersArrayList = regStickersArrayList;
        this.nativeAd = nativeAd;
        // getDimension returns pixels as a float; the cast drops any fraction.
        columnWidth = (int) activity.getResources().getDimension(R.dimen.imageview_height);


        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);

        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(mActivity);

    }

    /**
     * This constructor leaves nativeAd null; ad rows are typed by their "addType" once an ad of
     * either network is set. columnWidth is not set here.
     */
    public ImageAdapter(Activity activity, ArrayList<T> regStickersArrayList, NativeAppInstallAd nativeAppInstallAd) {

        this.mActivity = activity;

        this.nativeAppInstallAd = nativeAppInstallAd;
        this.imageLoader = new ImageLoader(mActivity);
        this.regStickersArrayList = regStickersArrayList;

        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);

        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Affects only rows bound after this call, since it does not call notifyDataSetChanged; rows
     * on screen keep their AdChoicesView until rebound.
     */
    public void setUpdatedNativeAdd(NativeAd fbNativeAd) {
        this.nativeAd = fbNativeAd;
    }

    /**
     * Like the Facebook setter, this takes effect at the next binding of an AdMob row.
     */
    public void setUpdatedAdMobNativeAdd(NativeAppInstallAd nativeAppInstallAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    @Override
    public int getCount() {
        return regStickersArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return regStickersArrayList.get(position);
    }

    @Override
    public int getViewTypeCount() {

        return VIEW_TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Ad entries are stored as maps whose "addType" tells which ad network they belong to
        if ((nativeAd != null || nativeAppInstallAd != null) && regStickersArrayList.get(position) instanceof HashMap) {

            String addtype = ((HashMap<String, String>) regStickersArrayList.get(position)).get("addType");
            // Any other addType, including "FB" in another case, gives an AdMob row. An entry is
            // typed by its own addType even when only the other network's ad is held.
            if (addtype.equals("fb")) {
                return FBAD_VIEW;
            } else
                return ADMOB_VIEW;

        } else
            return STICKER_VIEW;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = null;
        int typeView = getItemViewType(position);
        ViewHolderForFBAd viewHolderForFBAd = null;
        ViewHolderForSticker viewHolderForSticker = null;
        ViewHolderForAdMob viewHolderForAdMob = null;
        itemView = convertView;


        switch (typeView) {
            case STICKER_VIEW:
                // A recycled view is reused only when its tag's simple class name matches this
                // kind's holder; a view left over from another kind falls through to a fresh
                // inflation.
                if (itemView != null && (itemView.getTag() == null ||
                        itemView.getTag().getClass().getSimpleName().equals(ViewHolderForSticker.class.getSimpleName()))) {

                    viewHolderForSticker = (ViewHolderForSticker) itemView.getTag();
                } else {
                    viewHolderForSticker = new ViewHolderForSticker();
                    itemView = inflater.inflate(R.layout.sticker_item, parent, false);
                    viewHolderForSticker.stickerImageView = (ImageView) itemView.findViewById(R.id.stickerImageView);
                    viewHolderForSticker.earnImageView = (ImageView) itemView.findViewById(R.id.earnLockImageView);
                    viewHolderForSticker.mClickableIcon = (ImageView) itemView.findViewById(R.id.clickable_icon);
                    itemView.setTag(viewHolderForSticker);
                }

                // Sticker rows cast the entry to Asset; getItemViewType sends every entry that is
                // not an ad row here.
                Asset asset = (Asset) getItem(position);

                final String url = asset.getAssetUrl();
                AnimationDrawable animationDrawable;
                // A recycled row's pending bitmap load is cancelled so it cannot land on this row.
                if (viewHolderForSticker.bitmapTarget != null) {
                    Glide.clear(viewHolderForSticker.bitmapTarget);
                }

                // Context.getDrawable(int) exists only from Lollipop, so earlier versions go
                // through Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationDrawable = (AnimationDrawable) mActivity.getDrawable(R.drawable.anim_image_placeholder);
                } else
                    animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.anim_image_placeholder);

                if (animationDrawable != null) {
                    // Started before it reaches Glide so the placeholder animates while a GIF
                    // loads; only the GIF branch uses it.
                    animationDrawable.start();
                }

                // Compared with "1" ignoring case; any other value hides the icon, and GONE also
                // frees its space.
                if (asset.getClickable_stickers().equalsIgnoreCase("1")) {
                    viewHolderForSticker.mClickableIcon.setVisibility(View.VISIBLE);
                } else
                    viewHolderForSticker.mClickableIcon.setVisibility(View.GONE);

                // A URL containing "gif" anywhere, not only as its extension, is loaded as an
                // animated GIF straight into the ImageView, which Glide tracks itself; SOURCE
                // caching keeps the original bytes on disk.
                if (url.contains("gif")) {

                    Glide.with(mActivity)
                            .load(url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.HIGH)
                            .placeholder(animationDrawable)
                            .error(R.drawable.icon)
                            .centerCrop()
                            .into(viewHolderForSticker.stickerImageView);


                } else {
                    // The icon shows until the bitmap arrives. The target is not bound to the
                    // view, so the callback sets the image by hand; the holder keeps it to cancel.
                    Glide.clear(viewHolderForSticker.stickerImageView);
                    viewHolderForSticker.stickerImageView.setImageResource(R.drawable.icon);

                    // The holder is copied into a final local so the anonymous target can reach
                    // it.
                    final ViewHolderForSticker finalViewHolderForSticker = viewHolderForSticker;
                    viewHolderForSticker.bitmapTarget = Glide.with(mActivity)
                            .load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                    // The background is cleared first so only the loaded bitmap
                                    // shows behind nothing else.
                                    finalViewHolderForSticker.stickerImageView.setBackground(null);
                                    finalViewHolderForSticker.stickerImageView.setImageBitmap(resource);
                                }
                            });

                }


                break;

            case FBAD_VIEW:

                if (itemView != null && (itemView.getTag() == null ||
                        itemView.getTag().getClass().getSimpleName().equals(ViewHolderForFBAd.class.getSimpleName()))) {

                    viewHolderForFBAd = (ViewHolderForFBAd) itemView.getTag();

                    // Reused ad rows take the current shared params again, so a height set by
                    // setItemHeight after they were inflated still applies.
                    itemView.setLayoutParams(mImageViewLayoutParams);

                } else {
                    viewHolderForFBAd = new ViewHolderForFBAd();
                    itemView = inflater.inflate(R.layout.fb_ad_unit, parent, false);
                    itemView.setLayoutParams(mImageViewLayoutParams);
                    viewHolderForFBAd.facebook_ad_unit = (RelativeLayout) itemView.findViewById(R.id.facebook_ad_unit);
                    itemView.setTag(viewHolderForFBAd);
                }


                // A new AdChoicesView replaces the recycled row's one as child 0 of the ad layout.
                if (viewHolderForFBAd.facebook_ad_unit.getChildAt(0) instanceof AdChoicesView) {
                    viewHolderForFBAd.facebook_ad_unit.removeViewAt(0);
                }
                // Built from whichever Facebook ad the adapter holds now; the field keeps only the
                // last one made, while each row's view lives in its own layout.
                adChoicesView = new AdChoicesView(mActivity, nativeAd, true);
                // Alignment follows the view's gravity rather than text direction, which is the
                // call needing API 17.
                adChoicesView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

                viewHolderForFBAd.facebook_ad_unit.addView(adChoicesView, 0);

                break;

            case ADMOB_VIEW:

                if (itemView != null && (itemView.getTag() == null ||
                        itemView.getTag().getClass().getSimpleName().equals(ViewHolderForAdMob.class.getSimpleName()))) {

                    viewHolderForAdMob = (ViewHolderForAdMob) itemView.getTag();

                    itemView.setLayoutParams(mImageViewLayoutParams);

                } else {
                    viewHolderForAdMob = new ViewHolderForAdMob() ;
                    itemView = inflater.inflate(R.layout.admob_adunit, parent, false);
                    itemView.setLayoutParams(mImageViewLayoutParams);
                    // The holder keeps the ad view so later bindings skip findViewById.
                    viewHolderForAdMob.admob_nativeAdView = (NativeAppInstallAdView) itemView.findViewById(R.id.admob_ad_unit);
                    itemView.setTag(viewHolderForAdMob);
                }

                // The row's own NativeAppInstallAdView registers the ad against its views. Any
                // failure, such as no AdMob ad being set, is printed and the row stays as inflated.
                try {

                    // The same view is both the ad view and the root searched for ids, so the
                    // headline, icon and button must sit inside the admob_ad_unit view.
                    populateAppInstallAdView(nativeAppInstallAd,viewHolderForAdMob.admob_nativeAdView,viewHolderForAdMob.admob_nativeAdView);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                break;
            default:
                // Not reached, since getItemViewType returns only the three handled types.
                System.out.print(itemView);

        }

        return itemView;
    }


    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int mNumColumns) {
        this.mNumColumns = mNumColumns;
    }

    /**
     * A repeated height returns at once, so calling setItemHeight(300) twice redraws the list only
     * once. A new height makes ad rows squares of that size and rebinds every visible row.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams =
                new AbsListView.LayoutParams(mItemHeight, mItemHeight);
        notifyDataSetChanged();
    }

    /**
     * Caches a sticker row's views so findViewById runs only at inflation, plus the row's last
     * Glide bitmap target so a rebind can cancel it.
     */
    static class ViewHolderForSticker {
        ImageView stickerImageView;
        ImageView earnImageView;
        ImageView mClickableIcon;
        SimpleTarget<Bitmap> bitmapTarget;
    }


    /**
     * Caches the layout that gets the AdChoicesView as its first child.
     */
    static class ViewHolderForFBAd {
        RelativeLayout facebook_ad_unit;


    }

    /**
     * Caches the AdMob ad view, which is also the root searched for its asset views.
     */
    static class ViewHolderForAdMob {
        NativeAppInstallAdView admob_nativeAdView;


    }

    /**
     * Registers the headline, icon and call-to-action views on adView, fills them from the ad, and
     * calls setNativeAd last, after the asset views are set. A null ad throws here, which getView
     * catches.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, View view) {

        adView.setHeadlineView(view.findViewById(R.id.appinstall_headline));

        adView.setIconView(view.findViewById(R.id.appinstall_app_icon));

        adView.setCallToActionView(view.findViewById(R.id.appinstall_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        adView.setNativeAd(nativeAppInstallAd);

    }

}
