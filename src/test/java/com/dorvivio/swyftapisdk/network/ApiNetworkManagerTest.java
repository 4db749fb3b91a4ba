/*
 * Runs ApiNetworkManager against the stub API server. List calls fail with HTTP 401 until a token
 * is fetched; afterwards each call returns exactly the body the server gives for its path and
 * field list. getGuidelines stores the coppa flag, device IP and advertising id, and trending
 * requests send the real IP while is_coppa is 0 and N/A when it is 1. A forged token, a stopped
 * server and a token reply without access_token all end in onError. Every call answers through the
 * Result callback, whose await runs the main looper until an answer arrives.
 */
package com.dorvivio.swyftapisdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvivio.swyftapisdk.listeners.CallBack;
import com.dorvivio.swyftapisdk.model.KeyValuePair;
import com.dorvivio.swyftapisdk.util.NetworkConst;
import com.dorvivio.swyftapisdk.util.NetworkUtil;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.TestSupport;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiNetworkManagerTest {

    private Context context;
    private ApiNetworkManager api;

    @Before
    public void setUp() throws Exception {
        // The app is reset before the singleton is taken from the new context.
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        api = ApiNetworkManager.getInstance(context);
    }

    @Test
    public void tokenIsFetchedThenSentAndListCallsReturnTheirPathsBodies() throws Exception {
        Result early = new Result();
        // No token has been fetched yet, so the server refuses this call with 401.
        api.getCategoriesAsyc(early, null);
        assertTrue(early.await().error.getMessage().contains("HTTP 401"));

        // Besides returning the token, fetching it must leave the manager using it, because the
        // calls below only succeed with it.
        String token = fetchToken().body;
        assertNotNull(token);
        // This posts the same client-credentials form straight through NetworkUtil, to check that
        // the token endpoint itself answers with an access_token.
        JSONObject form = new JSONObject().put("client_id", context.getString(R.string.client_id))
                .put("client_secret", context.getString(R.string.client_secret)).put("grant_type", "client_credentials");
        ArrayList<KeyValuePair> formHeader = new ArrayList<>();
        formHeader.add(new KeyValuePair("Content-Type", NetworkConst.URL_ACCESS_TOKEN_HEADER_VALUE));
        assertTrue(NetworkUtil.sendPostRequest(NetworkConst.URL_ACCESS_TOKEN, formHeader, null, form).contains("access_token"));

        // The manager is expected to send this field list on every call below except getPacksAsyc,
        // which asks for all fields.
        String listFields = "packs,alt_sizes";
        Result r = new Result();
        api.getAllAssetsAsyc(r, null);
        // The expected body is fetched directly with the same token, so the comparison checks both
        // the path and the fields parameter the manager used.
        assertEquals(serverBody(token, "assets", listFields), r.await().body);
        api.getTrendingAssetsAsyc(r = new Result(), null);
        assertEquals(serverBody(token, "assets/trending", listFields), r.await().body);
        api.getCategoriesAsyc(r = new Result(), null);
        assertEquals(serverBody(token, "categories", listFields), r.await().body);
        api.getCategoryAsyc(r = new Result(), null, 2);
        assertEquals(serverBody(token, "categories/2", listFields), r.await().body);
        api.getCategoryAssetsAsyc(r = new Result(), null, 1);
        assertEquals(serverBody(token, "categories/1/assets", listFields), r.await().body);
        api.getPacksAsyc(r = new Result(), null);
        assertEquals(serverBody(token, "packs", "all"), r.await().body);
        // The full pack list must also carry an sku entry for the pack.
        assertTrue(r.body.contains("\"sku\":\"ic3_pack_unlock_1\""));
        api.getPackAsyc(r = new Result(), null, "pk_bravo");
        assertEquals(serverBody(token, "packs/pk_bravo", listFields), r.await().body);
        api.getPackAssetsAsyc(r = new Result(), null, "pk_alpha");
        assertEquals(serverBody(token, "packs/pk_alpha/assets", listFields), r.await().body);
    }

    @Test
    public void guidelinesAreStoredAndDeviceIpGoesOutOnlyWithoutCoppa() throws Exception {
        fetchToken();
        Result guidelines = new Result();
        api.getGuidelines(guidelines);
        // getGuidelines also needs the token, as the forged-token case shows.
        assertEquals("Success", guidelines.await().body);
        SharedPreferences prefs = context.getSharedPreferences(NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // These are the values getGuidelines writes into the network preferences file; the
        // advertising id is KEY_NA here.
        assertEquals("0", prefs.getString("is_coppa", null));
        assertEquals("127.0.0.1", prefs.getString("device_ip", null));
        assertEquals(NetworkConst.KEY_NA, prefs.getString("advertisingId", null));

        // The trailing & pins the whole parameter value. With is_coppa set to 1 the IP is replaced
        // by N/A, which is URL-encoded as N%2FA.
        assertTrue(trendingRequest().contains("device_ip=127.0.0.1&"));
        prefs.edit().putString("is_coppa", "1").commit();
        assertTrue(trendingRequest().contains("device_ip=N%2FA&"));
    }

    @Test
    public void wrongTokenAndServerDownReachOnError() throws Exception {
        // Setting a token the server does not know, without going through fetchToken, makes each
        // call below fail with 401.
        Field token = ApiNetworkManager.class.getDeclaredField("accessToken");
        token.setAccessible(true);
        token.set(api, "tok_forged");
        Result assets = new Result();
        api.getAllAssetsAsyc(assets, null);
        assertTrue(assets.await().error.getMessage().contains("HTTP 401"));
        Result packs = new Result();
        api.getPacksAsyc(packs, null);
        assertTrue(packs.await().error.getMessage().contains("HTTP 401"));
        Result guidelines = new Result();
        api.getGuidelines(guidelines);
        assertTrue(guidelines.await().error.getMessage().contains("HTTP 401"));

        StubApiServer server = TestSupport.server();
        // The port is kept so that the replacement server below and the restart in finally both
        // use the address the manager calls.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();
        try {
            // With nothing listening, the token request itself must fail.
            assertNotNull(fetchToken().error);
            Result down = new Result();
            api.getPackAssetsAsyc(down, null, "pk_alpha");
            assertNotNull(down.await().error);
            // This server answers 200 with a body that has no access_token. Reading that body
            // throws JSONException, which must still reach onError.
            HttpServer noToken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            noToken.createContext("/", ex -> {
                byte[] body = "{\"error\":\"invalid_client\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            noToken.start();
            try {
                assertTrue(fetchToken().error instanceof JSONException);
            } finally {
                noToken.stop(0);
            }
        } finally {
            // The stub server is started again on the same port so later cases find it.
            StubApiServer.start(port);
        }
    }

    private Result fetchToken() throws InterruptedException {
        Result token = new Result();
        api.getAccessTokenAsync(context.getString(R.string.client_id), context.getString(R.string.client_secret), token);
        return token.await();
    }

    private static String serverBody(String token, String path, String fields) throws Exception {
        // The token is sent as the bare Authorization value. The \\A delimiter makes Scanner
        // return the whole body as one token.
        HttpURLConnection c = (HttpURLConnection) new URL(NetworkConst.END_POINT + "/" + path + "?fields=" + fields).openConnection();
        c.setRequestProperty("Authorization", token);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private String trendingRequest() throws Exception {
        Result r = new Result();
        api.getTrendingAssetsAsyc(r, null);
        assertNotNull(r.await().body);
        List<String> requests = TestSupport.server().requests();
        // The last recorded request is the trending call just made, because the call is awaited
        // before reading.
        return requests.get(requests.size() - 1);
    }

    /** One request's outcome, waited for while the main looper runs (some calls post to it). */
    private static class Result implements CallBack {
        /**
         * Whichever callback fires first counts this down. The fields are volatile because the
         * callbacks may run on another thread.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile String body;
        private volatile Exception error;

        @Override
        public void onSuccess(String result) {
            body = result;
            done.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // The wait runs in 20 ms slices for up to 20 s. TestSupport.settle runs between slices
            // so that callbacks posted to the main looper can run; blocking on the latch alone
            // would never see them.
            long end = System.currentTimeMillis() + 20000;
            while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                TestSupport.settle();
            }
            // If time runs out, this fails with the message instead of returning an empty result.
            assertEquals("no answer in 20 s", 0, done.getCount());
            return this;
        }
    }
}
