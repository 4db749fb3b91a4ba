package com.welvario.android.swyftapi.util;

import android.content.Context;

import com.attribution.tracker.Tracker;

/**
 * Install attribution and conversion events, sent through the attribution tracker.
 */
public class KochavaUtilities {

    /**
     * Starts attribution for this app under the given tracker app id.
     */
    public static void KtrackerInitializeAttribution(Context context, String appId) {
        Tracker.configure(context.getApplicationContext(), appId);
    }

    /**
     * Sends one named event with its value, e.g. ("asset_sent", "true").
     */
    public static void SendEvent(Context context, String eventName, String data) {
        Tracker.sendEvent(eventName, data);
    }
}
