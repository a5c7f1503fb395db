// Stand-in for Cloud Firestore's EventListener (not served by Maven Central): receives a snapshot
// listener's result.
package com.google.firebase.firestore;

/** Called with a value and a null error, or a null value and the error. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
