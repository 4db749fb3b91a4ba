/*
 * Builds the grid page for one sticker group from its Bundle arguments and loads the group's
 * assets from the database when the view is created. Whether the group is locked depends only on
 * the type argument. Tapping a locked sticker opens HomeScreen's unlock dialog, or starts
 * HomeScreen when the host is another activity. Tapping a free sticker has Glide fetch the image,
 * writes it to disk, stores the path on the asset, and then shares it and reports analytics. For
 * ad types a native ad may load, and when it does a placeholder row is inserted into the same list
 * the adapter shows.
 */
package com.welvario.android.swyftapi.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.CustomShareView;
import com.welvario.android.swyftapi.adapter.ImageAdapter;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One pager page: the stickers of one group in a grid. A tap on a free group's sticker saves it
 * and shares it (share popup in the app, straight to the chat app from the keyboard side); a tap
 * on a locked group's sticker starts the unlock.
 */
public class StickerFragment extends Fragment {

    private ImageAdapter<Object> imageAdapter;
    /**
     * Holds Asset rows and, after an ad loads, one HashMap placeholder, hence the Object elements.
     */
    private ArrayList<Object> stickerList;
    private NativeAd nativeAd;
    /**
     * All are read from the arguments in onCreateView; activityType "KB" selects the keyboard
     * share path in onSaved.
     */
    private String packId, packName, assetType, groupId, activityType, type;

    public static StickerFragment create() {
        return new StickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker, container, false);
        Bundle args = getArguments();
        packId = args.getString("pack_id");
        packName = args.getString("pack_name");
        assetType = args.getString("asset_type");
        groupId = args.getString("group_id");
        activityType = args.getString("activity_type");
        type = args.getString("type");

