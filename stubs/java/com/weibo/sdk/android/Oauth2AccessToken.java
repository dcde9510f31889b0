/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.Oauth2AccessToken: an access token
 * and the time it expires.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime = 0;

    /**
     * expiresIn is in seconds from now; null or "0" means no expiry.
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        if (token != null) {
            this.token = token;
        }
        if (expiresIn != null && !expiresIn.equals("0")) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public boolean isSessionValid() {
        return token.length() > 0
                && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
