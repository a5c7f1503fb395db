// Stand-in for Cloud Firestore's DocumentSnapshot (not served by Maven Central): one document of
// the data file, its fields converted as Firestore gives them (Map, List, Long, Double, String).
package com.google.firebase.firestore;

import java.util.Map;

/** A document's id and its top-level fields. */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return fields.get(field);
    }

    /** Throws ClassCastException when the field holds something other than a string. */
    public String getString(String field) {
        return (String) fields.get(field);
    }

    public boolean contains(String field) {
        return fields.containsKey(field);
    }
}
