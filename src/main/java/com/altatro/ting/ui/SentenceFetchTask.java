/*
 * Background task that calls FrdicApi.fetchMediaSentence for one uuid on behalf of a
 * ReaderActivity.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;

final class SentenceFetchTask extends AsyncTask {
    final ReaderActivity reader;

    private SentenceFetchTask(ReaderActivity activity) {
        reader = activity;
    }

    /**
     * The byte argument is ignored; this constructor only calls the private one.
     */
    SentenceFetchTask(ReaderActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The task must be started with String arguments, because the varargs array is cast to
        // String[].
        return fetchSentences((String[]) params);
    }

    private String fetchSentences(String... uuid) {
        try {
            // Only uuid[0] is fetched, and the result of the call is ignored.
            com.altatro.ting.data.FrdicApi.getInstance().fetchMediaSentence(uuid[0]);
        } catch (Exception e) {
            // On failure sentenceFetchTask is cleared; the task still returns null either way.
            reader.sentenceFetchTask = null;
            e.printStackTrace();
        }
        return null;
    }
}
