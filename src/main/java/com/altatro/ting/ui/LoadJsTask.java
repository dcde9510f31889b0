/*
 * Downloads the text at the inner script URL on a worker thread. Back on the main thread, it
 * stores the text in TabManagerActivity.currentTabTag and shows a short toast.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.data.AppConstants;

final class LoadJsTask extends AsyncTask {
    final TabManagerActivity activity;

    private LoadJsTask(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is never read; this constructor only lets package code reach the private
     * one.
     */
    LoadJsTask(TabManagerActivity activity, byte unused) {
        this(activity);
    }

    protected final Object doInBackground(Object[] params) {
        return this.loadJs();
    }

    protected final void onPostExecute(Object result) {
        this.showJsResult(((String) result));
    }

    private String loadJs() {
        // Whatever fetchUrlText returns is passed unchanged to onPostExecute and cast to String
        // there.
        return TabManagerActivity.fetchUrlText(AppConstants.getInnerScriptUrl());
    }

    private void showJsResult(String js) {
        super.onPostExecute(js);
        // currentTabTag is static, so the stored text is shared by every TabManagerActivity
        // instance.
        TabManagerActivity.currentTabTag = js;
        Toast.makeText(this.activity.getApplicationContext(), "Get js success.", Toast.LENGTH_SHORT).show();
    }
}
