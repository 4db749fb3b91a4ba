/*
 * Stand-in for Firebase App Indexing's FirebaseAppIndex: keeps the on-device index in memory, one entry
 * per URL (an update replaces the entry with the same URL).
 */
package com.google.firebase.appindexing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex instance = new FirebaseAppIndex();

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            index.put(indexable.getUrl(), indexable);
        }
    }

    public synchronized void removeAll() {
        index.clear();
    }

    /** Test accessor: a copy of the index, URL to entry. */
    public synchronized Map<String, Indexable> getIndexForTest() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(index));
    }
}
