/* Stand-in for Firebase App Indexing's IndexableBuilder: collects an Indexable's properties, chained. */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexableBuilder<T extends IndexableBuilder<?>> {

    private final String type;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T set(String key, Object value) {
        properties.put(key, value);
        return (T) this;
    }

    public T setName(String name) {
        return set("name", name);
    }

    public T setUrl(String url) {
        return set("url", url);
    }

    public T setImage(String url) {
        return set("image", url);
    }

    public T setDescription(String description) {
        return set("description", description);
    }

    public T put(String key, String... values) throws FirebaseAppIndexingInvalidArgumentException {
        check(key, values);
        return set(key, values.clone());
    }

    public T put(String key, Indexable... values) throws FirebaseAppIndexingInvalidArgumentException {
        check(key, values);
        return set(key, values.clone());
    }

    private static void check(String key, Object[] values) throws FirebaseAppIndexingInvalidArgumentException {
        if (key == null || key.isEmpty() || values == null) {
            throw new FirebaseAppIndexingInvalidArgumentException("Invalid property: " + key);
        }
    }

    public final Indexable build() {
        return new Indexable(type, properties);
    }
}
