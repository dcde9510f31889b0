/*
 * Background sender for SuggestionActivity. doInBackground builds and posts the form and turns the
 * HTTP status into a Boolean. onPostExecute dismisses the activity's spinner, if set, and reports
 * the outcome.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.R;
import com.altatro.ting.data.AppConstants;
import com.altatro.ting.data.FrdicApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the form fields "email" and "content" (UTF-8, form-encoded) to sendSuggestionUrl. Any
 * 2xx answer counts as sent; then the form closes.
 */
final class SuggestionSendTask extends AsyncTask {
    final SuggestionActivity activity;

    SuggestionSendTask(SuggestionActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        try {
            String url = AppConstants.sendSuggestionUrl;
            // Each value is encoded on its own before joining, so an ampersand in the message
            // cannot split the body; for example, content "a b&c" becomes "a+b%26c".
            byte[] body = ("email=" + URLEncoder.encode((String) params[0], "UTF-8")
                    + "&content=" + URLEncoder.encode((String) params[1], "UTF-8")).getBytes("UTF-8");
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            // setDoOutput lets getOutputStream send a request body.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            con.setRequestProperty("User-Agent", FrdicApi.userAgent);
            // The auth header is computed from the same URL that the request goes to.
            con.setRequestProperty("Authorization", FrdicApi.buildAuthHeader(new URI(url)));
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode waits for the server's answer; for example, 200 or 204 give true,
            // while 404 or 500 give false.
            int status = con.getResponseCode();
            con.disconnect();
            return Boolean.valueOf(status >= 200 && status < 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    protected final void onPostExecute(Object result) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if (((Boolean) result).booleanValue()) {
            Toast.makeText(this.activity, this.activity.getString(R.string.suggestion_sent), Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            // On failure the form stays open with its text, so the user can press send again.
            Toast.makeText(this.activity, this.activity.getString(R.string.suggestion_send_failed), Toast.LENGTH_LONG).show();
        }
    }
}
