/*
 * Covers the floating chat head service, the keyboard pack screens it leads to, and the settings
 * switches that turn it and single apps on and off. Robolectric shadows provide the package
 * manager, usage stats and window manager: inFront installs a messaging package and makes it the
 * latest used, and chatHead finds the overlay among the windows. The first test is one long path
 * whose steps build on each other: the chat head opens HomeScreenforKB, the pack lists switch
 * packs, a grid tap sends a sticker to the app in front, and a settings switch finally hides the
 * chat head.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvario.android.swyftapi.activities.NewSettings;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.keyboard.ActivePackListActivityKB;
import com.welvario.android.swyftapi.keyboard.AllPackListActivityKB;
import com.welvario.android.swyftapi.keyboard.HomeScreenforKB;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadKeyboardTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Installs a supported messaging app and puts it in front (the usage stats' latest). */
    private void inFront(String pkg) {
        // The package is installed in the shadow package manager, then a daily usage entry
        // covering the last five seconds and last used now is added for it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 5000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private boolean chatHeadServiceStarted() {
        // Checks every service started on the application by component class name; intents without
        // a component are skipped.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(ServiceFloating.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The overlay the service added, or null (activities' windows are skipped). */
    private View chatHead() {
        // Returns the first ImageView among the windows held by the shadow window manager.
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof ImageView) {
                return view;
            }
        }
        return null;
    }

    /**
     * Reads the pack name from a keyboard activity's title text view.
     */
    private static String packName(Activity kb) {
        return ((TextView) kb.findViewById(R.id.textViewPackName)).getText().toString();
    }

    private NewSettings settings() {
        // The "from" extra "app" is the value the home menu's settings entry passes.
        return TestSupport.launch(NewSettings.class, new Intent(app, NewSettings.class).putExtra("from", "app")).get();
    }

    @Test
    public void chatHeadOpensKeyboardScreenWhoseStickersGoToAppInFront() throws Exception {
        TestSupport.start();
        // start() alone is enough for the chat head service to have been started.
        assertTrue(chatHeadServiceStarted());
        inFront("com.whatsapp");
        // The clicked pack id decides which pack the keyboard screen first shows, here BRAVO PACK.
        Prefrences.set(app, Prefrences.KEY_clickedPackId, "pk_bravo");
        // The service is created directly through Robolectric so its overlay is added to the
        // shadow window manager.
        Robolectric.buildService(ServiceFloating.class).create();
        TestSupport.settle();
        chatHead().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The activity is started from the service's click, and the test requires its intent to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        HomeScreenforKB kb = TestSupport.launch(HomeScreenforKB.class, open).get();
        assertEquals("BRAVO PACK", packName(kb));

        // The team icon opens the active pack list, and tapping its first row reopens the keyboard
        // screen on ALPHA PACK.
        kb.findViewById(R.id.buttonTeamIcon).performClick();
        ActivePackListActivityKB list = TestSupport.launch(ActivePackListActivityKB.class, shadowOf(kb).getNextStartedActivity()).get();
        ((ListView) list.findViewById(R.id.list)).getChildAt(0).performClick();
        kb = TestSupport.launch(HomeScreenforKB.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("ALPHA PACK", packName(kb));

        // Edit: every pack, a tap switches one; Back returns to the KB list with the icon
        list.findViewById(R.id.buttonEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AllPackListActivityKB all = TestSupport.launch(AllPackListActivityKB.class, edit).get();
        ((ListView) all.findViewById(R.id.list)).getChildAt(1).performClick();
        assertEquals("true", Prefrences.get(app, "KEY_DATASET_CHANGED"));
        assertEquals(0, DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(app).getAllPacks(), new Pack()).get(1).getActive());
        all.onBackPressed();
        // Back starts the keyboard list again with the same "icon" extra the edit intent carried.
        assertEquals(edit.getStringExtra("icon"), shadowOf(all).getNextStartedActivity().getStringExtra("icon"));

        GridView grid = (GridView) kb.findViewById(R.id.gridView);
        // kb is the keyboard screen opened from the list; tapping its first sticker must start an
        // ACTION_SEND aimed at the package in front with a stream extra, and waitForNextActivity
        // covers a start that happens after the click returns.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = TestSupport.waitForNextActivity(kb);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // That app switched off in the settings: the next check hides the chat head.
        settings().findViewById(R.id.appsContainer).findViewWithTag("com.whatsapp").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(chatHead());
    }

    @Test
    public void keyboardPackListWithoutPacksAsksToOpenAppFirst() {
        TestSupport.launch(ActivePackListActivityKB.class, new Intent(app, ActivePackListActivityKB.class));
        // With no packs in the fresh app, the list only shows the "open app first" toast.
        assertEquals(app.getString(R.string.kb_open_app_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchChatHeadAndApps() throws Exception {
        // as in a new process, where nothing has read a switch yet
        Field prefix = Util.class.getDeclaredField("KeyPrefix");
        // Reflection sets the private static KeyPrefix to null before the first switch call.
        prefix.setAccessible(true);
        prefix.set(null, null);
        // Disabling and then re-enabling leaves the package enabled for the settings screen below.
        Util.disableapp(app, "com.whatsapp");
        assertFalse(Util.isappEnabled(app, "com.whatsapp"));
        Util.enableapp(app, "com.whatsapp");

        // Two supported packages are made present so the settings list shows two app switches.
        inFront("com.whatsapp");
        inFront("com.viber.voip");
        NewSettings settings = settings();
        CompoundButton chatHeadSwitch = (CompoundButton) settings.findViewById(R.id.switchChatHead);
        assertTrue(chatHeadSwitch.isChecked());
        // Turning the chat head switch off stops ServiceFloating, and a later startChatHeadService
        // starts nothing while it stays off.
        chatHeadSwitch.performClick();
        assertEquals(ServiceFloating.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Util.startChatHeadService(app);
        assertFalse(chatHeadServiceStarted());

        View apps = settings.findViewById(R.id.appsContainer);
        CompoundButton all = (CompoundButton) settings.findViewById(R.id.switchAllApps);
        CompoundButton whatsapp = (CompoundButton) apps.findViewWithTag("com.whatsapp");
        assertTrue(all.isChecked());
        // The all-apps switch drives the app switches: turning it off unchecks each one,
        // re-enabling a single app leaves it off, and re-enabling the other app turns it back on.
        all.performClick();
        assertFalse(whatsapp.isChecked());
        whatsapp.performClick();
        assertFalse(all.isChecked());
        ((CompoundButton) apps.findViewWithTag("com.viber.voip")).performClick();
        assertTrue(all.isChecked());
    }
}
