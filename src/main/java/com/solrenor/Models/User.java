package com.solrenor.Models;

/**
 * The signed-in user, known to the server by the token that the login hands back.
 */
public class User {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
