// Stand-in for Cloud Firestore's ListenerRegistration (not served by Maven Central): the handle that
// stops a snapshot listener.
package com.google.firebase.firestore;

/** remove() stops the listener's pending delivery. */
public interface ListenerRegistration {
    void remove();
}
