// Stand-in for the analytics SDK's hit builder (not served by any registry here): it builds the event's fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("hitType", "event");
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        builder.fields.put("value", String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
