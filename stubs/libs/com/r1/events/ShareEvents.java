/*
 * Stand-in for a partner's share-event sender, which can't be had here: it sends nothing and
 * keeps in memory the sender of each share, in order, so tests can read it through getSent().
 */
package com.r1.events;

import java.util.ArrayList;
import java.util.List;

public final class ShareEvents {

    private static final List<String> sent = new ArrayList<>();

    private ShareEvents() {
    }

    /** Records one share reported by the app with this package name. */
    public static synchronized void send(String packageName) {
        sent.add(packageName);
    }

    /** A copy of the package names of all shares recorded so far, oldest first. */
    public static synchronized List<String> getSent() {
        return new ArrayList<>(sent);
    }
}
