/*
 * Home screen activity that turns the database's active packs into a paged list of sticker groups,
 * with one pager page and one tab per group, and keeps the title, icons, banner, buy buttons and
 * native ad in step with the selected page. onCreate binds the views and then calls onNewIntent
 * with an empty intent. That call rebuilds pagedataList and fragmentList in doAllCalculation,
 * installs a fresh adapter in setAdapter, and wires the pager, arrow and swipe listeners.
 * pageSelectionValue is the shared index into those two parallel lists; page-change callbacks,
 * arrow buttons, swipe gestures and billing callbacks all read or move it. A sliding-up panel
 * switches the toolbar between collapsed and expanded layouts. Billing callbacks turn a paid group
 * into a free one in the database and then rebuild every page.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.welvario.android.swyftapi.BaseActivity;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.customviews.AnimatedRingView;
import com.welvario.android.swyftapi.customviews.GuidePopup;
import com.welvario.android.swyftapi.customviews.RingView;
import com.welvario.android.swyftapi.customviews.SweepAndStartAngleAnimation;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.fragments.MISFragment;
import com.welvario.android.swyftapi.fragments.SlidingDrawerFragment;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.iab.IABManager;
import com.welvario.android.swyftapi.iab.IABPurchaseStatusNotifier;
import com.welvario.android.swyftapi.iab.IABSetupNotifier;
import com.welvario.android.swyftapi.lazy.ImageLoader;
import com.welvario.android.swyftapi.model.PageData;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout.PanelSlideListener;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout.PanelState;
import com.welvario.android.swyftapi.speedcontroller.ViewPagerCustomDuration;
import com.welvario.android.swyftapi.util.AppRater;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.PreferenceUtil;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Receives drawer messages, billing setup and purchase results, native ad load events and item
 * clicks from MIS list fragments, and routes each of them to the currently selected page.
 */
