// Stand-in for Firebase Authentication's FirebaseUser (not served by Maven Central): the user a
// sign-in gives.
package com.google.firebase.auth;

/** A signed-in user's id and whether it is anonymous. */
public class FirebaseUser {
    private final String uid;
    private final boolean anonymous;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
