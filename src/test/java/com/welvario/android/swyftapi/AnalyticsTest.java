/*
 * Checks that analytics events built by AnalyticsThread reach the stub API server and leave the
 * analytics table, and that the home screen fills the app index with free stickers. Events are
 * read back from two places: the bodies the stub server recorded after a given count (since) and
 * the table rows whose JSON contains a given text (rows). Tests that wait on background sending
 * poll against a deadline instead of sleeping a fixed time.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.attribution.tracker.Tracker;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.gson.Gson;
import com.r1.events.ShareEvents;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.analytics.AnalyticsUtil;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.RegAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeScreenSessionEventReachesServerAndLeavesTable() throws Exception {
        TestSupport.start();
        // The count of bodies already recorded is taken before the launch, so only bodies posted
        // afterwards are searched.
        int before = TestSupport.server().analyticsBodies().size();
        TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class));
        String session = "\"interactionType\":\"startSession\"";
        // Polls every 50 ms for up to 20 s until the session event has reached the server and no
        // longer sits in the table; the assertions then report whichever condition is still unmet.
        long end = System.currentTimeMillis() + 20000;
        while (!(since(before).contains(session) && rows(session) == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(since(before).contains(session));
        assertEquals(0, rows(session));
    }

    @Test
    public void sharedStickerWhileServerDownReachesTrackersAndGoesOutWithNextSend() throws Exception {
        TestSupport.start();
        StubApiServer server = TestSupport.server();
        // The port is kept so the server can be restarted on the same address after it is stopped.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();
        try {
            // run() is called directly on the test thread, so the event is handled before the
            // assertions; with the server down it stays in the table as one row while the tracker
            // and share records are still written.
            sendAsset("as_a1_wink").run();
            assertEquals(1, rows("as_a1_wink"));
            assertEquals("asset_sent", Tracker.getRecords().get(Tracker.getRecords().size() - 1)[0]);
            assertEquals(context.getPackageName(), ShareEvents.getSent().get(0));
        } finally {
            // The restart sits in finally so a failed assertion does not leave the server stopped.
            server = StubApiServer.start(port);
        }
        AnalyticsUtil.analyticsList.clear(); // the app ended; the table keeps the event
        TestSupport.start();
        // The next send carries both the stored event and the new one, and afterwards neither
        // sticker id remains in the table.
        sendAsset("as_b1_sun").run();
        String body = server.analyticsBodies().toString();
        assertTrue(body.contains("\"stickerID\":\"as_a1_wink\"") && body.contains("\"stickerID\":\"as_b1_sun\""));
        assertEquals(0, rows("as_a1_wink") + rows("as_b1_sun"));
    }

    @Test
    public void tabImpressionSupersededWithinTheSecondIsNotSent() throws Exception {
        TestSupport.start();
        int before = TestSupport.server().analyticsBodies().size();
        // The two tab impressions run on separate threads started back to back; only the later
        // group, grp_b2, must show up in the bodies.
        Thread first = new Thread(tab("grp_b1"));
        Thread second = new Thread(tab("grp_b2"));
        first.start();
        second.start();
        // Each join waits at most 10 s, so a hung sender fails the test through the assertions
        // instead of blocking it.
        first.join(10000);
        second.join(10000);
        assertTrue(since(before).contains("\"groupID\":\"grp_b2\""));
        assertFalse(since(before).contains("\"groupID\":\"grp_b1\""));
    }

    @Test
    public void homeScreenIndexesFreeStickersAndNotPaidOnes() throws Exception {
        TestSupport.start();
        TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class));
        Map<String, ?> index = FirebaseAppIndex.getInstance().getIndexForTest();
        // The pack entry is matched by the start of its toString text, then by one of its sticker
        // names.
        String alpha = String.valueOf(index.get("http://acmestickers.example/pk_alpha"));
        assertTrue(alpha.startsWith("StickerPack{name=Alpha Pack"));
        assertTrue(alpha.contains("Sticker{name=Smile"));
        String all = index.values().toString();
        assertTrue(all.contains("Sticker{name=Sun")); // Free_With_Ad
        // Each paid sticker name must be absent from every indexed value; the name is passed as
        // the assertion message to show which one failed.
        for (String paid : new String[]{"Star", "Crown", "Gem", "Ring"}) {
            assertFalse(paid, all.contains("name=" + paid));
        }
    }

    /**
     * Builds a send-batch event for one sticker of pk_alpha, labelled "sticker" and "APP", with a
     * null last argument.
     */
    private AnalyticsThread sendAsset(String stickerId) {
        return new AnalyticsThread(context, "sendAsset", stickerId, AnalyticsConst.SEND_BATCH_ANALYTICS,
                "sticker", "APP", "Alpha Pack", "pk_alpha", null);
    }

    /**
     * Builds a tab-impression event for one group through AnalyticsThread's shorter constructor.
     */
    private AnalyticsThread tab(String groupId) {
        return new AnalyticsThread(context, AnalyticsConst.SEND_BATCH_ANALYTICS, "interaction", groupId, "tabimpression");
    }

    /**
     * Joins the bodies from index before to the end into one string; before must not exceed the
     * current count, or subList throws.
     */
    private static String since(int before) throws Exception {
        List<String> bodies = TestSupport.server().analyticsBodies();
        return bodies.subList(before, bodies.size()).toString();
    }

    /** Rows of the analytics table whose JSON contains the text. */
    private int rows(String text) throws Exception {
        // Each row is serialised with Gson and counted once if its JSON contains the text
        // anywhere, so text appearing in several fields of one row still counts that row once.
        int n = 0;
        for (RegAnalytics row : DbUtil.getObjectListFromTable(
                SwyftDBManager.getInstance(context).getAllAnalytics(), new RegAnalytics())) {
            n += new Gson().toJson(row).contains(text) ? 1 : 0;
        }
        return n;
    }
}
