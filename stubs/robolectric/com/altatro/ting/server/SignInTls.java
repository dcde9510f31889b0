package com.altatro.ting.server;

import com.sun.net.httpserver.HttpsConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The TLS side of the server replacement (test-side code): a self-signed certificate for the
 * sign-in services api.weibo.com and graph.qq.com and for the app's own hosts that carry the
 * session (api.media-app.example, www.media-app.example, api.dictionary.example,
 * www.dictionary.example), made with the JDK's keytool once per JVM, and the host's trust of it, as
 * a phone trusts the services' real certificates: javax.net.ssl.trustStore names its
 * keystore, so the app's own TLS code (HttpsSetup, HttpsClientFactory) accepts it unchanged. That
 * must come before the JVM's first TLS set-up (Conscrypt keeps the default trust it found then):
 * ApiServer.start() runs first. ApiServer serves its answers with it on 127.0.0.1:443.
 */
final class SignInTls {

    private static final String[] HOSTS = {"api.weibo.com", "graph.qq.com", "api.media-app.example",
            "www.media-app.example", "api.dictionary.example", "www.dictionary.example"};
    private static final String NAME = "signin-tls.p12", PASSWORD = "signin";

    private SignInTls() {
    }

    /** The certificate's TLS set-up for an HTTPS server; the host trusts the certificate from now on. */
    static HttpsConfigurator configurator() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore());
        try {
            keys.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        // the host's first provider (Robolectric's Conscrypt): the JDK's own TLS engine fails to start
        // beside it (its EC groups are asked of Conscrypt)
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return new HttpsConfigurator(context);
    }

    /** The keystore, made on the first call in this JVM (later class loaders find it by the trust property). */
    private static File keystore() throws IOException, InterruptedException {
        String kept = System.getProperty("javax.net.ssl.trustStore");
        if (kept != null && kept.endsWith(NAME) && new File(kept).isFile())
            return new File(kept);
        String san = "SAN=dns:" + String.join(",dns:", HOSTS);
        File dir = Files.createTempDirectory("signin").toFile();
        File file = new File(dir, NAME);
        dir.deleteOnExit();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "signin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san)
                .redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0 || !file.isFile())
            throw new IllegalStateException("keytool failed: " + out);
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return file;
    }
}
