/*
 * Returns a new DefaultHttpClient with default settings on every call, so callers share no client
 * state.
 */
package com.altatro.dict.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An HttpClient for https form posts; it checks certificates against the system's trusted ones.
 */
public final class HttpsClientFactory {
    public static HttpClient create() {
        return new DefaultHttpClient();
    }
}
