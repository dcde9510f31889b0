/*
 * Raw AsyncTask holding a SettingFragmentView. Its background step calls FrdicApi's syncChannels
 * and then getDictionaryStatus, in that order.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

import com.altatro.ting.data.FrdicApi;

/**
 * Syncs channels, then fetches the dictionary status, discarding both; without onPostExecute
 * nothing on screen changes.
 */
final class SettingLoginSyncTask
extends AsyncTask {
    final SettingFragmentView settingView;

    private SettingLoginSyncTask(SettingFragmentView settingFragmentView) {
        this.settingView = settingFragmentView;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    SettingLoginSyncTask(SettingFragmentView settingFragmentView, byte unused) {
        this(settingFragmentView);
    }

    /**
     * Always returns null; any exception is printed and swallowed, so callers never learn the sync
     * failed.
     */
    private static Integer syncChannels() {
        try {
            // If syncChannels throws, the status call is skipped, because both calls sit in one
            // try block.
            FrdicApi.getInstance().syncChannels();
            // Only the getInstance result is discarded; getDictionaryStatus is reached through the
            // class.
            FrdicApi.getInstance();
            FrdicApi.getDictionaryStatus();
            return null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return SettingLoginSyncTask.syncChannels();
    }
}
