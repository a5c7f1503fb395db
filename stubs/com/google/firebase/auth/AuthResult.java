// Stand-in for Firebase Authentication's AuthResult (not served by Maven Central): the result of a
// sign-in.
package com.google.firebase.auth;

/** Holds the user that signed in. */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
