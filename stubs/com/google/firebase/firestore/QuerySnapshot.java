// Stand-in for Cloud Firestore's QuerySnapshot (not served by Maven Central): the documents a
// query matched.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** The matched documents, in id order. */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    /** A new list each call, as the real one gives, so callers may sort it. */
    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }
}