        stickerList = new ArrayList<>();
        try {
            // Both reflection exceptions are only logged, which leaves the grid empty.
            stickerList.addAll(DbUtil.getObjectListFromTable(
                    SwyftDBManager.getInstance(getActivity().getApplicationContext()).getAssetsByGroupId(groupId), new Asset()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        // Captured once per view creation, and every cell sets its lock badge from it.
        final boolean locked = isLocked();
        final int itemSize = Util.getGridItemSize(getActivity());
        imageAdapter = new ImageAdapter<Object>(getActivity(), stickerList, (NativeAd) null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                // The height is forced after the base adapter builds the cell, so every row is
                // itemSize tall.
                itemView.getLayoutParams().height = itemSize;
                View lock = itemView.findViewById(R.id.earnLockImageView);
                // Null-checked because a cell from the base adapter may not contain the lock view.
                if (lock != null) {
                    lock.setVisibility(locked ? View.VISIBLE : View.GONE);
                }
                return itemView;
            }
        };
        imageAdapter.setNumColumns(getResources().getInteger(R.integer.column_count));
        imageAdapter.setItemHeight(itemSize);

        GridView gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = imageAdapter.getItem(position);
                // Ad placeholder rows are HashMaps, so tapping one does nothing.
                if (!(item instanceof Asset)) {
                    return;
                }
                // Reads the same type string as the captured flag, so the two always agree.
                if (isLocked()) {
                    unlock();
                } else {
                    // Passes the sticker's image view rather than the whole cell; its screen
                    // position later anchors the share popup.
                    saveAndShare((Asset) item, view.findViewById(R.id.stickerImageView));
                }
            }
        });

        // Ads load only for the two ad types, and only when GlobalUtil allows native ads for this
        // activity.
        if (("Free_With_Ad".equals(type) || "Paid_With_Ad".equals(type)) && GlobalUtil.getInstance().isNativeAd(getActivity())) {
            loadNativeAd();
        }
        return v;
    }

    /**
     * Called by the host when the sliding panel changes state: the grid is rebound to the new room.
     */
    public void notifyFragment() {
        // Null until onCreateView has run, so an earlier call does nothing.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    private boolean isLocked() {
        // Only Paid and Paid_With_Ad lock a group; Free_With_Ad shows an ad but stays free.
        return "Paid".equals(type) || "Paid_With_Ad".equals(type);
    }

    private void unlock() {
        if (getActivity() instanceof HomeScreen) {
            ((HomeScreen) getActivity()).unlockDialog();
        } else {
            // Keyboard side: purchases happen in the app, so open the app on this pack.
            Intent intent = new Intent(getActivity(), HomeScreen.class);
            // The new HomeScreen gets this pack's id under clickedPackId.
            intent.putExtra("clickedPackId", packId);
            startActivity(intent);
        }
    }

    /**
     * The ad row (addType "fb") goes in at the start of the second grid row once an ad loads.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getActivity(), getString(R.string.PLACEMENT_ID));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the current one, and any callback that
                // arrives before the adapter exists.
                if (ad != nativeAd || imageAdapter == null) {
                    return;
                }
                HashMap<String, String> adRow = new HashMap<>();
                adRow.put("addType", "fb");
                // The index is the column count clamped to the list size: with 3 columns and 10
                // stickers the row goes in at index 3, the first cell of the second row; with 2
                // stickers it goes at index 2, the end.
                stickerList.add(Math.min(imageAdapter.getNumColumns(), stickerList.size()), adRow);
                // The adapter gets the loaded ad before the refresh, so the inserted row has an ad
                // to show.
                imageAdapter.setUpdatedNativeAdd(nativeAd);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    private void saveAndShare(final Asset asset, final View stickerView) {
        final FragmentActivity activity = getActivity();
        final String url = asset.getAssetUrl();
        // Any URL containing "gif" anywhere is downloaded as a raw file; every other URL is
        // decoded to a Bitmap.
        if (url.contains("gif")) {
            Glide.with(activity).load(url).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    String path = null;
                    try {
                        // Reads Glide's downloaded file; any exception while saving leaves path
                        // null, which onSaved treats as a failed save.
                        InputStream in = new FileInputStream(resource);
                        path = Util.saveGifToDisk(activity, in, asset.getAssetId());
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onSaved(activity, asset, stickerView, path, true);
                }
            });
        } else {
            Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    String path = Util.saveAssetToDisk(activity, resource, asset.getAssetId());
                    onSaved(activity, asset, stickerView, path, false);
                }
            });
        }
    }

    private void onSaved(FragmentActivity activity, Asset asset, View stickerView, String path, boolean isGif) {
        // A failed save stops here, with no database update, no share and no analytics.
        if (path == null) {
            return;
        }
        // The saved path is written back to the asset's row, so later reads of this asset carry
        // it.
        asset.setAsset_path(path);
        SwyftDBManager.getInstance(activity.getApplicationContext()).updateAsset(asset);

        // Any value other than "KB" takes the popup path, which casts the activity to HomeScreen
        // to get its sensorManager.
        if ("KB".equals(activityType)) {
            sendToChatApp(activity, asset, path, isGif);
        } else {
            int[] location = new int[2];
            stickerView.getLocationOnScreen(location);
            // The popup goes into a static HomeScreen field, positioned at the sticker's on-screen
            // x and y filled in above.
            HomeScreen.customShareView = new CustomShareView(stickerView, activity, Uri.fromFile(new File(path)),
                    asset, location, !isGif, ((HomeScreen) activity).sensorManager);
        }
        // Runs on a new thread after every successful save, whichever share path was taken.
        new Thread(new AnalyticsThread(activity.getApplicationContext(), "sendAsset", asset.getAssetId(),
                AnalyticsConst.SEND_BATCH_ANALYTICS, assetType, activityType, packName, packId, null)).start();
    }

    /**
     * Keyboard side: the file (or a clickable sticker's link) goes straight to the chat app in
     * front, or through the chooser when that app is not known.
     */
    private void sendToChatApp(Context context, Asset asset, String path, boolean isGif) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // A clickable sticker ("1") shares its redirection URL as text instead of the file.
        if ("1".equals(asset.getClickable_stickers())) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, asset.getRedirection_url());
        } else {
            // The file is exposed under the "<package>.provider" authority, and the receiving app
            // is granted read access to it.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", new File(path));
            share.setType(isGif ? "image/gif" : "image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // If Util returns a package, the intent goes straight to that app; if it returns null, the
        // system chooser opens.
        String ottPackage = Util.getOTTPackage();
        if (ottPackage != null) {
            share.setPackage(ottPackage);
            context.startActivity(share);
        } else {
            context.startActivity(Intent.createChooser(share, "Share"));
        }
    }
}
