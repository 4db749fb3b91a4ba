/*
 * Static helpers for a sticker-sharing app. They detect which supported messaging package is in
 * the foreground and whether its per-app switch is on, keep flags in default shared preferences,
 * and save bitmaps, GIFs and fonts under the app's external files directory. They also share files
 * through send intents, fill native ad rows, and push packs and stickers to the Firebase app
 * index. The foreground check chains getTopActivity or getTopTask, then packNameHasKey, then
 * isappEnabled, and records the matched package in ottpkg for getOTTPackage. Indexing reads packs,
 * assets and groups through SwyftDBManager and DbUtil, then sends stickers before packs.
 */
package com.welvario.android.swyftapi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.IndexableBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.lazy.Utils;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.MisSpecs;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Packs;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Tag;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds only static members. The mutable static fields are shared by every caller without locking;
 * only isNetworkAvailable is synchronized, on the class.
 */
public class Util {

    /**
     * Assigned in isappEnabled, enableapp and disableapp, from the app's own package name. Every
     * per-app switch is stored under this prefix followed by the target package.
     */
    private static String KeyPrefix;
    public static int displayWidth;
    /**
     * Package last matched by chatmessangerOpenService on its usage-stats path. It stays null
     * until the first match and is not cleared when a later check fails.
     */
    private static String ottpkg;
    /**
     * Result of the most recent usage-stats query in getTopActivity, overwritten on each call.
     * getBackground queries into its own local list and leaves this field alone.
     */
    private static List<UsageStats> appList = null;

