/*
 * Plain session holder with public fields and matching getters; nothing here sets the fields, so
 * they are filled from outside.
 */
package com.altatro.ting.io.model;

/**
 * The session sent back by login, register and open-id login.
 */
public class LoginResponse {
    public String userid;

    public String token;

    public String username;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
