/*
 * Installs a process-wide default socket factory on HttpsURLConnection, which then applies to
 * every later connection that sets none of its own.
 */
package com.altatro.dict.util;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Prepares HttpsURLConnection before an https call: a TLS socket factory with the system's
 * trusted certificates.
 */
public final class HttpsSetup {
    public static void prepare() {
        try {
            // Null key managers, trust managers and random source make init use the platform
            // defaults.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
