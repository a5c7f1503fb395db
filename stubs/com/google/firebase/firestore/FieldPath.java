// Stand-in for Cloud Firestore's FieldPath (not served by Maven Central): only the document id
// path, which Query matches against the document's id.
package com.google.firebase.firestore;

/** A path naming a field; documentId() names the document's id. */
public final class FieldPath {
    static final String DOCUMENT_ID = "__name__";

    private final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    public static FieldPath documentId() {
        return new FieldPath(DOCUMENT_ID);
    }

    @Override
    public String toString() {
        return path;
    }
}
