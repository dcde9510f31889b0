/*
 * AsyncTask whose background work calls syncChannels and then getDictionaryStatus on FrdicApi and
 * discards both results. There is no onPostExecute, so the SettingFragment it holds is never
 * touched.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

import com.altatro.ting.data.FrdicApi;

/**
 * Runs syncChannels and getDictionaryStatus off the UI thread.
 */
final class LoginSyncTask extends AsyncTask<Object, Object, Object> {
    final SettingFragment fragment;

    private LoginSyncTask(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    LoginSyncTask(SettingFragment settingFragment, byte b) {
        this(settingFragment);
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return syncChannels();
    }

    private static Integer syncChannels() {
        try {
            FrdicApi.getInstance().syncChannels();
            // The getInstance result is dropped, because getDictionaryStatus is static and is
            // called on the class.
            FrdicApi.getInstance();
            FrdicApi.getDictionaryStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null always, even after an exception, so the result carries no sign of success.
        return null;
    }
}
