/*
 * Stand-in for the Weibo Android SDK's com.weibo.sdk.android.sso.SsoHandler (single sign-on
 * through the installed Weibo app). No Weibo service is rebuilt: authorize() hands the listener a
 * token of its own, for one Weibo account kept per device, so the app's open-id login then runs
 * against its own server.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private static final String EXPIRES_IN = "86400";
    private final Activity activity;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
    }

    /**
     * The answer arrives on the main thread after this returns, as it would from the Weibo app.
     */
    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sso", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
            prefs.edit().putString("uid", uid).commit();
        }
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", EXPIRES_IN);
        values.putString("uid", uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The real handler reads the Weibo app's answer here; this one answered in authorize().
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
