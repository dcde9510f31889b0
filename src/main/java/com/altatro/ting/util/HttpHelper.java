package com.altatro.ting.util;

import com.altatro.ting.data.FrdicApi;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * GETs an API url with the app's headers and hands the body to a sync task. Failures, an error
 * status among them, come back as unchecked exceptions whose message holds the status.
 */
public final class HttpHelper
{
    public static void fetch(final String url, final BaseSyncTask task)
    {
        fetchWithUserAgent(url, task, FrdicApi.userAgent);
    }

    public static void fetchWithUserAgent(final String url, final BaseSyncTask task, final String userAgent)
    {
        final String response;
        try
        {
            final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", userAgent);
            con.setRequestProperty("EudicUserAgent", userAgent);
            con.setRequestProperty("Authorization", FrdicApi.buildAuthHeader(new URI(url)));
            con.setRequestMethod("GET");
            con.connect();
            FrdicApi.checkResponse(con);
            response = IoUtils.readText(con.getInputStream());
        } catch (final Exception e)
        {
            throw new RuntimeException(e.toString(), e);
        }
        task.handleResponse(response);
    }
}
