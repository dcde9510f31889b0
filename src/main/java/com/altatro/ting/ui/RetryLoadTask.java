/*
 * Background retry of the homepage load for NetWorkErrorActivity. doInBackground decides whether
 * it succeeded, and onPostExecute either moves on to TabManagerActivity or leaves the user on the
 * error screen. It uses the activity's progressDialog, if one is set, and its retryButton.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.io.model.ChannelCategory;
import com.altatro.ting.provider.CategoryContract;

/**
 * The first step of InitDataTask again: the homepage fetch, which succeeds also when categories
 * are already stored. On success the main screen opens; otherwise the retry button comes back.
 */
final class RetryLoadTask extends AsyncTask {
    final NetWorkErrorActivity activity;

    RetryLoadTask(NetWorkErrorActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        boolean loaded = FrdicApi.getInstance().fetchMediaHomepage();
        // A failed fetch still counts as loaded when the category provider holds at least one row:
        // a count of 3 gives true, and 0 gives false.
        if(!loaded) {
            Cursor cursor = this.activity.getContentResolver().query(CategoryContract.CONTENT_URI
                    , ChannelCategory.CategoryQuery.PROJECTION, null, null, "category_order ASC");
            // A null cursor leaves loaded false.
            if(cursor != null) {
                loaded = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return Boolean.valueOf(loaded);
    }

    protected final void onPostExecute(Object result) {
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if(((Boolean) result).booleanValue()) {
            this.activity.startActivity(new Intent(this.activity, TabManagerActivity.class));
            // finish() removes the error screen, so back from the main screen does not return to
            // it.
            this.activity.finish();
        }
        else {
            this.activity.retryButton.setVisibility(View.VISIBLE);
            Toast.makeText(this.activity, this.activity.getString(PrimaryResourceIds.load_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
