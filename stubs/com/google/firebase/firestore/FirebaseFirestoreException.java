// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served by Maven Central): the
// error of a query whose data file cannot be read.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/** A failed query. */
public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