public class HomeScreen extends BaseActivity implements
        SlidingDrawerFragment.StartCommunication, IABPurchaseStatusNotifier,IABSetupNotifier,AdListener,MISFragment.OnListFragmentInteractionListener {

    private static final String TAG = HomeScreen.class.getSimpleName();

    public SensorManager sensorManager;
    public SlidingUpPanelLayout rootLayout;
    /**
     * Static, so every HomeScreen instance shares it; onBackPressed dismisses it when it is
     * showing, and onPause dismisses it inside a try block, so a null value there only prints a
     * stack trace.
     */
    public static CustomShareView customShareView;
    private TextView textViewPagerTitle;
    /**
     * Flipped on each tap of the pager title.
     */
    private boolean isExpanded=false;
    /**
     * Kept so that onNewIntent can remove the listener it added last time before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View newPackPopupAnchor;
    private SimpleTooltip simpleToolTip;
    private FrameLayout mFullFrame;
    private FrameLayout homeRootLayout;

    /**
     * Last panel state reported by the slide listener; onCreate starts it at COLLAPSED.
     */
    public SlidingUpPanelLayout.PanelState slideState;
    private ViewPagerCustomDuration mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the current page in both pagedataList and fragmentList; code that reads it assumes
     * it lies in 0..size-1.
     */
    private int pageSelectionValue;
    /**
     * One entry per group, ordered by active pack and then by each pack's sorted groups; index i
     * always describes the same page as fragmentList index i.
     */
    private ArrayList<PageData> pagedataList;
    private ImageView[] dots;
    private int dotsCount;
    private Typeface custom_font,avenirfont;
    /**
     * Fragment instances built alongside pagedataList; the pager adapter hands out these same
     * objects instead of creating new ones.
     */
    private ArrayList<Fragment> fragmentList;
    private ImageView banner,banner2,blankImage;

    private Button menu_button,menu_button_pager,btn_getPack;
    private Button btnBuyExpanded;
    private TextView buttonLeft,buttonRight;
    private TextView leftArrorIndicator,rightArrorIndicator;
    private LinearLayout pager_indicator;
    private TabLayout tabLayout;
    /**
     * clickedPackId names the pack to reopen after a rebuild; sku is written by updateGetPackUI
     * for the current page and later passed to the purchase dialog.
     */
    private String clickedPackId, sku;
    /**
     * Read from the intent extra; when true, onNewIntent rebuilds the pages only if the
     * dataset-changed preference is "true".
     */
    private boolean isCloseButtonPressed;
    private RelativeLayout toolbarExpanded;
    private TextView pagerTitle;
    private ImageView logoImage;
    private View ad_divider;
    /**
     * X positions of the last touch down and touch up on blankImage, compared to detect a
     * horizontal swipe.
     */
    private int startX;
    private int endX;
    private ImageView actionBarLogo, imgConfigurePacks;
    private ImageLoader imageLoader;
    /**
     * The most recent ad requested by showAd; onAdLoaded ignores callbacks for any other ad
     * object.
     */
    private NativeAd nativeAd;
    private View view_disable_pack_access;
    TableRow adContainer;
    AdChoicesView adChoicesView;
    /**
     * RingView class
     */
    private AnimatedRingView mAnimatedRingView;

    private RingView mUnanimatedRingView;

    /**
     * GuidePopup class
     */
    private GuidePopup guidePopup;
    /**
     * Set when the share intent for a free featured pack starts; onActivityResult consumes it to
     * unlock the current group once a result arrives that the billing helper does not handle.
     */
    private boolean pendingFeaturedUnlock;
    /**
     * Static and shared across instances; handleMultipleCalls uses it together with logTime to
     * throttle tab impression events. Both start at 0.
     */
    static int previousPage;
    static long logTime;

    public HomeScreen() {
        super(R.string.success);
    }

    /**
     * Only the background URL is used: it is loaded into banner2 and sized by the pack_bg_width
     * and pack_bg_height dimensions. The banner view is left as it is.
     */
    public void showHideBanner(String backgroundUrl,
                               String GroupId) {
        Util.loadImageByGlide(HomeScreen.this, backgroundUrl, banner2,"stickers",0,
                (int) getResources().getDimension(R.dimen.pack_bg_width),
                (int) getResources().getDimension(R.dimen.pack_bg_height));
    }

    @Override
    public void onBackPressed() {
        if(customShareView != null && customShareView.isShowing()) {
            customShareView.sharePopupDismissAnimation();
        }
        else if(rootLayout != null && (rootLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || rootLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))
        {
            rootLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else
        {
            // Launches the launcher's home screen as a new task, so the device shows home before
            // the default back handling finishes this activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the panel layout on resume. Any state other than COLLAPSED, including
        // ANCHORED and DRAGGING, gets the expanded layout.
        if(rootLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
        {
            setPannelCollapsedUI();
        }
        else
        {
            setPanelExpandedUI();
        }

        // Reads pagedataList at pageSelectionValue, so at least one page must have been built by
        // the onNewIntent call in onCreate.
        updateGetPackUI(pageSelectionValue);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make the share clicked flag as false if it is true
        Prefrences.set(getApplicationContext(), "KEY_SHARE_CLICKED", "false");
        PreferenceUtil.set(getApplicationContext(), "KEY_SHARE_CLICKED", "false");
        // show the overlay at first time
        if (PreferenceUtil.get(getApplicationContext(), "KEY_HOMEPAGE_APP_FIRSTTIME").equals("KEY_HOMEPAGE_APP_FIRSTTIME")) {
            mFullFrame.setVisibility(View.VISIBLE);
        } else {
            mFullFrame.setVisibility(View.GONE);
        }
        // Tapping the overlay hides it. On builds where the isR1 flag is set it also shows the
        // disclaimer, and then records that the first run is done.
        mFullFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFullFrame.setVisibility(View.GONE);
                // Checked before the first-run flag is written below, so the disclaimer appears
                // only on the first tap of the first-run overlay.
                if(PreferenceUtil.get(getApplicationContext(), "KEY_HOMEPAGE_APP_FIRSTTIME").equals("KEY_HOMEPAGE_APP_FIRSTTIME") && getResources().getBoolean(R.bool.isR1)) {
                    showR1DisclaimerDialog();
                }
                Prefrences.set(getApplicationContext(), "KEY_HOMEPAGE_APP_FIRSTTIME", "true");
            }
        });
        // The extra defaults to false, so the empty intent from onCreate always takes the rebuild
        // branch.
        isCloseButtonPressed = intent.getBooleanExtra("isCloseButtonPressed", false);
        clickedPackId = intent.getStringExtra("clickedPackId");
        // When no pack id is passed, the one stored earlier is reused. An explicit id is saved, so
        // later rebuilds reopen that pack.
        if (clickedPackId == null)
        {
            clickedPackId =Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId);
        }
        else
        {
            Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, clickedPackId);
        }
        // Returning through a close button skips the rebuild unless another screen set the
        // dataset-changed flag. The early return also skips everything below, including
        // super.onNewIntent, so the adapter and listeners wired earlier stay in place.
        if (isCloseButtonPressed) {
            if(!Prefrences.get(getApplicationContext(), "KEY_DATASET_CHANGED").equals("true"))
            {
                return;
            }
            doAllCalculation();
            Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED", "false");
        } else {
            doAllCalculation();
            Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED", "false");
        }

        // Both menu buttons open or close the sliding drawer through methods inherited from the
        // base activity.
        menu_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle();
                getSlidingMenu();
            }
        });

        menu_button_pager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle();
                getSlidingMenu();
            }
        });

        Drawable drawable = getResources().getDrawable(
                R.drawable.menu_icon);

        // Wrapping and then mutating gives a tintable drawable whose tint does not change other
        // users of the same resource. Both menu buttons share this one tinted instance.
        drawable = DrawableCompat.wrap(drawable);

        drawable = drawable.mutate();
        DrawableCompat.setTint(
                drawable,
                getResources().getColor(
                        R.color.theme_secondary_color));

        menu_button.setBackground(drawable);
        menu_button_pager.setBackground(drawable);
        // Must run after doAllCalculation, because the adapter and the tabs read the freshly built
        // lists.
        setAdapter();
        mPager.setCurrentItem(pageSelectionValue);
        // Any exception here, such as an index outside pagedataList or a null pack name, is
        // printed, and the listener setup below still runs.
        try {
            textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());
            showHideBanner(pagedataList.get(pageSelectionValue).getBackgroundUrl(), pagedataList.get(pageSelectionValue).getGroupId());
            showOverlay(pageSelectionValue);
            // A null or empty icon URL falls back to the bundled icon in both the collapsed logo
            // and the expanded configure icon.
            if (pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon,
                        (int) getResources().getDimension(R.dimen.pack_icon_width),
                        (int) getResources().getDimension(R.dimen.pack_icon_height));
                Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon,
                        (int) getResources().getDimension(R.dimen.pack_icon_width),
                        (int) getResources().getDimension(R.dimen.pack_icon_height));
            } else {
                actionBarLogo.setImageResource(R.drawable.icon);
                imgConfigurePacks.setImageResource(R.drawable.icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the active pack list. Every pack that is already a key in the stored map is marked
        // "traversed", so the new-pack tooltip has nothing left to point at, and any showing
        // tooltip is dismissed.
        actionBarLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(getApplicationContext(), ActivePackListActivity.class);
                startActivity(in);
                HashMap<String, String> packMap = Util.getPrevPacksFromSharedPref(getApplicationContext());
                Cursor packCursor = SwyftDBManager.getInstance(getApplicationContext()).getAllPacks();
                try {
                    ArrayList<Pack> packList = DbUtil.getObjectListFromTable(packCursor, new Pack());
                    for(Pack pack : packList) {
                        // The map may be null. Only packs already present as keys are rewritten,
                        // so no new keys are added, and the map is saved again after each match.
                        if(packMap != null && packMap.containsKey(pack.getId())){
                            packMap.put(pack.getId(),"traversed");
                            Util.savePacksInSharedPref(getApplicationContext(), packMap);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                dismissNewPackPopup();
            }
        });
        // Same behaviour as the action bar logo, for the copy of the icon shown in the expanded
        // toolbar.
        imgConfigurePacks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(getApplicationContext(), ActivePackListActivity.class);
                startActivity(in);
                HashMap<String, String> packMap = Util.getPrevPacksFromSharedPref(getApplicationContext());
                Cursor packCursor = SwyftDBManager.getInstance(getApplicationContext()).getAllPacks();
                try {
                    ArrayList<Pack> packList = DbUtil.getObjectListFromTable(packCursor, new Pack());
                    for(Pack pack : packList) {
                        if(packMap != null && packMap.containsKey(pack.getId())){
                            packMap.put(pack.getId(),"traversed");
                            Util.savePacksInSharedPref(getApplicationContext(), packMap);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                dismissNewPackPopup();
            }
        });
        // Removing the old listener first keeps repeated onNewIntent calls from stacking listeners
        // that would each run on every page change.
        mPager.removeOnPageChangeListener(pageChangeListener);
        mPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Tooltip handling happens only when multiple packs are visible. The anchor is the
                // action bar logo if it is visible, otherwise the configure icon, and null if
                // neither is visible.
                if(GlobalUtil.getInstance().isMultiPackVisible(HomeScreen.this))
                {
                    if(rootLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED && showToolTip())
                    {
                        View view = null;
                        if(actionBarLogo.getVisibility() == View.VISIBLE)
                        {
                            view = actionBarLogo;
                        }
                        else if(imgConfigurePacks.getVisibility() == View.VISIBLE)
                        {
                            view = imgConfigurePacks;
                        }

                        // Marks the newly selected page's pack as traversed before the second
                        // showToolTip check. If that pack was the last untraversed one, no popup
                        // is shown for it.
                        HashMap<String, String> packMap = Util.getPrevPacksFromSharedPref(getApplicationContext());
                        if(packMap != null && packMap.containsKey(pagedataList.get(position).getPackId()) && packMap.get(pagedataList.get(position).getPackId()).equals("untraversed")){
                            packMap.put(pagedataList.get(position).getPackId(),"traversed");
                            Util.savePacksInSharedPref(getApplicationContext(), packMap);
                        }

                        if(rootLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED  && showToolTip())
                        {
                            showNewPackPopup(view);
                        }
                    }
                    else
                    {
                        dismissNewPackPopup();
                    }
                }

                // Pages of the two ad-bearing types request a new native ad each time they are
                // selected; any other type hides the ad row.
                if(pagedataList.get(position).getType().equals("Paid_With_Ad")|| pagedataList.get(position).getType().equals("Free_With_Ad"))
                {
                    showAd();
                }
                else
                {
                    Util.hideFbAdBanner(adContainer, ad_divider);
                }
                // Evaluated before pageSelectionValue changes. It decides whether this selection
                // counts as a new tab impression.
                final boolean pushEvent= handleMultipleCalls(position);
                // Persists the pack of the new page so that a later rebuild reopens it.
                Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(position).getPackId());
                pageSelectionValue = position;
                textViewPagerTitle.setText(pagedataList.get(position).getPackName().toUpperCase());
                if(pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                    Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon, (int) getResources().getDimension(R.dimen.pack_icon_width),
                            (int) getResources().getDimension(R.dimen.pack_icon_height));
                    Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon, (int) getResources().getDimension(R.dimen.pack_icon_width),
                            (int) getResources().getDimension(R.dimen.pack_icon_height));
                }else {
                    actionBarLogo.setImageResource(R.drawable.icon);
                    imgConfigurePacks.setImageResource(R.drawable.icon);
                }
                showHideBanner(
                        pagedataList.get(pageSelectionValue)
                                .getBackgroundUrl(),
                        pagedataList.get(pageSelectionValue)
                                .getGroupId());
                showOverlay(pageSelectionValue);
                // The impression event goes out on a background thread, and only when
                // handleMultipleCalls did not throttle it.
                if(pushEvent)
                {
                    Runnable r = new AnalyticsThread(HomeScreen.this.getApplicationContext(),AnalyticsConst.SEND_BATCH_ANALYTICS,"interaction",pagedataList.get(position).getGroupId(),"tabimpression");
                    new Thread(r).start();
                }
                updateGetPackUI(position);
                Log.i("ONPageChange selected", "ONPageChange page No" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("ONPageChange scrolled", " onPageScrolled page No" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("ONPageChange scrolled",
                        "onPageScrollStateChanged page No" + state);

            }
        });

        // Steps back one page, not one pack like the swipe gesture. It updates the title, icons
        // and banner, sends a viewTab event, and then moves the pager, which also fires the page
        // change listener above for the new index.
        buttonLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing happens on the first page.
                if (pageSelectionValue > 0) {
                    pageSelectionValue --;
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(pageSelectionValue).getPackId());
                    textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(pageSelectionValue).getPackId());
                    textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());

                    if(pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon, (int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon, (int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                    }else {
                        actionBarLogo.setImageResource(R.drawable.icon);
                        imgConfigurePacks.setImageResource(R.drawable.icon);
                    }
                    showHideBanner(
                            pagedataList.get(pageSelectionValue)
                                    .getBackgroundUrl(),
                            pagedataList.get(pageSelectionValue)
                                    .getGroupId());
                    Runnable r = new AnalyticsThread(HomeScreen.this.getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, pagedataList.get(pageSelectionValue).getAssetType(), "APP", pagedataList.get(pageSelectionValue).getPackName(), pagedataList.get(pageSelectionValue).getPackId() ,"viewTab" );
                    new Thread(r).start();
                    mPager.setCurrentItem(pageSelectionValue);

                }
            }
        });

        buttonRight.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing happens on the last page. Otherwise it mirrors the left arrow one page
                // forward.
                if (pageSelectionValue < pagedataList.size() - 1) {
                    pageSelectionValue ++;
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(pageSelectionValue).getPackId());
                    textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());
                    if(pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                    }else {
                        actionBarLogo.setImageResource(R.drawable.icon);
                        imgConfigurePacks.setImageResource(R.drawable.icon);
                    }
                    showHideBanner(
                            pagedataList.get(pageSelectionValue)
                                    .getBackgroundUrl(),
                            pagedataList.get(pageSelectionValue)
                                    .getGroupId());

                    Runnable r = new AnalyticsThread(HomeScreen.this.getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, pagedataList.get(pageSelectionValue).getAssetType(), "APP", pagedataList.get(pageSelectionValue).getPackName(), pagedataList.get(pageSelectionValue).getPackId(),"viewTab" );
                    new Thread(r).start();
                    mPager.setCurrentItem(pageSelectionValue);
                }
            }
        });
        // Returning false leaves every touch to the pager's own swipe handling.
        mPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // blankImage consumes every touch and turns horizontal drags into pack jumps. For example,
        // down at x=300 and up at x=450 gives +150, which is more than 100, so showLeft moves to
        // the previous pack. Down at 450 and up at 300 gives -150, so showRight runs. Drags of 100
        // pixels or less in either direction do nothing.
        blankImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("Event", event.getAction() + "");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) (event.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = (int) (event.getX());
                        if (endX - startX > 100) {
                            // The coordinates are reset only when a jump fires. Other gestures
                            // overwrite them on the next touch down.
                            startX = 0;
                            endX = 0;
                            showLeft();

                        } else if (endX - startX < -100) {
                            startX = 0;
                            endX = 0;
                            showRight();
                        }
                        break;
                }

                return true;
            }

        });
        super.onNewIntent(intent);
    }

    /**
     * The disclaimer uses a custom layout and cannot be dismissed by back or an outside tap. Its
     * Cancel button has an empty handler and relies on the dialog closing itself when a button is
     * pressed.
     */
    private void showR1DisclaimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_r1, null);
        builder.setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        final TextView messageTextView = (TextView) view.findViewById(R.id.r1DialogMessageView);
        // Makes a long disclaimer message scrollable inside its text view. The view is found
        // through the inflated layout, so this works after show.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Returns true for a page different from the last one, or for the same page after at least 10
     * seconds. Example: page 2 at t=0 gives true. Page 2 again at t=4000 ms gives false and moves
     * logTime to 4000. Page 2 at t=15000 gives a difference of 11000 and so true. Because logTime
     * moves even when an event is suppressed, repeated selections less than 10 s apart keep being
     * suppressed.
     */
    protected boolean handleMultipleCalls(int position) {
        boolean pushEvent=true;

        long currentTime = System.currentTimeMillis();
        long timeDiff=currentTime-logTime;
        // With both statics at their initial 0, the first selection of page 0 compares against an
        // epoch-sized difference and returns true.
        if (previousPage != position) {

            previousPage = position;
            logTime = currentTime;
            System.out.println("onPageSelected take event");
            pushEvent=true;

        } else {

            System.out.println("onPageSelected "+timeDiff);
            if (timeDiff < 10000) {

                System.out.println("onPageSelected dont take event");
                logTime = currentTime;
                pushEvent=false;
            }
            else
            {

                logTime = currentTime;
                System.out.println("onPageSelected take event");
                pushEvent=true;
            }

        }
        return pushEvent;
    }

    /**
     * Hides the arrow that would lead past either end. With a single page, index 0 is both the
     * first and the last, so both arrows are hidden.
     */
    protected void checkArrowVisibility() {

        if (pageSelectionValue == pagedataList.size()-1)
        {
            buttonRight.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttonRight.setVisibility(View.VISIBLE);
        }
        if (pageSelectionValue == 0)
        {
            buttonLeft.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttonLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds both page lists from scratch. For each active pack, its groups are sorted by
     * Group's own ordering and each group adds one PageData and one fragment. Packs whose type
     * matches the mis, mis_sit or mis_gst string resources get an MISFragment, and every other
     * pack gets a StickerFragment.
     */
    private void doAllCalculation() {
        pagedataList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        Cursor cursorAllPacks = SwyftDBManager.getInstance(getApplicationContext()).getActivePacks();
        try {
            ArrayList<Pack> packList = DbUtil.getObjectListFromTable(cursorAllPacks, new Pack());
            for(int i=0;i<packList.size();i++)
            {
                ArrayList<Asset> assetList = new ArrayList<>();
                Cursor cursorGroups = SwyftDBManager.getInstance(getApplicationContext()).getGroupByPackId(packList.get(i).getId());
                ArrayList<Group> groupList = DbUtil.getObjectListFromTable(cursorGroups, new Group());
                Collections.sort(groupList);
                for(int j=0;j<groupList.size();j++)
                {
                    // Icon and background URLs come from the pack; every other field comes from
                    // the group.
                    pagedataList.add(new PageData(groupList.get(j).getPackId(),groupList.get(j).getPackName(), groupList.get(j).getGroupName(), packList.get(i).getIconUrl(),packList.get(i).getBackgroundUrl(), groupList.get(j).getGroupId(), groupList.get(j).getGroupHeroAssetUrl(),groupList.get(j).getSKU(),groupList.get(j).getType()));

                    if(packList.get(i).getPackType().equalsIgnoreCase(getString(R.string.mis)) || packList.get(i).getPackType().equalsIgnoreCase(getString(R.string.mis_sit)) || packList.get(i).getPackType().equalsIgnoreCase(getString(R.string.mis_gst)))
                        fragmentList.add(MISFragment.newInstance(1,packList.get(i).getPackType()));
                    else
                        fragmentList.add(StickerFragment.create());
                }
            }
            // The first page whose pack matches wins, so the pack opens on its first group. If no
            // page matches, pageSelectionValue keeps its previous value.
            if (clickedPackId != null)
            {
                for (int j = 0; j < pagedataList.size(); j++)
                {
                    if (clickedPackId.equals(pagedataList.get(j).getPackId()))
                    {
                        pageSelectionValue = j;
                        break;
                    }
                }
            } else
            {
                pageSelectionValue = 0;
            }
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        // Placed after the try, so the pack cursor is closed even when one of the reflection
        // exceptions was caught.
        if (cursorAllPacks != null)
            cursorAllPacks.close();
    }

    /**
     * Binds all views and listeners first and then loads the data through onNewIntent. The
     * data-dependent steps at the end need that load to have produced at least one page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView adds the content, which is why it
        // comes right after super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Failures in sensor lookup or in copying admin preferences are printed and do not stop
        // startup.
        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Util.setAdminPreferencesInGlobal(this);
            slideState = PanelState.COLLAPSED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageLoader = new ImageLoader(getApplicationContext());
        custom_font = Typeface.createFromAsset(this.getAssets(),"fonts/zz_gizmo.ttf");
        avenirfont = Typeface.createFromAsset(this.getAssets(),"fonts/AvenirLTStd-Book.otf");
        setContentView(R.layout.home_activity);

        homeRootLayout = (FrameLayout) findViewById(R.id.root_layout);
        adContainer = (TableRow)findViewById(R.id.adContainer);
        ad_divider = findViewById(R.id.ad_divider);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Selecting a tab moves the pager to that page and marks its pack as traversed.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                updateGroupTraverseStatus(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        toolbarExpanded = (RelativeLayout) findViewById(R.id.arrowLayout);
        btnBuyExpanded = (Button) findViewById(R.id.btn_getPack_expanded);
        imgConfigurePacks = (ImageView) findViewById(R.id.imgConfigurePacks);

        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        pager_indicator.setVisibility(View.GONE);

        leftArrorIndicator = (TextView) findViewById(R.id.leftArrorIndicator);
        rightArrorIndicator = (TextView) findViewById(R.id.rightArrorIndicator);
        leftArrorIndicator.setVisibility(View.GONE);
        rightArrorIndicator.setVisibility(View.GONE);

        leftArrorIndicator.setTypeface(custom_font);
        rightArrorIndicator.setTypeface(custom_font);

        pagerTitle = (TextView) findViewById(R.id.pagerTitle);
        logoImage = (ImageView) findViewById(R.id.logoImage);

        pagerTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;

            }
        });

        menu_button_pager = (Button) findViewById(R.id.menu_button_pager);
        menu_button_pager.setTypeface(custom_font);

        // The toolbar is the only drag handle for the sliding panel. The collapsed height comes
        // from sliding_panel_height_small.
        rootLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        View dragView =rootLayout.findViewById(R.id.toolBar);
        rootLayout.setDragView(dragView);
        rootLayout.setPanelHeight((int) getResources().getDimension(R.dimen.sliding_panel_height_small));

        // The ad row stays hidden until an ad loads for a page type that carries ads.
        Util.hideFbAdBanner(adContainer, ad_divider);
        rootLayout.addPanelSlideListener(new PanelSlideListener() {

            // Past 75 percent open the expanded toolbar is used. At or below that the collapsed
            // one is used and the tooltip is dismissed. For example, an offset of 0.8 gives the
            // expanded layout and 0.5 gives the collapsed one.
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if(slideOffset>0.75) {

                    setPanelExpandedUI();

                }
                else
                {

                    setPannelCollapsedUI();
                    dismissNewPackPopup();
                }
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            // Records the new state and picks a layout. Drags that start from EXPANDED or
            // COLLAPSED get the dragging variants. Landing on EXPANDED hides the tooltip, and
            // landing on COLLAPSED shows it on the action bar logo while untraversed packs exist.
            @Override
            public void onPanelStateChanged(View panel,
                                            PanelState previousState,
                                            PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
                slideState = newState;

                if(previousState==PanelState.EXPANDED && newState==PanelState.DRAGGING) {

                    setDraggingPannelExpandedUI();
                }
                else if(previousState==PanelState.COLLAPSED && newState==PanelState.DRAGGING) {

                    setDraggingPannelCollapsedUI();
                }
                else if(newState==PanelState.EXPANDED)
                {
                    setPanelExpandedUI();
                    if(GlobalUtil.getInstance().isMultiPackVisible(HomeScreen.this))
                    {
                        dismissNewPackPopup();
                        dismissNewPackPopup();
                    }
                }
                else if(newState==PanelState.COLLAPSED)
                {
                    setPannelCollapsedUI();
                    if(GlobalUtil.getInstance().isMultiPackVisible(HomeScreen.this))
                    {
                        if(showToolTip())
                        {
                            showNewPackPopup(actionBarLogo);
                        }
                        else
                        {
                            dismissNewPackPopup();
                        }
                    }
                }

                // Runs after every state change, so fragmentList must be built and
                // pageSelectionValue must be in range. Only a StickerFragment on the current page
                // is told about the change.
                Fragment f = fragmentList.get(pageSelectionValue);

                if(f instanceof StickerFragment)
                {
                    StickerFragment s = (StickerFragment)(f);
                    s.notifyFragment();
                }

            }
        });


        // Tapping the faded area over the content collapses the panel.
        rootLayout.setFadeOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootLayout.setPanelState(PanelState.COLLAPSED);
            }
        });

        view_disable_pack_access = findViewById(R.id.view_disable_pack_access);
        // An empty click listener makes the view clickable, so it swallows taps instead of passing
        // them to the views beneath it.
        view_disable_pack_access.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        banner = (ImageView) findViewById(R.id.banner);
        banner2 = (ImageView) findViewById(R.id.banner2);

        blankImage = (ImageView) findViewById(R.id.blankImage);
        buttonLeft = (TextView) findViewById(R.id.buttonLeft);
        buttonRight = (TextView) findViewById(R.id.buttonRight);

        menu_button = (Button) findViewById(R.id.menu_button);
        menu_button.setTypeface(custom_font);
        actionBarLogo = (ImageView) findViewById(R.id.actionBarLogo);

        // The initial logo and tooltip follow the multi-pack setting. With it off, the logo keeps
        // its space but is invisible, and the header logo image is removed.
        if(GlobalUtil.getInstance().isMultiPackVisible(this))
        {
            actionBarLogo.setVisibility(View.VISIBLE);
            if(showToolTip())
            {
                showNewPackPopup(actionBarLogo);
            }
            else
            {
                dismissNewPackPopup();
            }

            logoImage.setVisibility(View.VISIBLE);
        }
        else
        {
            actionBarLogo.setVisibility(View.INVISIBLE);
            dismissNewPackPopup();
            logoImage.setVisibility(View.GONE);
        }
        mFullFrame = (FrameLayout) findViewById(R.id.fullFrame);
        buttonLeft.setTypeface(custom_font);
        buttonRight.setTypeface(custom_font);

        textViewPagerTitle = (TextView) findViewById(R.id.pagerTitle);
        textViewPagerTitle.setTypeface(avenirfont);

        mPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        mPager.setScrollDurationFactor(5);
        btn_getPack = (Button)findViewById(R.id.btn_getPack);
        btn_getPack.setTypeface(custom_font);
        // Both buy buttons, collapsed and expanded, go through the same unlock flow.
        btn_getPack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                unlockDialog();
            }
        });

        btnBuyExpanded.setTypeface(custom_font);
        btnBuyExpanded.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                unlockDialog();
            }
        });

        mAnimatedRingView = (AnimatedRingView)findViewById(R.id.animated_video_icon);
        mUnanimatedRingView = (RingView)findViewById(R.id.unanimated_video_icon);
        // Either starts the trailer icon with its rings or hides its container altogether.
        if(GlobalUtil.getInstance().isVideo_feature(getApplicationContext()))
        {
            enableTrailerFeature();
        }
        else
        {
            disableTrailerFeature();
        }

        // A "true" value in this string resource shows the action bar logo even when the
        // multi-pack setting hid it above.
        if (getString(R.string.need_action_bar_logo).equals("true"))
        {
            actionBarLogo.setVisibility(View.VISIBLE);
        }

        // ask for usage access when it is needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.needPermissionForBlocking(this)) {
            showCustomDialog();
        }
        // Performs the first data load and wiring. It must come after every findViewById above,
        // because it uses those views.
        onNewIntent(new Intent());

        // Selecting the initial page does not fire the page change listener, so the ad for an
        // ad-bearing first page is requested here.
        if(pagedataList.get(pageSelectionValue).getType().equals("Paid_With_Ad")|| pagedataList.get(pageSelectionValue).getType().equals("Free_With_Ad"))
        {
            showAd();
        }
        updateGetPackUI(pageSelectionValue);
        // Sends a startSession event for the opening page on a background thread.
        Runnable r1 = new AnalyticsThread(getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, pagedataList.get(pageSelectionValue).getAssetType(), "APP", pagedataList.get(pageSelectionValue).getPackName(), pagedataList.get(pageSelectionValue).getPackId(),"startSession" );
        new Thread(r1).start();
        if(GlobalUtil.getInstance().isAppIndexable(getApplicationContext()))
        {
            Util.indexPacksAndAssets();
        }
    }

    /**
     * Stops the ring animation before hiding the whole video icon container.
     */
    private void disableTrailerFeature() {


        FrameLayout video_icon_container = (FrameLayout) findViewById(R.id.vide_icon_container);
        mAnimatedRingView.clearAnimation();
        video_icon_container.setVisibility(View.GONE);
    }

    /**
     * While dragging down from expanded, the collapsed and expanded toolbar items are shown
     * together. The expanded buy button changes only if it was GONE, and it appears for any type
     * other than Free or Free_With_Ad. Unlike setPanelExpandedUI, this path does not check whether
     * in-app billing is enabled.
     */
    private void setDraggingPannelExpandedUI()
    {
        if(GlobalUtil.getInstance().isMultiPackVisible(this))
        {
            actionBarLogo.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            imgConfigurePacks.setVisibility(View.VISIBLE);
        }
        else
        {
            actionBarLogo.setVisibility(View.INVISIBLE);
            logoImage.setVisibility(View.GONE);
            imgConfigurePacks.setVisibility(View.GONE);
        }
        menu_button.setVisibility(View.VISIBLE);
        if(toolbarExpanded.getVisibility()==View.GONE)
        {
            toolbarExpanded.setVisibility(View.VISIBLE);
        }
        if(btnBuyExpanded.getVisibility()==View.GONE) {

            if(pagedataList.get(pageSelectionValue).getType().equals("Free") || pagedataList.get(pageSelectionValue).getType().equals("Free_With_Ad")) {

                btnBuyExpanded.setVisibility(View.GONE);
            }
            else
            {
                btnBuyExpanded.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * While dragging up from collapsed, the expanded toolbar, its buy button and the configure
     * icon are hidden right away, and the collapsed menu and logo stay visible.
     */
    private void setDraggingPannelCollapsedUI()
    {
        if (toolbarExpanded.getVisibility() == View.VISIBLE) {
            toolbarExpanded.setVisibility(View.GONE);

        }
        if (btnBuyExpanded.getVisibility() == View.VISIBLE) {
            btnBuyExpanded.setVisibility(View.GONE);

        }
        imgConfigurePacks.setVisibility(View.GONE);
        if(GlobalUtil.getInstance().isMultiPackVisible(this))
        {
            actionBarLogo.setVisibility(View.VISIBLE);
        }
        else
        {
            actionBarLogo.setVisibility(View.INVISIBLE);
        }
        menu_button.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
    }

    /**
     * Shows the expanded toolbar and hides the collapsed menu and logo. The expanded buy button is
     * turned on only when it was GONE, in-app billing is enabled and the page type is neither Free
     * nor Free_With_Ad; a button that is already visible is left alone.
     */
    private void setPanelExpandedUI()
    {
        rootLayout.setDragView(rootLayout.findViewById(R.id.toolBar));
        if(toolbarExpanded.getVisibility()==View.GONE)
        {
            toolbarExpanded.setVisibility(View.VISIBLE);
        }

        if(btnBuyExpanded.getVisibility()==View.GONE && GlobalUtil.getInstance().isInAppBilling(getApplicationContext())) {

            if(pagedataList.get(pageSelectionValue).getType().equals("Free") || pagedataList.get(pageSelectionValue).getType().equals("Free_With_Ad")) {

                btnBuyExpanded.setVisibility(View.GONE);
            }
            else
            {
                btnBuyExpanded.setVisibility(View.VISIBLE);
            }
        }
        if(GlobalUtil.getInstance().isMultiPackVisible(this))
        {
            imgConfigurePacks.setVisibility(View.VISIBLE);
        }
        else
        {
            imgConfigurePacks.setVisibility(View.GONE);
        }
        actionBarLogo.setVisibility(View.INVISIBLE);
        menu_button.setVisibility(View.INVISIBLE);
        logoImage.setVisibility(View.GONE);
    }


    /**
     * Reverse of the expanded layout: the expanded toolbar, buy button and configure icon are
     * hidden, and the menu button and, with multi-pack on, the action bar logo are shown.
     */
    private void setPannelCollapsedUI()
    {
        rootLayout.setDragView(rootLayout.findViewById(R.id.toolBar));
        if (toolbarExpanded.getVisibility() == View.VISIBLE) {
            toolbarExpanded.setVisibility(View.GONE);

        }
        if (btnBuyExpanded.getVisibility() == View.VISIBLE) {
            btnBuyExpanded.setVisibility(View.GONE);

        }

        imgConfigurePacks.setVisibility(View.GONE);
        if(GlobalUtil.getInstance().isMultiPackVisible(this))
        {
            actionBarLogo.setVisibility(View.VISIBLE);
        }
        else
        {
            actionBarLogo.setVisibility(View.INVISIBLE);
        }

        menu_button.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
    }

    /**
     * Dialog with a single OK action that opens the system usage access settings and closes
     * itself. It has no cancel button of its own.
     */
    private void showCustomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.access_dialog);
        TextView textViewOK = (TextView) dialog.findViewById(R.id.textViewOK);
        TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        heading.setTypeface(avenirfont);
        textViewOK.setTypeface(avenirfont);
        textView1.setTypeface(avenirfont);
        textViewOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onError(Ad ad, AdError adError) {
        Util.hideFbAdBanner(adContainer, ad_divider);
    }

    @Override
    public void onAdLoaded(Ad ad) {

        // Unregistering the previously bound views before inflating keeps ad click tracking on the
        // new layout only.
        if (nativeAd == null || nativeAd != ad) {
            // Race condition, load() called again before last ad was displayed
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        try {
            Util.inflateAd(this, nativeAd, adContainer, adChoicesView);
            // The page may have changed while the ad loaded, so the current page type is checked
            // again before the row is shown.
            if(pagedataList.get(pageSelectionValue).getType().equals("Paid_With_Ad")|| pagedataList.get(pageSelectionValue).getType().equals("Free_With_Ad"))
            {
                Util.showFbAdBanner(adContainer, null);
            }
            else
            {
                Util.hideFbAdBanner(adContainer, ad_divider);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    public void showAd(){

        // Create a native ad request with the placement ID from the resources.
        nativeAd = new NativeAd(this, getString(R.string.PLACEMENT_ID));
        nativeAd.setAdListener(this);


        AdSettings.addTestDevice("15231864f7f096849ba16e935a300a27");
        AdSettings.addTestDevice("a5bf651506a60c0a22ec98d70d4d00fe");
        AdSettings.addTestDevice("6edd783a9acc4da6ae6a56570dcb2e61");
        AdSettings.addTestDevice("da462faac53e42192409c5579c61187f");
        AdSettings.addTestDevice("6e95aca0af55c8537310bb2b3652f7e8");
        AdSettings.addTestDevice("c4cbb5d2cc465be47878080640e740d1");
        AdSettings.addTestDevice("29128d5b077fe590e9ebae8f272ab49e");
        AdSettings.addTestDevice("fa2efa1863f556daa9cab2cf793b60dc");
        AdSettings.addTestDevice("1d4f8408698d31541624b8f255f3db93");
        AdSettings.addTestDevice("39fe16a3a0cdfec0c5c5a4ce12e80fda");
        AdSettings.addTestDevice("81caa343fde3e43aae65482e196c9ac7");
        AdSettings.addTestDevice("f480f29f9825508b1aa56ff5726d5467");

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }


    @Override
    public void onListFragmentInteraction(String packType,View sharedView,Asset item) {
        // Keep a snapshot of the home screen as background for the next screen.
        homeRootLayout.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is turned off, because disabling the
        // drawing cache destroys the bitmap it returned.
        Bitmap homeBackgroundImage = Bitmap.createBitmap(homeRootLayout.getDrawingCache());
        homeRootLayout.setDrawingCacheEnabled(false);
        GlobalUtil.getInstance().setHomeBackground(homeBackgroundImage);

        Intent intent;
        if(packType.equalsIgnoreCase(getString(R.string.mis)))
        {
            intent = new Intent(this, CreateMisActivity.class);
        }
        else if(packType.equalsIgnoreCase(getString(R.string.mis_sit)))
        {
            intent = new Intent(this, MisStaticTextActivity.class);
        }
        else
        {
            intent = new Intent(this, MisGifTextActivity.class);
        }

        Bundle bundle = new Bundle();
        // The editor receives the serialized asset and the APP activity type in its extras.
        bundle.putSerializable("assetmodel", item);
        bundle.putString("activity_type", "APP");
        intent.putExtras(bundle);
        String transitionName = getString(R.string.transition_string);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, sharedView, transitionName);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    @Override
    public void setComm(String msg) {
        toggle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        IABManager.getInstance().nullifyReferences();
        Runnable r = new AnalyticsThread(getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, pagedataList.get(pageSelectionValue).getAssetType(), "APP", pagedataList.get(pageSelectionValue).getPackName(), pagedataList.get(pageSelectionValue).getPackId() ,"endSession");
        new Thread(r).start();
    }


    @Override
    protected void onPause() {

        super.onPause();
        try {
            customShareView.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to the first page of the previous pack. With pages packed as [A,A,B,B,C] and index 3
     * selected, the first loop stops at index 1 (pack A) and the second walks back while the pack
     * is still A, ending at 0. Starting from index 2 gives the same result.
     */
    public void showLeft() {
        if (pageSelectionValue >0) {

            String eventPackID=pagedataList.get(pageSelectionValue).getPackId();
            String PrevPackID =new String();
            for (int i =pageSelectionValue-1; i >= 0;i--) {
                if(!eventPackID.equals(pagedataList.get(i).getPackId()))
                {
                    PrevPackID=pagedataList.get(i).getPackId();
                    pageSelectionValue=i;
                    break;
                }
            }
            // move to the first page of the previous pack
            for (int i =pageSelectionValue; i >= 0;i--)
            {
                if(pagedataList.get(i).getPackId().equals(PrevPackID))
                {
                    pageSelectionValue=i;
                }
                else
                {
                    break;
                }
            }

            Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(pageSelectionValue).getPackId());
            textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());
            if(pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                        (int) getResources().getDimension(R.dimen.pack_icon_height));
                Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                        (int) getResources().getDimension(R.dimen.pack_icon_height));
            }else {
                actionBarLogo.setImageResource(R.drawable.icon);
                imgConfigurePacks.setImageResource(R.drawable.icon);
            }
            showHideBanner(
                    pagedataList.get(pageSelectionValue)
                            .getBackgroundUrl(),
                    pagedataList.get(pageSelectionValue)
                            .getGroupId());

            // Moving the pager also fires the page change listener for the new index. Then the buy
            // buttons are updated for it.
            mPager.setCurrentItem(pageSelectionValue);

            updateGetPackUI(pageSelectionValue);
        }
    }

    /**
     * Jumps to the first page of the next pack. With [A,A,B,B,C], index 0 moves to 2 and index 3
     * moves to 4. When the current pack is the last one, the loop finds nothing and only the buy
     * buttons are refreshed.
     */
    public void showRight() {
        if (pageSelectionValue < pagedataList.size()-1)
        {
            String eventPackID=pagedataList.get(pageSelectionValue).getPackId();

            for (int i =pageSelectionValue+1; i < pagedataList.size();i++)
            {
                if(eventPackID.equals(pagedataList.get(i).getPackId()))
                {
                    continue;
                }
                else
                {
                    pageSelectionValue=i;
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pagedataList.get(pageSelectionValue).getPackId());
                    textViewPagerTitle.setText(pagedataList.get(pageSelectionValue).getPackName().toUpperCase());
                    if(pagedataList.get(pageSelectionValue).getIconUrl() != null && pagedataList.get(pageSelectionValue).getIconUrl().length() != 0) {
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), actionBarLogo,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                        Util.loadImageByGlide(HomeScreen.this, pagedataList.get(pageSelectionValue).getIconUrl(), imgConfigurePacks,"stickers",R.drawable.icon,(int) getResources().getDimension(R.dimen.pack_icon_width),
                                (int) getResources().getDimension(R.dimen.pack_icon_height));
                    }else {
                        actionBarLogo.setImageResource(R.drawable.icon);
                        imgConfigurePacks.setImageResource(R.drawable.icon);
                    }
                    showHideBanner(
                            pagedataList.get(pageSelectionValue)
                                    .getBackgroundUrl(),
                            pagedataList.get(pageSelectionValue)
                                    .getGroupId());
                    mPager.setCurrentItem(pageSelectionValue);
                    break;

                }
            }
            updateGetPackUI(pageSelectionValue);
        }
    }


    /**
     * Sends a playVideo event on a background thread, then opens the trailer screen.
     */
    private void playTrailer() {

        Runnable r = new AnalyticsThread(this, "playVideo", null,
                AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null,
                null, null);
        new Thread(r).start();

        Intent intent = new Intent(this, YouTubeActivity.class);
        startActivity(intent);
    }

    /**
     * Both ring views are shown first. On the first run only the animated ring stays, and it
     * pulses between 1.0 and 1.2 scale around its centre for 1200 ms each way, forever, while the
     * sweep animation runs alongside. After that first run only the static ring is shown.
     */
    private void enableTrailerFeature() {

        mAnimatedRingView.setVisibility(View.VISIBLE);
        mUnanimatedRingView.setVisibility(View.VISIBLE);

        if(Prefrences.get(this, "KEY_VIDEOICONCLICKED_FIRSTTIME").equals("KEY_VIDEOICONCLICKED_FIRSTTIME"))
        {
            mAnimatedRingView.setVisibility(View.VISIBLE);
            mUnanimatedRingView.setVisibility(View.GONE);
            // false means each child animation keeps its own interpolator instead of sharing the
            // set's.
            AnimationSet animSet 	 = 	new AnimationSet(false);
            ScaleAnimation grow = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            grow.setDuration(1200);
            grow.setRepeatCount(Animation.INFINITE);
            grow.setRepeatMode(Animation.REVERSE);


            SweepAndStartAngleAnimation animation = new SweepAndStartAngleAnimation(
                    mAnimatedRingView);
            animation.setRepeatCount(Animation.INFINITE);

            animSet.addAnimation(grow);
            animSet.addAnimation(animation);

            mAnimatedRingView.startAnimation(animSet);
        }else {
            mAnimatedRingView.setVisibility(View.GONE);
            mUnanimatedRingView.setVisibility(View.VISIBLE);
        }
        // The first tap records that the icon was clicked, stops the animation, swaps to the
        // static ring and plays the trailer. Later taps land on the static ring.
        mAnimatedRingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Prefrences.set(HomeScreen.this, "KEY_VIDEOICONCLICKED_FIRSTTIME", "false");
                mAnimatedRingView.clearAnimation();
                mAnimatedRingView.setVisibility(View.GONE);
                mUnanimatedRingView.setVisibility(View.VISIBLE);
                playTrailer();
            }
        });

        mUnanimatedRingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playTrailer();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void successIAB() {
        IABManager.getInstance().setContext(HomeScreen.this);
        if(IABManager.getInstance().getInventory().getSkuDetails(getString(R.string.sku_registered))!=null)
            GlobalUtil.getInstance().setmCurrencyCode(IABManager.getInstance().getInventory().getSkuDetails(getString(R.string.sku_registered)).getCurrencyCode());
        else
            GlobalUtil.getInstance().setmCurrencyCode("DEFAULT");
        if(IABManager.getInstance().getInventory().getSkuDetails(pagedataList.get(pageSelectionValue).getSku())!=null) {
            if (IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku())!=null)
            {
                if(IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku()).getPurchaseState()!=0 && IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku()).getPurchaseState()!=2)
                {
                    if(Util.isNetworkAvailable(getApplicationContext())) {
                        IABManager.getInstance().purchaseDialog(HomeScreen.this, pagedataList.get(pageSelectionValue).getSku(), "iab");
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"No Internet Connection!", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Pack already owned", Toast.LENGTH_SHORT).show();
                    Util.setFirstTimeOpened(HomeScreen.this, false);
                    unpackAssets(pageSelectionValue);
                }
            }
            else
            {
                if(Util.isNetworkAvailable(getApplicationContext())) {
                    IABManager.getInstance().purchaseDialog(HomeScreen.this, pagedataList.get(pageSelectionValue).getSku(), "iab");
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"No Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // A SKU without store details triggers the not-available dialog, unless the test_sku
            // resource is "none".
            if(!getResources().getString(R.string.test_sku).equals("none"))
                IABManager.getInstance().skuNotAvailableDialog(HomeScreen.this, "iab");
        }

        if(GlobalUtil.getInstance().isAppIndexable(getApplicationContext()))
        {
            Util.indexPacksAndAssets();
        }
    }
    @Override
    public void failIAB() {
        IABManager.getInstance().complain("Oops! Something went wrong. Please try again.");
    }

    @Override
    public void successPurchase() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HomeScreen.this.getApplicationContext(),"Pack Unlocked Successfully.", Toast.LENGTH_LONG).show();
                Util.setFirstTimeOpened(HomeScreen.this, false);
                unpackAssets(pageSelectionValue);
            }
        });
    }
    @Override
    public void failPurchase(String errorMessage) {
        Util.setFirstTimeOpened(HomeScreen.this, true);
        IABManager.getInstance().complainPurchaseFailure(errorMessage);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d("onActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if(IABManager.getInstance().getmHelper() != null){
            // Pass on the activity result to the helper for handling
            if (!IABManager.getInstance().getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper, so handle it here
                if (pendingFeaturedUnlock) {
                    pendingFeaturedUnlock = false;
                    Util.setFirstTimeOpened(HomeScreen.this, false);
                    unpackAssets(pageSelectionValue);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d("onActivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Serves the fragments that were built in advance in fragmentList and gives each one its page
     * details as arguments. getCount must match pagedataList's size, because both lists are read
     * by the same index.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab text comes from the asset type in capitals, until setAdapter replaces each tab
            // with a custom view.
            return pagedataList.get(position).getAssetType().toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment returnFragment = fragmentList.get(position);
            // An existing arguments bundle is reused, so keys set elsewhere survive and only the
            // page keys below are overwritten.
            Bundle args = returnFragment.getArguments();
            if(args == null)
                args = new Bundle();
            args.putInt("page_no", position);
            args.putString("pack_id",
                    pagedataList.get(position).getPackId());
            args.putString("pack_name",
                    pagedataList.get(position).getPackName());
            args.putString("asset_type",
                    pagedataList.get(position).getAssetType());
            args.putString("group_id",
                    pagedataList.get(position)
                            .getGroupId());
            args.putString("activity_type","APP");
            args.putString("sku",
                    pagedataList.get(position)
                            .getSku());
            args.putString("type",
                    pagedataList.get(position)
                            .getType());
            returnFragment.setArguments(args);
            return returnFragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }



    /**
     * Unlocks one group. It reads the groups of the current page's pack, and the first one whose
     * id matches the page at position has Paid changed to Free and Paid_With_Ad changed to
     * Free_With_Ad; other types are left as they are. The group is then written to the database,
     * preferences and lock status, and the pages and adapter are rebuilt. The callers shown pass
     * pageSelectionValue, so the pack and the group come from the same page.
     */
    private void unpackAssets(int position) {
        //Unpack Paid Assets to Free
        SwyftDBManager dbManager = SwyftDBManager.getInstance(this);
        Cursor cursorGroups = SwyftDBManager.getInstance(getApplicationContext()).getGroupByPackId(pagedataList.get(pageSelectionValue).getPackId());
        try {
            ArrayList<Group> groups = DbUtil.getObjectListFromTable(cursorGroups, new Group());
            for (Group group : groups) {
                if (group.getGroupId().equals(pagedataList.get(position).getGroupId())) {
                    if (group.getType().equals("Paid")) {
                        group.setType("Free");
                    } else if (group.getType().equals("Paid_With_Ad")) {
                        group.setType("Free_With_Ad");
                    }
                    Runnable r = new AnalyticsThread(getApplicationContext(), "downloadPack", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", group.getGroupName(), group.getGroupId(), null);
                    new Thread(r).start();
                    dbManager.updateGroup(group);
                    PreferenceUtil.set(getApplicationContext(), group.getGroupId(), group.getType());
                    GlobalUtil.getInstance().savePackLockStatus(getApplicationContext(), group.getGroupId(), group.getType());
                    // The rebuild reselects the page of the stored clicked pack, so the user stays
                    // on the unlocked pack with its new free state.
                    doAllCalculation();
                    setAdapter();
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter resets the pager, so the selection is restored afterwards. setupWithViewPager
     * makes one tab per page, and each tab gets a custom view.
     */
    public void setAdapter() {
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            final ImageView groupImageTab = (ImageView) tab.findViewById(R.id.imageView);
            TextView textView = (TextView) tab.findViewById(R.id.textView);
            // A hero URL other than "mis" loads an image and hides the text. The value "mis" uses
            // the built-in MIS icon. A null URL hides the image and shows the asset type as text.
            if (pagedataList.get(i).getGroupHeroAssetUrl() != null) {
                if (!pagedataList.get(i).getGroupHeroAssetUrl().equalsIgnoreCase("mis")) {
                    textView.setVisibility(View.GONE);
                    // Glide loads a half-size thumbnail first, caches both the source and the
                    // resized result on disk, and shows the app icon while loading or on error.
                    Glide.with(this)
                            .load(pagedataList.get(i).getGroupHeroAssetUrl())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon)
                            .error(R.drawable.icon)
                            .override((int) getResources().getDimension(R.dimen.tab_icon_width), (int) getResources().getDimension(R.dimen.tab_icon_height))
                            .fitCenter()
                            .into(groupImageTab);
                }
                else{
                    groupImageTab.setBackgroundResource(R.drawable.mis_group_icon);
                }
            }
            else
            {
                groupImageTab.setVisibility(View.GONE);
                textView.setText(pagedataList.get(i).getAssetType());
            }
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        // Sends a tab impression for the restored page, marks its pack as traversed and refreshes
        // the buy buttons.
        mPager.setCurrentItem(pageSelectionValue);

        Runnable r = new AnalyticsThread(getApplicationContext(),AnalyticsConst.SEND_BATCH_ANALYTICS,"interaction",pagedataList.get(pageSelectionValue).getGroupId(),"tabimpression");
        new Thread(r).start();
        updateGroupTraverseStatus(pageSelectionValue);
        updateGetPackUI(pageSelectionValue);
    }

    /**
     * Only an "untraversed" entry becomes "traversed". Missing keys and a null map leave the
     * stored map unchanged.
     */
    private void updateGroupTraverseStatus(int groupPos) {
        HashMap<String, String> packMap = Util.getPrevPacksFromSharedPref(getApplicationContext());
        if(packMap != null && packMap.containsKey(pagedataList.get(groupPos).getPackId()) && packMap.get(pagedataList.get(groupPos).getPackId()).equals("untraversed")){

            packMap.put(pagedataList.get(groupPos).getPackId(),"traversed");
            Util.savePacksInSharedPref(getApplicationContext(), packMap);
        }
    }

    /**
     * A page without a SKU leaves the buttons as they are, and with billing off both buttons are
     * hidden. With featured billing on, the featured SKU shows the buttons on the first run
     * whatever its type, and every other case lets the page type decide through showOverlay. sku
     * is stored only while billing is on.
     */
    private void updateGetPackUI(int postion) {
        if(pagedataList.get(postion).getSku()!=null) {
            if (GlobalUtil.getInstance().isInAppBilling(getApplicationContext())) {

                if(GlobalUtil.getInstance().isFeaturedInAppBilling()) {
                    if(pagedataList.get(postion).getSku().equals(getString(R.string.featured_pack_name)))
                    {
                        if(Util.isFirstTime(this))
                        {
                            enableGetPackUI();
                        }
                        else
                        {
                            showOverlay(postion);
                        }
                    }
                    else
                    {
                        showOverlay(postion);
                    }
                }
                else {
                    showOverlay(postion);
                }
                sku=pagedataList.get(postion).getSku();
            }
            else
            {
                disableGetPackUI();

            }
        }
    }

    /**
     * The collapsed buy button is always shown; the expanded one appears only while the panel is
     * fully EXPANDED.
     */
    private void enableGetPackUI() {

        btn_getPack.setVisibility(View.VISIBLE);

        if(rootLayout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED) {
            btnBuyExpanded.setVisibility(View.VISIBLE);
        }
        else {
            btnBuyExpanded.setVisibility(View.GONE);
        }
    }

    /**
     * Free and Free_With_Ad pages hide both buy buttons, and every other type shows them.
     */
    private void showOverlay(int postion){
        if (pagedataList.get(postion).getType().equals("Free") || pagedataList.get(postion).getType().equals("Free_With_Ad")) {

            disableGetPackUI();

        } else {

            enableGetPackUI();
        }
    }
    private void disableGetPackUI() {

        btn_getPack.setVisibility(View.GONE);
        btnBuyExpanded.setVisibility(View.GONE);
    }

    public void unlockDialog(){

        if(GlobalUtil.getInstance().isFeaturedInAppBilling()) {
            if(pagedataList.get(pageSelectionValue).getSku().equals(getString(R.string.featured_pack_name)) && IABManager.getInstance().isFeaturedPackAvailableForUser(this))
            {
                congratulationDialog("Congratulations! You have unlocked this pack for free! Would you like to share the app?");
            }
            else {
                showPurchaseDialog();
            }
        }
        else {
            showPurchaseDialog();
        }
    }


    /**
     * Share sends a downloadPack event, sets pendingFeaturedUnlock and starts the share flow; the
     * unlock itself completes in onActivityResult. Cancel clears the first-time flag and refreshes
     * the buttons, so the featured SKU then falls back to the page type check.
     */
    private void congratulationDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // sharing click event update
                Runnable r1 = new AnalyticsThread(HomeScreen.this.getApplicationContext(), "downloadPack", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", pagedataList.get(pageSelectionValue).getPackName(), pagedataList.get(pageSelectionValue).getPackId(), null);
                new Thread(r1).start();

                Intent intent = new Intent(Intent.ACTION_SEND);
                pendingFeaturedUnlock = true;
                AppRater.shareApp(HomeScreen.this, null, intent);
                Util.setFirstTimeOpened(HomeScreen.this, false);
            }
        });
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Util.setFirstTimeOpened(HomeScreen.this, false);

                Runnable r1 = new AnalyticsThread(HomeScreen.this.getApplicationContext(), "downloadPack", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", pagedataList.get(pageSelectionValue).getPackName() , pagedataList.get(pageSelectionValue).getPackId(), null);
                new Thread(r1).start();

                updateGetPackUI(pageSelectionValue);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks the network first. With no billing helper it starts billing setup with this activity
     * as the notifier instead of a purchase. Otherwise it follows the same purchase state rules as
     * successIAB, but buys the stored sku field rather than the current page's SKU.
     */
    private void showPurchaseDialog(){
        if(Util.isNetworkAvailable(getApplicationContext())) {
            if(IABManager.getInstance().getmHelper()!=null) {
                if (IABManager.getInstance().getInventory().getSkuDetails(pagedataList.get(pageSelectionValue).getSku()) != null) {
                    if (IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku()) != null) {
                        if (IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku()).getPurchaseState() != 0 && IABManager.getInstance().getInventory().getPurchase(pagedataList.get(pageSelectionValue).getSku()).getPurchaseState() != 2) {
                            IABManager.getInstance().purchaseDialog(HomeScreen.this, sku, "iab");
                        } else {
                            Toast.makeText(getApplicationContext(), "Pack already owned", Toast.LENGTH_SHORT).show();
                            Util.setFirstTimeOpened(HomeScreen.this, false);
                            unpackAssets(pageSelectionValue);
                        }
                    } else {
                        IABManager.getInstance().purchaseDialog(HomeScreen.this, sku, "iab");
                    }
                } else {
                    if (!getResources().getString(R.string.test_sku).equals("none"))
                        IABManager.getInstance().skuNotAvailableDialog(HomeScreen.this, "iab");
                }
            }
            else
            {
                IABManager.getInstance().setupIAB(this,false);
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when the ad row is VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean isAddVisible()
    {
        if(adContainer.getVisibility()==View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    public ViewPagerCustomDuration getmPager() {
        return mPager;
    }

    /**
     * True when any pack in the database has the value "untraversed" in the stored map. A null
     * map, or any reflection failure while the pack list is read, gives false.
     */
    private boolean showToolTip()
    {
        boolean isNew = false;
        HashMap<String, String> packMap = Util.getPrevPacksFromSharedPref(getApplicationContext());
        Cursor packCursor = SwyftDBManager.getInstance(getApplicationContext()).getAllPacks();
        try {
            ArrayList<Pack> packList = DbUtil.getObjectListFromTable(packCursor, new Pack());
            for(Pack pack : packList) {
                if(packMap != null && "untraversed".equals(packMap.get(pack.getId()))){
                    isNew = true;
                    break;
                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return isNew;
    }


    /**
     * Remembers the anchor, but builds a new tooltip only when none is showing. Repeated calls do
     * not stack tooltips, and one already on screen stays on its old anchor.
     */
    private void showNewPackPopup(View view)
    {
        this.newPackPopupAnchor = view;
        if(simpleToolTip == null || !(simpleToolTip.isShowing()))
        {
            simpleToolTip = Util.showToolTip(getApplicationContext(), view, getResources().getString(R.string.helpText));
            simpleToolTip.show();
        }
    }

    /**
     * The tooltip reference is kept after dismissal; showNewPackPopup then sees it is not showing
     * and creates a fresh one.
     */
    private void dismissNewPackPopup()
    {
        if (simpleToolTip != null) {
            simpleToolTip.dismiss();
            simpleToolTip.dismiss();
        }
    }
}
