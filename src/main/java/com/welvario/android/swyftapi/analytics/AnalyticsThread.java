/*
 * Records one analytics event when run: each constructor only stores the event's fields, and run
 * may drop a delayed tab impression, then adds the event to the batch list and sends it, and
 * mirrors asset sends and app downloads to attribution events. The static changedGroupID is shared
 * by all instances and holds the group given to the most recent group constructor, which is how
 * selecting a later tab cancels an earlier pending impression.
 */
package com.welvario.android.swyftapi.analytics;

import android.content.Context;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.util.KochavaUtilities;
import com.welvario.android.swyftapi.util.R1Utilities;
import com.welvario.android.swyftapi.util.Util;

public class AnalyticsThread implements Runnable {

    private Context context = null;
    private String event = null;
    private String stickerID = null;
    private int operationNumber;
    private String assetType;
    private String from;
    private String teamName;
    private String teamId;
    private String groupID;
    private String interactionType;
    private String feedback;
    /**
     * Written by each group-constructor call and read after the one-second delay in run.
     */
    private static String changedGroupID;

    public AnalyticsThread(Context _appContext, String _event, int _opNumber, String _feedback, String interactionType) {
        this.context = _appContext;
        this.event = _event;
        this.operationNumber = _opNumber;
        this.feedback = _feedback;
        this.interactionType = interactionType;
    }


    public AnalyticsThread(Context _appContext, String _event, String _stickerID, int _opNumber, String interactionType) {
        this.context = _appContext;
        this.event = _event;
        this.stickerID = _stickerID;
        this.operationNumber = _opNumber;
        this.interactionType = interactionType;
    }

    public AnalyticsThread(Context _appContext, String _event, String _stickerID, int _opNumber, String _assetType,
                           String _from, String teamName, String teamId, String interactionType) {
        this.context = _appContext;
        this.event = _event;
        this.stickerID = _stickerID;
        this.operationNumber = _opNumber;
        this.assetType = _assetType;
        this.from = _from;
        this.teamName = teamName;
        this.teamId = teamId;
        this.interactionType = interactionType;
    }

    /**
     * Also overwrites the shared changedGroupID, so building this for another tab marks earlier
     * pending tab impressions as stale.
     */
    public AnalyticsThread(Context context, int _opNumber, String eventName, String groupID, String interactionType) {
        this.context = context;
        this.event = eventName;
        this.operationNumber = _opNumber;
        this.interactionType = interactionType;
        this.groupID = groupID;
        changedGroupID = groupID;
    }


    @Override
    public synchronized void run() {

        try {

            // Tab impressions are dropped if another tab was selected during the delay
            if (interactionType != null && interactionType.equals("tabimpression")) {
                // Example: an impression for group A sleeps; if a group-B instance is built within
                // that second, changedGroupID becomes B and A's event returns without sending. A
                // null on either side lets the event through.
                Thread.sleep(1000);
                if (changedGroupID != null) {
                    if (groupID != null) {
                        if (!changedGroupID.equals(groupID)) {
                            return;
                        }
                    }
                }
            }

            /******************** BATCH ANALYTICS ACTION PERFORM  ********************/
            if (operationNumber == AnalyticsConst.SEND_BATCH_ANALYTICS) {

                // Only SEND_BATCH_ANALYTICS operations reach the batch; other operation numbers go
                // straight to the attribution checks.
                AnalyticsUtil.addAnalyticsInList(context, event, stickerID, assetType,
                        from, teamName, teamId, groupID, feedback, interactionType);
                AnalyticsUtil.sendAnalytics(context, event, interactionType, AnalyticsUtil.analyticsList);
            }

            // Runs for every operation number, whether or not the batch step ran.
            if (Util.isKochavaEnabled(context)) {

                if (event.equals("sendAsset"))
                    KochavaUtilities.SendEvent(context, "asset_sent", "true");

                else if (event.equals("downloadApp"))
                    KochavaUtilities.SendEvent(context, "app_installed", "true");
            }

            // Read from a boolean resource, so the build decides whether asset sends also fire the
            // R1 share event.
            boolean isR1 = context.getResources().getBoolean(R.bool.isR1);

            if (isR1 && event.equals("sendAsset")) {
                R1Utilities.SendShareEvent(context);
            }

        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is printed and the rest of the event is
            // dropped.
            e.printStackTrace();
        }
    }
}
