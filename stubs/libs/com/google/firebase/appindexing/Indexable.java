/* Stand-in for Firebase App Indexing's Indexable: one typed entry (name, url, image, ... properties). */
package com.google.firebase.appindexing;

import com.google.firebase.appindexing.builders.IndexableBuilder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Indexable {

    private final String type;
    private final Map<String, Object> properties;

    public Indexable(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = new LinkedHashMap<>(properties);
    }

    String getUrl() {
        return (String) properties.get("url");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type).append('{');
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            Object v = e.getValue();
            sb.append(sb.length() > type.length() + 1 ? ", " : "").append(e.getKey()).append('=')
                    .append(v instanceof Object[] ? Arrays.toString((Object[]) v) : String.valueOf(v));
        }
        return sb.append('}').toString();
    }

    public static final class Builder extends IndexableBuilder<Builder> {

        public Builder(String type) {
            super(type);
        }
    }
}
