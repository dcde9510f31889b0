package com.altatro.ting.util;

import android.content.Context;

import com.altatro.ting.data.FrdicApi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Executes a prepared request and reads its body as text.
 */
public final class HttpResponseReader
{
    private static Context appContext;

    public static void init(final Context context)
    {
        appContext = context;
    }

    /**
     * Returns the body on status 200, otherwise null.
     */
    public static String read(final HttpUriRequest request) throws IOException
    {
        final HttpClient client = new DefaultHttpClient();
        request.addHeader("User-Agent", FrdicApi.userAgent);
        request.addHeader("EudicUserAgent", FrdicApi.userAgent);
        final HttpResponse response = client.execute(request);
        final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        if (response.getStatusLine().getStatusCode() == 200)
        {
            return body;
        }
        return null;
    }
}