    public static int getStatusBarHeight(Context context) {
        int result = 0;

        if (context != null) {
            // Looks up the platform dimen by name. A lookup that finds nothing yields 0, so the
            // method returns 0 instead of throwing; a null context also gives 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Returns false for a null
     * context.
     */
    public synchronized static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }

        }
        return result;
    }

    public static boolean hasJellyBean() {
        // Return if android version is 4.1 and above
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Picks the foreground package by API level. From Lollipop on it uses usage stats; on API 20
     * only (above KitKat, below Lollipop) it takes the first running process; at KitKat and below
     * it takes the top task's package. Returns null when the usage query yields nothing.
     */
    public static String getTopActivity(ActivityManager am, UsageStatsManager usm) {
        String currentApp = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long time = System.currentTimeMillis();
            // The window is the last 1000 * 1000 ms, about 16.7 minutes, of daily buckets. Without
            // usage access (see needPermissionForBlocking) the list comes back empty and the
            // method returns null.
            appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                // Keying by last-used time sorts entries from oldest to newest, and two packages
                // with the same time keep only the one put last. Example: times 100, 250 and 300
                // give lastKey 300, and that entry's package is returned.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Reached only on API 20, where the first entry of the running-process list is taken
            // as the foreground.
            currentApp = am.getRunningAppProcesses().get(0).processName;
        } else {
            currentApp = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        }

        return currentApp;
    }

    /**
     * Candidates come only from getpackToName, so packages outside that map are never returned.
     * Order follows HashMap iteration and is not fixed. With none installed the result is an empty
     * array.
     */
    public static String[] getAllInstalledApps(Context context) {
        List<String> appList = new ArrayList<>();
        HashMap<String, String> packToName = getpackToName();
        for (Map.Entry<String, String> pair : packToName.entrySet()) {
            String key = pair.getKey();
            if (isInstalled(context, key)) {
                appList.add(key);
            }
        }

        return appList.toArray(new String[appList.size()]);

    }

    /**
     * Maps each supported package to activity class names. On its KitKat-and-below path,
     * chatmessangerOpenService returns false when the top activity is one of them. A null value
     * means no class is excluded for that package. A new map is built on every call.
     */
    public static HashMap<String, String[]> packToClassName() {
        HashMap<String, String[]> packToClassName = new HashMap<>();

        packToClassName.put("com.whatsapp", new String[]{"com.whatsapp.SetStatus", "com.whatsapp.LocationPicker2",
                "com.whatsapp.wallpaper.CropImage", "com.whatsapp.ContactPicker", "com.whatsapp.MediaView",
                "com.whatsapp.gallerypicker.GalleryPicker", "com.whatsapp.gallerypicker.ImagePreview"});
        packToClassName.put("com.android.mms", null);
        packToClassName.put("com.google.android.talk",
                new String[]{"com.google.android.apps.hangouts.phone.ShareIntentActivity"});
        packToClassName.put("com.google.android.gm", new String[]{"com.google.android.gm.ComposeActivityGmail"});
        packToClassName.put("com.bsb.hike",
                new String[]{"com.bsb.hike.ui.ComposeChatActivity", "com.bsb.hike.ui.GallerySelectionViewer",
                        "com.bsb.hike.ui.GalleryActivity"});
        packToClassName.put("jp.naver.line.android",
                new String[]{"jp.naver.line.android.activity.SplashActivity",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivity",
                        "jp.naver.line.android.activity.selectchat.SelectChatInnerActivity",

                });
        packToClassName.put("com.viber.voip", new String[]{"com.viber.voip.messages.ui.forward.ForwardActivity",
                "com.viber.voip.gallery.preview.PhotoPreviewActivity"});
        packToClassName.put("com.tencent.mm",
                new String[]{"com.tencent.mm.ui.transmit.SelectConversationUI", "com.tencent.mm.ui.tools.ShareImgUI",
                        "com.tencent.mm.ui.transmit.MsgRetransmitUI", "com.tencent.mm.plugin.favorite.ui.FavTipsUI",
                        "com.tencent.mm.plugin.sns.ui.SnsUploadUI",

                });
        packToClassName.put("com.nimbuzz", new String[]{"com.nimbuzz.InboxComposerView"});
        packToClassName.put("com.facebook.orca", new String[]{"com.facebook.messaging.sharing.ShareLauncherActivity"});
        packToClassName.put("com.skype.raider", new String[]{"com.skype.android.app.contacts.ContactPickerActivity"});
        packToClassName.put("com.nhn.android.band", new String[]{"com.nhn.android.band.SplashActivity",
                "com.nhn.android.band.feature.BandSharedListActivity",});
        packToClassName.put("com.facebook.katana",
                new String[]{"com.facebook.composer.activity.ComposerActivity",
                        "com.facebook.composer.shareintent.ImplicitShareIntentHandler",

                });
        packToClassName.put("com.groupme.android", new String[]{"com.groupme.android.sharing.SharingActivity"});
        packToClassName.put("com.mediafriends.chime", null);
        packToClassName.put("com.imo.android.imoim", new String[]{"com.imo.android.imoim.activities.SharingActivity"});
        packToClassName.put("com.kakao.talk",
                new String[]{"com.kakao.talk.activity.friend.picker.ConnectBroadcastFriendsPickerActivity",});
        packToClassName.put("kik.android", null);
        packToClassName.put("com.oovoo", new String[]{"com.oovoo.ui.share.ShareSelection",
                "com.oovoo.ui.roster.FriendSelectionActivity", "com.oovoo.ui.share.ShareSelection"});
        packToClassName.put("com.path", new String[]{"com.path.activities.KirbyEntryPointActivity",
                "com.path.base.activities.nux.NuxSplashScreen", "com.path.base.activities.VideoCameraActivity"});
        packToClassName.put("com.tencent.mobileqqi", new String[]{"com.tencent.mobileqq.activity.ForwardRecentActivity"});
        packToClassName.put("com.path.paperboy", new String[]{
                "com.path.activities.TranslucentPaperboyEntryPointActivity",
                "com.path.activities.ShareToPeopleListActivity"});
        packToClassName.put("com.talkray.client", new String[]{"com.talkray.client.ExternalIntentActivity"});
        packToClassName.put("com.sgiggle.production",
                new String[]{"com.sgiggle.production.contact.swig.selectcontact.SelectContactActivitySWIGTcShare"});
        packToClassName.put("org.telegram.messenger", null);
        packToClassName.put("com.twitter.android", new String[]{"com.twitter.android.composer.ComposerActivity"});
        packToClassName.put("com.vkontakte.android",
                new String[]{"com.vkontakte.android.SendActivity", "com.vkontakte.android.NewPostActivity",
                        "com.vkontakte.android.ForwardMessageActivity",

                });
        // This key was already put above, and this later array replaces the earlier one, so the
        // classes listed here are the ones in effect.
        packToClassName.put("com.tencent.mm",
                new String[]{"com.tencent.mm.ui.transmit.SelectConversationUI", "com.tencent.mm.ui.tools.ShareImgUI",
                        "com.tencent.mm.ui.transmit.MsgRetransmitUI", "com.tencent.mm.plugin.favorite.ui.FavTipsUI",
                        "com.tencent.mm.plugin.sns.ui.SnsUploadUI", "com.tencent.mm.ui.LauncherUI",

                });
        packToClassName.put("com.sina.weibo", new String[]{"com.sina.weibo.EditActivity"});
        packToClassName.put("com.android.email", null);
        packToClassName.put("com.sec.chaton", null);
        packToClassName.put("com.tencent.mobileqq", null);
        packToClassName.put("com.bbm",
                new String[]{"com.bbm.ui.activities.GroupPictureShareActivity", "com.bbm.ui.activities.ShareActivity"});
        packToClassName.put("me.nextplus.smsfreetext.phonecalls", null);
        packToClassName.put("com.immomo.momo",
                new String[]{"com.immomo.momo.android.activity.feed.SharePublishFeedActivity"});
        packToClassName.put("com.jb.gosms",
                new String[]{"com.jb.gosms.bigmms.media.activity.MediaSelectActivity"});
        packToClassName.put("com.asus.message", null);

        return packToClassName;
    }

    /**
     * Its keys are the supported package set used by getAllInstalledApps and packNameHasKey; the
     * values are display names. A new map is built on every call.
     */
    public static HashMap<String, String> getpackToName() {
        HashMap<String, String> packToName = new HashMap<>();
        packToName.put("com.whatsapp", "Whatsapp");
        packToName.put("com.android.mms", "MMS");
        packToName.put("com.google.android.talk", "Hangouts");
        packToName.put("com.google.android.gm", "Gmail");
        packToName.put("com.bsb.hike", "Hike");
        packToName.put("jp.naver.line.android", "Line");
        packToName.put("com.viber.voip", "Viber");
        packToName.put("com.tencent.mm", "WeChat");
        packToName.put("com.nimbuzz", "Nimbuzz");
        packToName.put("com.facebook.orca", "Facebook Messenger");
        packToName.put("com.skype.raider", "Skype");
        packToName.put("com.nhn.android.band", "Band");
        packToName.put("com.facebook.katana", "Facebook");
        packToName.put("com.groupme.android", "GroupMe");
        packToName.put("com.mediafriends.chime", "Heywire");
        packToName.put("com.imo.android.imoim", "imo");
        packToName.put("com.kakao.talk", "Kakao");
        packToName.put("kik.android", "Kik");
        packToName.put("com.oovoo", "ooVoo");
        packToName.put("com.path", "Path");
        packToName.put("com.tencent.mobileqqi", "QQi");
        packToName.put("com.path.paperboy", "Talk");
        packToName.put("com.talkray.client", "Talkray");
        packToName.put("com.sgiggle.production", "Tango");
        packToName.put("org.telegram.messenger", "Telegram");
        packToName.put("com.twitter.android", "Twitter");
        packToName.put("com.vkontakte.android", "VK");
        // This key repeats an earlier one, so this display name is the one kept.
        packToName.put("com.tencent.mm", "Wechat");
        packToName.put("com.sina.weibo", "Weibo");
        packToName.put("com.android.email", "Email");
        packToName.put("com.sec.chaton", "ChatON");
        packToName.put("com.tencent.mobileqq", "QQ");
        packToName.put("com.bbm", "BBM");
        packToName.put("me.nextplus.smsfreetext.phonecalls", "Nextplus");
        packToName.put("com.immomo.momo", "Momo");
        packToName.put("com.jb.gosms", "GO SMS Pro");
        packToName.put("com.htc.sense.mms", "HTC SMS");
        packToName.put("com.asus.message", "ASUS Messenger");
        packToName.put("com.google.android.apps.messaging", "Google Message");

        return packToName;
    }

    /**
     * Stores false under the package-prefixed key and returns the result of commit, which writes
     * synchronously. Also returns false when the context is null or the key is empty.
     */
    public static boolean disableapp(Context context, String key) {
        boolean result = false;
        if (context != null && !(TextUtils.isEmpty(key))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            KeyPrefix = context.getPackageName();
            // Example: own package a.b and key com.x give the stored key a.bcom.x, with no
            // separator between the two parts.
            editor.putBoolean(KeyPrefix + key, false);
            result = editor.commit();
        }
        return result;
    }

    /**
     * Mirror of disableapp that stores true. isappEnabled already reads a missing key as true, so
     * this only changes behavior after a disable.
     */
    public static boolean enableapp(Context context, String key) {
        boolean result = false;
        if (context != null && !(TextUtils.isEmpty(key))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            KeyPrefix = context.getPackageName();
            editor.putBoolean(KeyPrefix + key, true);
            result = editor.commit();
        }
        return result;
    }

    /**
     * Applies disableapp to each installed supported package. After the first failed commit the
     * remaining packages are skipped and false is returned. With no such package installed it
     * returns true; a null context returns false.
     */
    public static boolean disableAllapps(Context context) {
        boolean result = false;
        if (context != null) {
            result = true;
            String[] apps = getAllInstalledApps(context);
            for (int i = 0; i < apps.length; i++) {
                // result doubles as a stop flag: once it is false, the later iterations do
                // nothing.
                if (result) {
                    if (disableapp(context, apps[i])) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Same stop-on-first-failure pattern as disableAllapps, writing true for each installed
     * supported package.
     */
    public static boolean enableAllapps(Context context) {
        boolean result = false;
        if (context != null) {
            result = true;
            String[] apps = getAllInstalledApps(context);
            for (int i = 0; i < apps.length; i++) {
                if (result) {
                    if (enableapp(context, apps[i])) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

        }
        return result;
    }


    /**
     * True only when every installed supported package reads as enabled, returning at the first
     * disabled one. An empty installed list gives true and a null context gives false.
     */
    public static Boolean checkIfAllAppsEnabled(Context context) {
        Boolean result = false;
        if (context != null) {
            result = true;
            String[] installedApps = getAllInstalledApps(context);
            for (int i = 0; i < installedApps.length; i++) {
                if (!isappEnabled(context, installedApps[i])) {
                    return false;
                }
            }

        }
        return result;
    }


    /**
     * Detects installation by asking for package info, where NameNotFoundException means absent.
     * Any other exception is printed and also yields false. A null context or empty key gives
     * false without a lookup.
     */
    public static Boolean isInstalled(Context context, String key) {

        Boolean result = false;
        if (context != null && !(TextUtils.isEmpty(key))) {
            PackageManager packageManager = context.getPackageManager();

            try {
                packageManager.getPackageInfo(key, PackageManager.GET_ACTIVITIES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends a PNG stream only if the hard-coded package is among the handlers of an ACTION_SEND
     * image/png intent, pinning the intent to that package before starting it. Otherwise,
     * including when no handler exists, a toast is shown. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void shareViaWhatsApp(Context context, Uri uriToSend) {
        boolean isWhatsapp = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, uriToSend);
        share.setAction(Intent.ACTION_SEND);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (TextUtils.equals(info.activityInfo.packageName, "com.whatsapp")) {
                    share.setPackage("com.whatsapp");
                    isWhatsapp = true;
                    context.startActivity(share);
                    break;
                }
            }
        }
        if (!isWhatsapp)
            Toast.makeText(context, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT)
                    .show();
    }

    private static void setOTTPackage(String pkgName) {
        ottpkg = pkgName;
    }

    public static String getOTTPackage() {
        return ottpkg;
    }

    /**
     * True when the foreground package is in getpackToName and its per-app switch is on. Above
     * KitKat it uses getTopActivity and, on success, records the package via setOTTPackage. At
     * KitKat and below it uses getTopTask and also returns false when the top activity's class is
     * listed for that package in packToClassName. Null arguments give false.
     */
    public static final boolean chatmessangerOpenService(ActivityManager am, Context context) {
        Boolean result = false;
        if (am != null && context != null) {

            ComponentName topTask = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                @SuppressWarnings("deprecation")
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                String foregroundApp = getTopActivity(am, usm);

                // getTopActivity may return null. containsKey on this HashMap accepts null and
                // gives false, because no null key is ever stored.
                Boolean hasKey = packNameHasKey(foregroundApp);

                if (hasKey) {

                    if (isappEnabled(context, foregroundApp)) {
                        result = true;
                        setOTTPackage(foregroundApp);
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

            } else {

                // getTopTask returns a ComponentName only at KitKat and below, which is exactly
                // when this branch runs.
                topTask = getTopTask(am);

                Boolean hasKey = packNameHasKey(topTask.getPackageName());
                if (hasKey) {

                    if (isappEnabled(context, topTask.getPackageName())) {
                        result = true;
                        // Example: the package lists classes A and B and the top class is b.
                        // equalsIgnoreCase matches it to B, so result flips back to false.
                        String[] classes = packToClassName().get(topTask.getPackageName());
                        if (classes != null)
                            for (int i = 0; i < classes.length; i++) {
                                if (classes[i].equalsIgnoreCase(topTask.getClassName())) {
                                    result = false;
                                    break;
                                }
                            }
                    } else {
                        result = false;
                    }

                } else {
                    result = false;
                }
            }

        }
        return result;

    }

    /**
     * Builds a fresh package map on each call, so every check costs one map build.
     */
    private static boolean packNameHasKey(String key) {
        return getpackToName().containsKey(key);
    }

    /**
     * Reads the per-app switch. A key never written reads as true, so every supported package
     * starts out enabled. A null context or empty key gives false.
     */
    public static Boolean isappEnabled(Context context, String key) {
        Boolean result = false;
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = true;
            KeyPrefix = context.getPackageName();
            result = prefs.getBoolean(KeyPrefix + key, true);
        }
        return result;
    }

    /**
     * Returns null above KitKat, where callers must use getTopActivity instead.
     */
    public static ComponentName getTopTask(ActivityManager am) {
        ComponentName topTask = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            topTask = null;
        } else {
            topTask = am.getRunningTasks(1).get(0).topActivity;
        }
        return topTask;
    }

    /**
     * Returns the package used just before the foreground one. It branches by API level the same
     * way as getTopActivity, over the same 1000-second window.
     */
    public static String getBackground(ActivityManager am, UsageStatsManager usm) {
        String backgroundApp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                // The second most recently used app is the background one
                if (mySortedMap.size() > 1) {
                    // Example: keys 100, 200 and 300 give size 3 and index 1, which is the package
                    // used at 200. The array of a TreeMap key set keeps ascending order, so size -
                    // 2 is the second newest.
                    int secondNewestIndex = mySortedMap.size() - 2;
                    backgroundApp = mySortedMap.get(mySortedMap.keySet().toArray()[secondNewestIndex]).getPackageName();
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // On API 20 the process at index 1 is taken. When that is the embedded player process
            // named below, index 2 is taken instead.
            backgroundApp = am.getRunningAppProcesses().get(1).processName;

            if (backgroundApp.equals("com.google.android.youtube.player")) {
                backgroundApp = am.getRunningAppProcesses().get(2).processName;
            }
        } else {
            // Asks for two tasks and takes the second, the one just behind the top.
            backgroundApp = am.getRunningTasks(2).get(1).topActivity.getPackageName();
        }

        return backgroundApp;
    }

    /**
     * Compares a string resource with "true", ignoring case. A null context gives false.
     * parsePushEnabled applies the same check to its own flag resource.
     */
    public static boolean isKochavaEnabled(Context context) {
        return context != null ? context.getString(R.string.kochava_status).equalsIgnoreCase("true") : false;
    }

    public static String getKochavaID(Context context) {
        return context != null ? context.getString(R.string.kochava_ID) : null;
    }

    public static boolean parsePushEnabled(Context context) {
        return context != null ? context.getString(R.string.parse_push_enabled).equalsIgnoreCase("true") : false;
    }

    /**
     * Writes under the raw key, without KeyPrefix, unlike the per-app switches. Returns the
     * synchronous commit result.
     */
    public static boolean saveBooleanValueInSharedPref(Context context, String key, Boolean value) {
        boolean result = false;
        if (context != null && !(TextUtils.isEmpty(key))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            result = editor.commit();
        }
        return result;

    }

    /**
     * Reads a raw key with default false, so a missing key and a stored false look the same.
     */
    public static boolean getBoolean(Context context, String key) {
        boolean result = false;
        if (context != null && !(TextUtils.isEmpty(key))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            result = prefs.getBoolean(key, false);

        }
        return result;
    }


    /**
     * True when the usage-stats app op is anything but MODE_ALLOWED, MODE_DEFAULT included, or
     * when this package's info can't be found. The usage-stats queries in getTopActivity and
     * getBackground return data only after this op is allowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean needPermissionForBlocking(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            return (mode != AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }


    /**
     * Reads a bool resource, so the answer comes from the resource qualifiers in effect. Defaults
     * to true when the context or its resources are null.
     */
    public static boolean isLandscape(Context context) {
        return context != null && context.getResources() != null ? context.getResources().getBoolean(R.bool.is_landscape) : true;
    }

    /**
     * Falls back to "0" when the context is null or the package lookup fails.
     */
    public static String getAppCurrentVersion(Context context) {
        String version = "0";
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;

    }

    /**
     * assetType must not be null, since equals is called on it. "gif" loads as an animated GIF
     * cropped to fill the view; anything else loads as a still image fitted inside it. Both decode
     * at width by height, show a half-size thumbnail first, cache on disk with
     * DiskCacheStrategy.ALL, and use the same drawable as placeholder and error image.
     */
    public static void loadImageByGlide(Context context, String url, ImageView imageView, String assetType, int placerHolderImg, int width, int height) {
        if (assetType.equals("gif")) {
            Glide.with(context).load(url).asGif().thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placerHolderImg).error(placerHolderImg).override(width, height).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placerHolderImg).error(placerHolderImg).override(width, height).fitCenter().into(imageView);
        }
    }

    /**
     * Writes the bitmap as a PNG to pngs/<assetName>.png under the app's external files directory
     * and returns its absolute path. Returns null when storage is not mounted (after a toast) or
     * when writing throws. An existing file of that name is overwritten.
     */
    public static String saveAssetToDisk(Context context, Bitmap bitmapTosave, String assetName) {
        String imageFileName = assetName;
        String filePath = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filedir = new File(context.getExternalFilesDir(null) + "/pngs");

            if (filedir.exists()) {
                Log.i("filedir.exists ()", "" + filedir.exists());
            } else {
                Log.i("filedir.exists ()", "" + filedir.exists());
                filedir.mkdirs();
            }
            try {
                File outFile = new File(filedir, imageFileName + ".png");
                filePath = outFile.getAbsolutePath();
                FileOutputStream outStream = new FileOutputStream(filePath);

                // The quality value 100 has no effect on PNG output, which is lossless.
                bitmapTosave.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            }
        } else {
            Toast.makeText(context, "SD card not available to write", Toast.LENGTH_LONG).show();
        }

        return filePath;
    }

    /**
     * Copies the stream in 4 KB chunks. Both streams are closed, whether or not copying succeeds.
     * Any failure returns null.
     */
    public static String saveFontFile(Context context, InputStream input, String fontFileName, String extention) {
        String filePath = null;
        FileOutputStream outStream = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filedir = new File(context.getExternalFilesDir(null) + "/fonts");

            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            try {
                // Example: fontFileName Roboto and extention ttf give fonts/Roboto.ttf under the
                // external files directory.
                File outFile = new File(filedir, fontFileName + "." + extention);
                filePath = outFile.getAbsolutePath();
                outStream = new FileOutputStream(filePath);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.flush();

                } finally {
                    // Runs after success and after a read or write error alike. An error still
                    // reaches the outer catch, which clears filePath.
                    outStream.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no usable font. The input is closed here when the output
                // file could not be opened
                filePath = null;
                if (outStream == null) {
                    try {
                        input.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(context, "SD card not available to write", Toast.LENGTH_LONG).show();
        }
        return filePath;

    }

    /**
     * Strips the name down to letters and digits, copies the stream to gifs/<name>.gif and returns
     * its path. Returns null on failure or when storage is not mounted. The input stream is not
     * closed here.
     */
    public static String saveGifToDisk(Context context, InputStream inputStream, String assetName) {
        String imageFileName = assetName;
        imageFileName = imageFileName.replaceAll("([.][^.]+)*$", "");
        imageFileName = imageFileName.replace("'", "");
        imageFileName = imageFileName.replace("!", "");
        imageFileName = imageFileName.replaceAll("[^a-zA-Z0-9]", "");

        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filedir = new File(context.getExternalFilesDir(null) + "/gifs");

            if (filedir.exists()) {
                Log.i("filedir.exists ()", "" + filedir.exists());
            } else {
                Log.i("filedir.exists ()", "" + filedir.exists());
                filedir.mkdirs();
            }
            try {
                File outFile = new File(filedir, imageFileName + ".gif");
                filePath = outFile.getAbsolutePath();
                OutputStream outStream = new FileOutputStream(outFile);
                // Utils.CopyStream moves the bytes; the output is flushed and closed here
                // afterwards.
                Utils.CopyStream(inputStream, outStream);
                outStream.flush();
                outStream.close();

            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            }
        } else {
            Toast.makeText(context, "SD card not available to write", Toast.LENGTH_LONG).show();
        }

        return filePath;
    }

    /**
     * "FIRSTRUN" defaults to true, so the method keeps returning true until setFirstTimeOpened
     * stores false. A null context also gives true.
     */
    public static boolean isFirstTime(Context context) {
        boolean defValue = true;
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FIRSTRUN", defValue) : defValue;
    }

    public static boolean setFirstTimeOpened(Context context, boolean isFirstTimeOpened) {
        boolean result = false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FIRSTRUN", isFirstTimeOpened);
            result = editor.commit();
        }
        return result;

    }

    /**
     * Fills a native ad row from nativeAd with the call-to-action, title, body and icon, then
     * registers the whole row for clicks. Precondition: the row contains views with these ids.
     * Exceptions are passed to the caller through the throws clause.
     */
    public static void inflateAd(Context context, NativeAd nativeAd, TableRow adContainer, AdChoicesView adChoicesView) throws Exception {
        RelativeLayout native_cta_container = (RelativeLayout) adContainer.findViewById(R.id.native_cta_container);

        ImageView nativeAdIcon = (ImageView) adContainer.findViewById(R.id.native_ad_icon);
        // Set the Text.
        TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.native_ad_title);
        // Selecting the TextViews lets marquee ellipsizing scroll when the layout enables it.
        nativeAdTitle.setSelected(true);
        TextView nativeAdBody = (TextView) adContainer.findViewById(R.id.native_ad_body);
        nativeAdBody.setSelected(true);
        TextView nativeAdCallToAction = (TextView) adContainer.findViewById(R.id.native_cta_btn);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // An AdChoicesView is built and inserted at index 0 of the CTA container only when none is
        // passed in. The new view stays local and is not returned, so each call with null adds one
        // more.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, nativeAd, true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
            // Right alignment plus top and right margins place it in the container's top-right
            // corner.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int adChoicesMargin = (int) context.getResources().getDimension(R.dimen.fan_ad_adchoice_margin);
            layoutParams.setMargins(0, adChoicesMargin, adChoicesMargin, 0);
            adChoicesView.setLayoutParams(layoutParams);
            native_cta_container.addView(adChoicesView, 0);
        }
        // Done last, after the row is filled, so taps on the finished row are tracked for this ad.
        nativeAd.registerViewForInteraction(adContainer);

    }

    /**
     * adContainer must not be null, unlike in hideFbAdBanner; the divider is optional.
     */
    public static void showFbAdBanner(TableRow adContainer, View adsDivider) {
        adContainer.setVisibility(View.VISIBLE);
        if (adsDivider != null) {
            adsDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a fixed set of feature flags on the GlobalUtil singleton. Later readers of GlobalUtil
     * see these values until something else changes them.
     */
    public static void setAdminPreferencesInGlobal(Context mContext) {
        GlobalUtil.getInstance().setMultiPackMenuVisibility(true);
        GlobalUtil.getInstance().setInAppBilling(true);
        GlobalUtil.getInstance().setFeaturedInAppBilling(false);
        GlobalUtil.getInstance().setSupersonic(true);
        GlobalUtil.getInstance().setVideo_feature(true);
        GlobalUtil.getInstance().setFreehand_cropping_native(false);
        GlobalUtil.getInstance().setFreehand_cropping_imoji(true);
        GlobalUtil.getInstance().setMask_on_camera(false);
        GlobalUtil.getInstance().setMask_on_image(true);
        GlobalUtil.getInstance().setCaricatureInHorizontalList(false);
        GlobalUtil.getInstance().setCaricatureInGrid(true);
        GlobalUtil.getInstance().setNativeAd(true);
    }

    public static void hideFbAdBanner(TableRow adContainer, View adsDivider) {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (adsDivider != null) {
            adsDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the cell size by taking the screen width, subtracting the gaps between columns and
     * twice the outer padding, dividing by column_count and truncating. Example: width 1080,
     * spacing 10, padding 20 and 3 columns give 1080 - (10*2 + 40) = 1020, so 340. A column count
     * of zero or less throws before any division.
     */
    public static int getGridItemSize(Context context) {
        int gridItemSize = 0;
        if (context != null) {
            if (context.getResources().getInteger(R.integer.column_count) <= 0) {
                throw new RuntimeException("Column count must be greater than zero");
            }
            int verticalStickerSpacing = (int) context.getResources().getDimension(R.dimen.grid_sticker_vertical_spacing);
            int contentViewMargin = (int) context.getResources().getDimension(R.dimen.grid_sticker_padding);
            int totalVertivalSpacing = verticalStickerSpacing * (context.getResources().getInteger(R.integer.column_count) - 1) + contentViewMargin * 2;
            gridItemSize = (getDeviceWidth(context) - totalVertivalSpacing) / context.getResources().getInteger(R.integer.column_count);
        }
        return gridItemSize;
    }

    /**
     * Uses the current display metrics, so the value follows orientation. Returns 0 for a null
     * context; getDeviceHeight works the same way.
     */
    public static int getDeviceWidth(Context context) {
        int screenWidth = 0;
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    public static int getDeviceHeight(Context context) {
        int screenHeight = 0;
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Builds a bottom-gravity tooltip that ignores taps both inside and outside it, so it must be
     * dismissed in code. The method only returns it and does not show it.
     */
    public static SimpleTooltip showToolTip(Context context, View anchorView, String text) {
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(context);
        return builder.anchorView(anchorView)
                .text(text)
                .dismissOnOutsideTouch(false)
                .dismissOnInsideTouch(false)
                .gravity(Gravity.BOTTOM)
                .build();
    }

    /**
     * Uses the system display density, not a context's, and truncates the result. Example: 10 dp
     * at density 2.625 gives 26. Any exception leaves 0.
     */
    public static int dpToPx(int dp) {
        int px = 0;
        try {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            px = (int) (dp * displayMetrics.density);
        } catch (Exception e) {
        }
        return px;
    }

    /**
     * Parses the JSON stored under packIds into a string map. Returns null for a null context or a
     * parse failure.
     */
    public static HashMap<String, String> getPrevPacksFromSharedPref(Context context) {
        HashMap<String, String> packIdMap = null;
        if (context != null) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            String jsonValue = Prefrences.get(context, "packIds");
            try {
                packIdMap = gson.fromJson(jsonValue, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packIdMap;
    }

    /**
     * Refuses null or empty maps, so an empty map cannot overwrite the stored one. Returns what
     * Prefrences.set reports.
     */
    public static boolean savePacksInSharedPref(Context context, HashMap<String, String> packIdMap) {
        boolean isSuccess = false;
        if (context != null && packIdMap != null && packIdMap.size() > 0) {
            Gson gson = new Gson();
            String jsonValue = gson.toJson(packIdMap);
            isSuccess = Prefrences.set(context, "packIds", jsonValue);
        }
        return isSuccess;
    }

    /**
     * Starts ServiceFloating unless the isServiceOn preference is false; a missing value counts as
     * on. The preference and the intent both use the application context from FacebookSdk, while
     * the passed context only starts the service.
     */
    public static void startChatHeadService(Context context) {
        if (context != null) {
            Boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).getBoolean("isServiceOn", true);
            if (isServiceOn) {
                context.startService(new Intent(FacebookSdk.getApplicationContext(), ServiceFloating.class));
            }
        }
    }

    /**
     * Reads the asset into a buffer sized by available(), with a single read, and decodes it as
     * UTF-8. Returns null for a null context, an empty name, or an IOException such as a missing
     * asset.
     */
    private static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            try {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                json = null;
            }
        }
        return json;
    }

    /**
     * Returns a copy one slot longer, whose last slot holds the MIS pack parsed from mis_pack.json
     * with pack type "mis". Example: 5 packs give length 6, with the new pack at index 5. If the
     * asset is missing or empty, that slot stays null, so callers must allow a null element.
     */
    public static Packs[] addMisPack(Context context, Packs[] packArray) {
        String misJson = loadJSONFromAsset(context, "mis_pack.json");
        //Adding MIS Pack
        Packs[] newTempPackArray = Arrays.copyOf(packArray, packArray.length + 1);
        if (!TextUtils.isEmpty(misJson)) {
            Packs misPack = new Gson().fromJson(misJson, Packs.class);
            misPack.setPack_type("mis");
            newTempPackArray[packArray.length] = misPack;
        }
        return newTempPackArray;
    }

    /**
     * Passes only the rect's top and left, and each plus one, so just a one-pixel span at its
     * top-left is used; right and bottom are never read. Uses the system resources.
     */
    public static NinePatchDrawable getNinePathBitmap(Context context, Bitmap source, Rect ninePathRect) {

        return NinePatchBitmapCreator.createNinePathWithCapInsets(Resources.getSystem(), source,
                ninePathRect.top, ninePathRect.left, ninePathRect.top + 1, ninePathRect.left + 1, null);
    }

    /**
     * Returns null when the asset can't be opened, or when it can't be decoded. The stream is
     * closed in every case, and errors from close are ignored.
     */
    public static Bitmap getBitmapFromAsset(AssetManager mgr, String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = mgr.open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (final IOException e) {
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * True from API 23 on, that is, above Lollipop MR1.
     */
    public static boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Shares a file URI through a system chooser, counting only default-category handlers. With no
     * handler a toast is shown instead. The media-scan broadcast at the end is sent either way, so
     * the file can show up in media listings.
     */
    public static void showShareChooser(Context context, String mimeType, Uri fileUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimeType);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        // GlobalUtil decides for this context whether the share carries the clickable_url string
        // as its text.
        if (GlobalUtil.getInstance().isClickableSticker(context)) {
            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.clickable_url));
        }
        share.setAction(Intent.ACTION_SEND);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo.size() > 0) {
            Intent openInChooser = Intent.createChooser(share, "Share");
            openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openInChooser);
        } else {
            Toast.makeText(context, "Oops something went wrong! Please try again.", Toast.LENGTH_SHORT)
                    .show();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }

    /**
     * Removes at most one trailing occurrence: "a,," with ',' gives "a,". An empty string comes
     * back unchanged, while a null str throws.
     */
    public static String removeLastChar(String str, char charToRemove) {
        String finalString;
        if (!str.isEmpty() && str.charAt(str.length() - 1) == charToRemove) {
            finalString = str.substring(0, str.length() - 1);
        } else {
            finalString = str;
        }
        return finalString;
    }

    /**
     * Only builds a path; nothing is written. The name is PNG_<current millis>_.png in the folder
     * named by sticker_folder_name, so two calls in the same millisecond give the same path.
     * Returns null when the context or the external directory is null, or when storage is not
     * mounted.
     */
    public static String getImageAbsolutePath(Context context) {
        String filePath = null;
        if (context != null) {
            String imageFileName = "PNG_" + System.currentTimeMillis() + "_";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (context.getExternalFilesDir(null) != null) {
                    File filedir = new File(context.getExternalFilesDir(null).toString() + "/" + context.getString(R.string.sticker_folder_name));
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    File outFile = new File(filedir, imageFileName + ".png");
                    filePath = outFile.getAbsolutePath();
                }
            } else {
                Toast.makeText(context, "SD card not available to write", Toast.LENGTH_LONG)
                        .show();
            }
        }
        return filePath;
    }

    /**
     * Writes a lossless PNG to the given path, replacing any existing file; IO errors propagate to
     * the caller.
     */
    public static void saveBitmapToAbsoluteImagePath(Bitmap convertedBitmap, String filePath) throws IOException {
        FileOutputStream outStream = new FileOutputStream(filePath);
        convertedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        outStream.flush();
        outStream.close();
    }

    /**
     * Combines getImageAbsolutePath and saveBitmapToAbsoluteImagePath, and returns the same path
     * that was written.
     */
    public static String saveBitmapToDisk(Context context, Bitmap convertedBitmap) throws IOException {
        String filePath = getImageAbsolutePath(context);
        saveBitmapToAbsoluteImagePath(convertedBitmap, filePath);
        return filePath;
    }

    /**
     * Maps display density to a bucket name by lower bound. Example: 2.625 is at least 2.0 but
     * below 3.0, so the result is XHDPI. Density 4.0 and up gives Original, and a null context
     * gives LDPI.
     */
    public static String getDensity(Context context) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            if (density >= 4.0) {
                return "Original";
            } else if (density >= 3.0) {
                return "XXHDPI";
            } else if (density >= 2.0) {
                return "XHDPI";
            } else if (density >= 1.5) {
                return "HDPI";
            } else if (density >= 1.0) {
                return "MDPI";
            } else {
                return "LDPI";
            }
        }

        return "LDPI";
    }

    /**
     * Returns the first font URL whose lowercase form contains the lowercase font name from the
     * asset's MIS specs. Example: the name Roboto matches .../roboto-bold.ttf. No match gives
     * null, and so does any parse error or missing piece, which is printed first.
     */
    public static String getFontUrl(Asset asset) {
        if (null != asset) {
            Gson gson = new Gson();
            try {
                MisSpecs misSpecs = gson.fromJson(asset.getMisSpecsJson(), MisSpecs.class);
                ArrayList<String> fonts_list = gson.fromJson(asset.getFonts(), new TypeToken<ArrayList<String>>() {
                }.getType());
                for (String fontUrl : fonts_list) {
                    if (fontUrl.toLowerCase().contains(misSpecs.getFontName().toLowerCase())) {
                        return fontUrl;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Paths containing .gif are returned unchanged. Any other image is decoded, drawn over opaque
     * white, and written as a PNG at quality 90 to pngs/Image-<0..9999>.png, replacing any file of
     * that name. The new path is returned even if writing failed.
     */
    public static String addwhiteToBg(Context mContext, Uri url) {

        File filedir = null;
        String path = null;
        // This is a substring match on the whole path, so a folder name containing .gif also
        // qualifies.
        if (url.getPath().contains(".gif")) {
            path = url.getPath();
        } else {
            String path_temp = url.getPath();

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filedir = new File(mContext.getExternalFilesDir(null).toString() + "/pngs");
                if (filedir.exists()) {
                    Log.i("filedir.exists ()", "" + filedir.exists());
                } else {
                    Log.i("filedir.exists ()", "" + filedir.exists());
                    filedir.mkdirs();
                }
            }
            Random generator = new Random();
            int n = 10000;
            // The random suffix from 0 to 9999 only picks a name; a collision with an existing
            // file replaces that file.
            n = generator.nextInt(n);
            String fname = "Image-" + n + ".png";
            File tempFile = new File(filedir, fname);
            if (tempFile.exists())
                tempFile.delete();

            Bitmap got_bitmap = BitmapFactory.decodeFile(path_temp);

            try {
                Bitmap bitmap = createBitmapToSaveOnDisk(got_bitmap);
                FileOutputStream out = new FileOutputStream(tempFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            path = tempFile.getAbsolutePath();
        }
        return path;
    }

    /**
     * Keeps the source's size and config, using ARGB_8888 when the config is null. Filling white
     * first and then drawing the source at 0,0 turns transparent pixels white.
     */
    private static Bitmap createBitmapToSaveOnDisk(Bitmap bmp) {

        Bitmap.Config type = bmp.getConfig();

        if (type == null)
            type = Bitmap.Config.ARGB_8888;

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), type);
        Canvas canvas = new Canvas(bmOverlay);

        // draw WHITE
        canvas.drawARGB(255, 255, 255, 255);

        canvas.drawBitmap(bmp, 0, 0, null);
        return bmOverlay;
    }


    /**
     * Does nothing when no view in the activity has focus, since the window token comes from that
     * view.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the app index from the database. It first removes all entries. For each pack it
     * builds one Sticker per asset outside a paid group and one StickerPack listing those
     * stickers. Then it sends all stickers, then all packs, and returns the number of packs plus
     * stickers built. A reflection failure from DbUtil stops the loop before either update is
     * sent, but the count still includes what was built.
     */
    public static int indexPacksAndAssets() {
        Log.d("Indexing", "Start");
        // Clearing first means entries for packs or assets no longer in the database don't remain
        // after the rebuild.
        FirebaseAppIndex.getInstance().removeAll();
        ArrayList<Indexable> indexablePacks = new ArrayList<>();
        ArrayList<Indexable> indexableTotalStickers = new ArrayList<>();
        ArrayList<Indexable> indexableStickers = new ArrayList<>();
        ArrayList<String> defaultKeywords = new ArrayList<>(Arrays.asList("acmestickers"));
        // Rebuilt from indexablePacks after each pack, so after the loop it holds every pack
        // built.
        Indexable[] packsArr = new Indexable[0];
        HashMap<String, ArrayList<Indexable>> packStickersMap = new HashMap<>();
        try {
            Cursor allPacksCursor = SwyftDBManager.getInstance(FacebookSdk.getApplicationContext()).getAllPacks();
            ArrayList<Pack> allPacks = DbUtil.getObjectListFromTable(allPacksCursor, new Pack());
            for (Pack currentPack : allPacks) {
                Cursor allAssetsCursor = SwyftDBManager.getInstance(FacebookSdk.getApplicationContext()).getAssets(currentPack.getId());
                ArrayList<Asset> allPackAssets = DbUtil.getObjectListFromTable(allAssetsCursor, new Asset());
                String currentPackName = currentPack.getName();
                Log.d("Indexing", currentPackName);
                ArrayList<Asset> paidGroupAssets = getPaidGroupAssets(currentPack.getId());
                // Pack keywords
                ArrayList<String> packKeywords = new ArrayList<>(defaultKeywords);
                // Light entries with only a name and image, attached to the pack's indexable
                // through hasSticker.
                ArrayList<Indexable> packStickers = new ArrayList<>();
                List<String> tagPackList = getPackLevelTags(currentPack);
                if (tagPackList != null) {
                    packKeywords.addAll(tagPackList);
                }

                for (Asset currentAsset : allPackAssets) {
                    try {
                        // Skip indexing of assets in paid groups
                        if (paidGroupAssets != null && paidGroupAssets.size() != 0) {
                            if (isContainAssets(paidGroupAssets, currentAsset)) {
                                continue;
                            }
                        }
                        String currentAssetName = currentAsset.getAssetName();
                        // An asset with no name is indexed under its pack's name.
                        if (currentAssetName == null) {
                            currentAssetName = currentPackName;
                        }
                        List<String> tagNames = getAssetLevelTags(currentAsset);
                        // Asset keywords
                        ArrayList<String> assetKeywords = new ArrayList<>(defaultKeywords);
                        // Keywords are the default keyword, the pack name, the asset name, then
                        // the asset's tags. Example: pack Cats and asset Grumpy with tag angry
                        // give the default keyword, Cats, Grumpy and angry.
                        assetKeywords.add(currentPackName);
                        assetKeywords.add(currentAssetName);

                        if (tagNames != null) {
                            assetKeywords.addAll(tagNames);
                        }
                        indexableStickers.add(new Indexable.Builder("Sticker")
                                .setName(currentAssetName)
                                .setUrl(getIndexableAssetUrl(currentAsset))
                                .setImage(getIndexableAssetUrl(currentAsset))
                                .setDescription(currentPackName + " - " + currentAssetName)
                                .put("keywords", assetKeywords.toArray(new String[0]))
                                .put("partOf", new Indexable[]{new Indexable.Builder("StickerPack").setName(currentPackName).build()})
                                .build());
                        packStickers.add(new Indexable.Builder("Sticker")
                                .setName(currentAssetName)
                                .setImage(getIndexableAssetUrl(currentAsset))
                                .build());
                        Log.d("Indexing", "Sticker: " + getIndexableAssetUrl(currentAsset) + " (" + currentAssetName + ")");
                    } catch (FirebaseAppIndexingInvalidArgumentException e) {
                        // An invalid argument drops only this asset; the loop goes on with the
                        // next one.
                        e.printStackTrace();
                    }
                }
                // indexableStickers is a per-pack buffer, moved into the total and cleared before
                // the next pack.
                indexableTotalStickers.addAll(indexableStickers);
                indexableStickers.clear();
                packStickersMap.put(currentPack.getId(), packStickers);
                String currentPackImage = currentPack.getIconUrl();
                try {
                    IndexableBuilder thisPackIndexableBuilder = new Indexable.Builder("StickerPack")
                            .setName(currentPackName)
                            .setDescription(currentPackName)
                            .setUrl("http://acmestickers.example/" + currentPack.getId())
                            .put("keywords", packKeywords.toArray(new String[0]))
                            // Reference and attach ALL pack's stickers to this pack
                            .put("hasSticker", packStickersMap.get(currentPack.getId()).toArray(new Indexable[0]));
                    // Apply pack hero image to this pack indexable
                    if (currentPackImage == null) {
                        Log.d("Indexing", "Pack: " + currentPackName + " - NO PACK HERO ASSET SET!!");
                    } else {
                        thisPackIndexableBuilder.setImage(currentPackImage);
                    }
                    indexablePacks.add(thisPackIndexableBuilder
                            .build());
                } catch (FirebaseAppIndexingInvalidArgumentException e) {
                    // A pack that fails to build is left out of the index, but its stickers stay
                    // in the total.
                    e.printStackTrace();
                }
                packsArr = indexablePacks.toArray(new Indexable[indexablePacks.size()]);
            }
            // Stickers are sent before packs, and an empty list is not sent at all.
            if (indexableTotalStickers.size() > 0) {
                FirebaseAppIndex.getInstance().update(indexableTotalStickers.toArray(new Indexable[indexableTotalStickers.size()]));
            }
            if (indexablePacks.size() > 0) {
                FirebaseAppIndex.getInstance().update(packsArr);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        int totalIndexables = indexablePacks.size() + indexableTotalStickers.size();
        Log.d("Indexing", "End (" + totalIndexables + " indexables indexed)");
        return totalIndexables;
    }

    /**
     * Linear scan that matches asset ids, ignoring case.
     */
    private static boolean isContainAssets(ArrayList<Asset> paidGroupAssets, Asset currentAsset) {
        boolean result = false;
        for (Asset groupAsset : paidGroupAssets) {
            if (groupAsset.getAssetId().equalsIgnoreCase(currentAsset.getAssetId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Collects the assets of the pack's groups whose type is Paid or Paid_With_Ad, in any case. A
     * reflection failure returns whatever was gathered so far, possibly an empty list.
     */
    private static ArrayList<Asset> getPaidGroupAssets(String packId) {

        ArrayList<Asset> allGroupAssets = new ArrayList<>();

        Cursor cursorGroups = SwyftDBManager.getInstance(FacebookSdk.getApplicationContext()).getGroupByPackId(packId);

        try {
            ArrayList<Group> groupArrayList = DbUtil.getObjectListFromTable(cursorGroups, new Group());
            for (Group group : groupArrayList) {
                if (group.getType().equalsIgnoreCase("Paid") || group.getType().equalsIgnoreCase("Paid_With_Ad")) {
                    // Each paid group's assets are added in full, so an asset in two paid groups
                    // appears twice; isContainAssets still matches it.
                    Cursor cursor = SwyftDBManager.getInstance(FacebookSdk.getApplicationContext()).getAssetsByGroupId(group.getGroupId());
                    ArrayList<Asset> groupAssetArrayList = DbUtil.getObjectListFromTable(cursor, new Asset());
                    allGroupAssets.addAll(groupAssetArrayList);
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return allGroupAssets;
    }

    /**
     * Parses the pack's JSON tag array into names. Returns null, not an empty list, when parsing
     * yields null (for example, null JSON), so callers test for null. getAssetLevelTags does the
     * same for an asset's tags.
     */
    private static List<String> getPackLevelTags(Pack pack) {
        List<String> packTagList = new ArrayList<>();
        Gson gson = new Gson();
        Tag[] tags = gson.fromJson(pack.getJsonTags(), Tag[].class);
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                packTagList.add(tags[i].getName());
            }
        } else {
            packTagList = null;
        }
        return packTagList;
    }

    private static List<String> getAssetLevelTags(Asset asset) {
        List<String> assetTagList = new ArrayList<>();
        Gson gson = new Gson();
        Tag[] tags = gson.fromJson(asset.getJsonTags(), Tag[].class);
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                assetTagList.add(tags[i].getName());
            }
        } else {
            assetTagList = null;
        }
        return assetTagList;
    }

    /**
     * Swaps every small_320w in the asset URL for medium_540. Example: .../small_320w/a.png
     * becomes .../medium_540/a.png. The pattern has no regex metacharacters, so replaceAll acts as
     * a plain text replace.
     */
    public static String getIndexableAssetUrl(Asset asset) {
        return asset.getAssetUrl().replaceAll("small_320w", "medium_540");
    }
}
