package com.welvario.android.swyftapi.analytics;

import android.content.Context;

import com.dorvivio.swyftapisdk.network.ApiNetworkManager;
import com.dorvivio.swyftapisdk.util.NetworkConst;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.RegAnalytics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The analytics batch: events wait in analyticsList and in analytics_table until the server
 * accepts them. Both methods run on AnalyticsThread's background threads and are synchronized, so
 * an event cannot be added between a send and the clearing that follows it.
 */
public class AnalyticsUtil {

    /** Events of this process not yet accepted by the server. */
    public static final ArrayList<RegAnalytics> analyticsList = new ArrayList<>();

    /**
     * Records one event, stamped with the current time in epoch milliseconds, in the list and the table.
     */
    public static synchronized void addAnalyticsInList(Context context, String event, String stickerID, String assetType,
                                                       String from, String teamName, String teamId, String groupID,
                                                       String feedback, String interactionType)
            throws IllegalAccessException {
        RegAnalytics analytics = new RegAnalytics();
        analytics.setEvent(event);
        analytics.setStickerID(stickerID);
        analytics.setAssetType(assetType);
        analytics.setFrom(from);
        analytics.setTeamName(teamName);
        analytics.setTeamId(teamId);
        analytics.setGroupID(groupID);
        analytics.setFeedback(feedback);
        analytics.setInteractionType(interactionType);
        analytics.setTimestamp(String.valueOf(System.currentTimeMillis()));
        analyticsList.add(analytics);
        SwyftDBManager.getInstance(context).addNewAnalytics(analytics);
    }

    /**
     * Posts {"event", "interaction_type", "analytics": [rows]} to END_POINT/analytics with the SDK's
     * access token as Authorization. The rows are the given list plus the table's rows that are not
     * in it (left from earlier runs). On HTTP 200 the list and the table are emptied; otherwise (server
     * down included) both are kept for the next send.
     */
    public static synchronized void sendAnalytics(Context context, String event, String interactionType,
                                                  List<RegAnalytics> list)
            throws IOException, IllegalAccessException, InstantiationException {
        Gson gson = new Gson();
        SwyftDBManager dbManager = SwyftDBManager.getInstance(context);
        ArrayList<RegAnalytics> stored = DbUtil.getObjectListFromTable(dbManager.getAllAnalytics(), new RegAnalytics());

        // A table row equal to a list entry is that entry's own copy; each list entry cancels one row.
        List<String> pending = new ArrayList<>();
        JsonArray rows = new JsonArray();
        for (RegAnalytics analytics : list) {
            pending.add(gson.toJson(analytics));
            rows.add(gson.toJsonTree(analytics));
        }
        for (RegAnalytics analytics : stored) {
            if (!pending.remove(gson.toJson(analytics))) {
                rows.add(gson.toJsonTree(analytics));
            }
        }

        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("interaction_type", interactionType);
        body.add("analytics", rows);

        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConst.END_POINT
                + AnalyticsConst.ANALYTICS_PATH).openConnection();
        int status;
        try {
            connection.setConnectTimeout(NetworkConst.CONNECTION_TIMEOUT);
            connection.setReadTimeout(NetworkConst.READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String token = ApiNetworkManager.getAccessToken();
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
        } catch (IOException e) {
            // server down: the batch is kept, and the attribution events after it still go
            status = -1;
        } finally {
            connection.disconnect();
        }

        if (status == HttpURLConnection.HTTP_OK) {
            list.clear();
            dbManager.deleteAnalyticsData();
        }
    }
}
