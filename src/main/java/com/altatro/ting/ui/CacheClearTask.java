package com.altatro.ting.ui;

import android.os.AsyncTask;

final class CacheClearTask extends AsyncTask {
    final ReaderActivity reader;

    private CacheClearTask(ReaderActivity activity) {
        reader = activity;
    }

    CacheClearTask(ReaderActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return clearCache((String[]) params);
    }

    private String clearCache(String... uuid) {
        try {
            // Only uuid[0] is fetched, and the result of the call is ignored.
            com.altatro.ting.data.FrdicApi.getInstance().fetchMediaSentence(uuid[0]);
        } catch (Exception e) {
            // On failure cacheClearTask is cleared; the task still returns null either way.
            reader.cacheClearTask = null;
            e.printStackTrace();
        }
        return null;
    }
}
