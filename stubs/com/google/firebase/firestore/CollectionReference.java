// Stand-in for Cloud Firestore's CollectionReference (not served by Maven Central): the unfiltered
// query over one collection of the data file.
package com.google.firebase.firestore;

/** A query with no filters and no limit. */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }
}
