/*
 * Stand-in for an attribution tracker SDK, which can't be had here: it sends nothing and keeps
 * in memory what it is given, in order, so tests can read it through getRecords().
 */
package com.attribution.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {

    private static final List<String[]> records = new ArrayList<>();

    private Tracker() {
    }

    /** Recorded as {"configure", appId}. */
    public static synchronized void configure(Context context, String appId) {
        records.add(new String[]{"configure", appId});
    }

    /** Recorded as {name, value}. */
    public static synchronized void sendEvent(String name, String value) {
        records.add(new String[]{name, value});
    }

    /** A copy of everything recorded so far, oldest first. */
    public static synchronized List<String[]> getRecords() {
        return new ArrayList<>(records);
    }
}
