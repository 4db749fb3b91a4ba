/*
 * Covers the launcher and the pieces it relies on. These are filling the database from the stub
 * server and choosing the tutorial or the home screen. They also include sending the install event
 * once, keeping user changes across a second sync, and turning pack JSON into asset rows. The rest
 * are creating tables from annotated classes, staying put when offline, and writing crashes to a
 * log. setUp only resets state, so each test runs TestSupport.start itself when it needs a
 * finished launch. The helper installs counts analytics bodies received after a snapshot taken
 * before that launch.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.attribution.tracker.Tracker;
import com.google.gson.Gson;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.SplashActivity;
import com.welvario.android.swyftapi.activities.TutorialScreen;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.db.TableAnnotationPK;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.ResponseAllPacks;
import com.welvario.android.swyftapi.util.AssetInfoUtil;
import com.welvario.android.swyftapi.util.Const;
import com.welvario.android.swyftapi.util.GlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFillsDatabaseThenOpensTutorialThenHome() throws Exception {
        // The server and its list of bodies outlive each test, so only bodies received after this
        // count are examined.
        int bodies = TestSupport.server().analyticsBodies().size();
        // On a fresh database the first launch opens the tutorial, with "Start" as its openText
        // extra.
        Intent first = TestSupport.start();
        assertEquals(TutorialScreen.class.getName(), first.getComponent().getClassName());
        assertEquals("Start", first.getStringExtra("openText"));
        // Exactly one downloadApp body has arrived since the snapshot, and the tracker's last
        // record is app_installed.
        assertEquals(1L, installs(bodies));
        assertEquals("app_installed", Tracker.getRecords().get(Tracker.getRecords().size() - 1)[0]);

        SwyftDBManager db = SwyftDBManager.getInstance(context);
        ArrayList<Pack> packs = DbUtil.getObjectListFromTable(db.getActivePacks(), new Pack());
        // Active packs come back with pk_alpha first and pk_mis last.
        assertEquals("pk_alpha", packs.get(0).getId());
        assertEquals("pk_mis", packs.get(packs.size() - 1).getId());
        ArrayList<Group> groups = DbUtil.getObjectListFromTable(db.getGroup("grp_a2"), new Group());
        assertEquals("Paid", groups.get(0).getType());
        assertEquals("ic3_pack_unlock_1", groups.get(0).getSKU());
        ArrayList<Asset> assets = DbUtil.getObjectListFromTable(db.getAssets("pk_alpha"), new Asset());
        // pk_alpha must have received more than three assets from the sync.
        assertTrue(assets.size() > 3);

        // With data present the second launch goes straight to HomeScreen. It adds no install
        // event to either the server bodies or the tracker records.
        Intent second = TestSupport.start();
        assertEquals(HomeScreen.class.getName(), second.getComponent().getClassName());
        assertEquals(1L, installs(bodies));
        assertEquals(1L, Tracker.getRecords().stream().filter(r -> r[0].equals("app_installed")).count());
        HomeScreen home = TestSupport.launch(HomeScreen.class, second).get();
        // The home title shows the first active pack, ALPHA PACK.
        assertEquals("ALPHA PACK", ((TextView) home.findViewById(R.id.pagerTitle)).getText().toString());
    }

    /** The analytics bodies with a downloadApp row that the stub server took after the first bodies. */
    private static long installs(int bodies) throws Exception {
        List<String> sent = TestSupport.server().analyticsBodies();
        // Only bodies from index bodies to the end are scanned. For example, with 3 bodies before
        // and 5 now, only bodies 3 and 4 are checked for the downloadApp key.
        return sent.subList(bodies, sent.size()).stream().filter(b -> b.contains("\"event\":\"downloadApp\"")).count();
    }

    @Test
    public void secondSyncKeepsSwitchedOffPackAndUnlockedGroup() throws Exception {
        TestSupport.start();
        SwyftDBManager db = SwyftDBManager.getInstance(context);
        // Switches off the second pack and marks grp_a2 Free through the lock-status preference.
        Pack bravo = DbUtil.getObjectListFromTable(db.getAllPacks(), new Pack()).get(1);
        bravo.setActive(0);
        db.updatePack(bravo);
        GlobalUtil.getInstance().savePackLockStatus(context, "grp_a2", "Free");

        // The second sync must keep both changes: the pack stays at index 1 with active 0, and
        // grp_a2 reads Free.
        TestSupport.start();
        ArrayList<Pack> packs = DbUtil.getObjectListFromTable(db.getAllPacks(), new Pack());
        assertEquals(bravo.getId(), packs.get(1).getId());
        assertEquals(0, packs.get(1).getActive());
        assertEquals("Free", DbUtil.getObjectListFromTable(db.getGroup("grp_a2"), new Group()).get(0).getType());
    }

    @Test
    public void assetsWithoutDensityAltSizesStillConvert() {
        // Two packs. The mis_sit pack's only alt size has an XXXHDPI url; the sticker pack has no
        // alt sizes at all. Both assets must still become rows.
        String json = "{\"packs\":[{\"id\":\"pk_s\",\"pack_type\":\"mis_sit\",\"groups\":[{\"group_id\":\"g_s\","
                + "\"assets\":{\"data\":[{\"id\":\"as_s\",\"url\":\"http://h/Original/s.png\","
                + "\"alt_sizes\":[{\"url\":\"http://h/XXXHDPI/s.png\",\"w\":9,\"h\":9}]}]}}]},"
                + "{\"id\":\"pk_p\",\"pack_type\":\"sticker\",\"groups\":[{\"group_id\":\"g_p\","
                + "\"assets\":{\"data\":[{\"id\":\"as_p\",\"url\":\"http://h/p.png\"}]}}]}]}";
        ArrayList<Asset> assets = AssetInfoUtil.getAssetTableList(new Gson().fromJson(json, ResponseAllPacks.class), null, context);
        assertEquals(2, assets.size());
        // The first asset's width stays 0, so its 9x9 alt size is not taken as its size.
        assertEquals(0, assets.get(0).getWidth());
        assertEquals("http://h/p.png", assets.get(1).getAssetUrl());
    }

    @TableAnnotationPK(primaryKey = "id")
    static class NoteRow {
        String id;
        List<String> notes;
    }

    @Test
    public void tableWithKeyAndUnmappedLastFieldIsCreated() {
        // An in-memory database, because the path is null, so the app's files are untouched.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(SwyftDBManager.CreateTableCommand("note_table", new NoteRow()));
        // The query runs only if the generated CREATE TABLE statement succeeded and made an id
        // column.
        assertEquals(1, db.rawQuery("select id from note_table", null).getColumnCount());
    }

    @Test
    public void offlineWithoutDataStaysWithToast() throws Exception {
        // No active network. freshApp has also reset the database, so the splash has no data to
        // fall back on.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.settle();
        // The splash must stay open, start nothing and show the no-connection toast.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashTraceGoesToErrorLogThenToEarlierHandler() throws Exception {
        // A one-element array, so the anonymous handler can record the throwable it received.
        final Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler earlier = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handed[0] = e;
            }
        };
        // This handler is installed first, so calling onCreate again wraps it.
        Thread.setDefaultUncaughtExceptionHandler(earlier);
        RuntimeEnvironment.getApplication().onCreate();
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("inner"));
        // Passes the crash to whatever default handler onCreate left installed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The log must hold the message, the "Caused By : " label and the cause's message. The
        // same throwable must then have reached the earlier handler.
        String log = new String(Files.readAllBytes(new File(Const.savedPath, "ErrorLog.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("boom"));
        assertTrue(log.contains("Caused By : "));
        assertTrue(log.contains("inner"));
        assertSame(crash, handed[0]);
    }
}
