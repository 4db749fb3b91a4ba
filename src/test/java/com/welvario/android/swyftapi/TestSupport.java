package com.welvario.android.swyftapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.vending.billing.BillingService;
import com.attribution.tracker.Tracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dorvivio.swyftapisdk.network.ApiNetworkManager;
import com.facebook.FacebookSdk;
import com.facebook.ads.NativeAd;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.r1.events.ShareEvents;
import com.welvario.android.swyftapi.activities.SplashActivity;
import com.welvario.android.swyftapi.analytics.AnalyticsUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.iab.IABManager;
import com.welvario.android.swyftapi.util.GlobalUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import stubserver.StubApiServer;

/** Shared by the tests: the stub server, a fresh app state, the start, and the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stub API server at swyft.endpoint once per JVM (each Robolectric sandbox loads
     * this class anew, so a server already listening there is kept), and resets the app's and the
     * stand-ins' static state. Frames come only as the clock moves: HomeScreen's trailer icon
     * pulses without end.
     */
    public static void freshApp() throws Exception {
        // the previous test's background work (analytics events) ends first: it would reopen the
        // database singleton on that test's files
        awaitAppThreads();
        URL endpoint = new URL(System.getProperty("swyft.endpoint"));
        if (!listening(endpoint.getPort())) {
            StubApiServer.start(endpoint.getPort());
        }
        setStatic(SwyftDBManager.class, "_instance", null);
        setStatic(Class.forName(SwyftDBManager.class.getName() + "$DatabaseHelper"), "instance", null);
        setStatic(ApiNetworkManager.class, "instance", null);
        setStatic(GlobalUtil.class, "instance", null);
        setStatic(IABManager.class, "instance", null);
        setStatic(NativeAd.class, "testAd", null);
        clearStatic(BillingService.class, "purchases");
        clearStatic(Tracker.class, "records");
        clearStatic(ShareEvents.class, "sent");
        AnalyticsUtil.analyticsList.clear();
        FirebaseAppIndex.getInstance().removeAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowChoreographer.setPaused(true);
        // libraries that keep the first test's application or its folders (Glide its disk cache)
        setStatic(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        clearStatic(FileProvider.class, "sCache");
        setStatic(Glide.class, "glide", null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    /** The stub API server at swyft.endpoint (to stop it: stop(), then StubApiServer.start(port)). */
    public static StubApiServer server() throws Exception {
        return StubApiServer.running(new URL(System.getProperty("swyft.endpoint")).getPort());
    }


    /**
     * Runs the launcher until it opens its next screen (the sync talks to the stub server) and its
     * background work (the first launch's downloadApp event) has ended.
     */
    public static Intent start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        Thread.sleep(50); // a thread started just now may not show its frames yet
        awaitAppThreads();
        return next;
    }

    /** The intent the activity started next, waiting up to 20 s of real time for background work. */
    public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Launches the activity an intent names, laid out and settled. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /**
     * Turns on Robolectric's check that a started activity resolves (as on a device, an unresolved
     * start throws) and installs a browser that takes https links.
     */
    public static void onlyBrowserResolves() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** Runs the main looper's due work, frames included, for 100 ms of its clock. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }


    private static void awaitAppThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (appThreadsRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.welvario.") || frame.getClassName().startsWith("com.dorvivio.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else {
            ((Map<?, ?>) value).clear();
        }
    }
}
