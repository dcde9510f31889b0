/*
 * createDefault registers http on port 80 and https on port 443, as httpclient's
 * SchemeRegistryFactory does. The difference is that https uses Framework, which passes every
 * socket call on to the SSLSocketFactory that getSocketFactory returns.
 */
package com.altatro.ting;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The apache client's https as on a phone. The platform (android-all) carries the framework's
 * org.apache.http.conn.ssl.SSLSocketFactory, the one a phone's legacy client library uses; the host
 * takes the rest of the client from httpclient 4.5, whose default registry cannot call that class
 * (IncompatibleClassChangeError). This default registry hands the framework's factory to the 4.5
 * client through the client's own interface, so https requests run the platform's TLS and host-name
 * checks.
 */
@Implements(value = SchemeRegistryFactory.class, isInAndroidSdk = false)
public class FrameworkHttpsScheme {
  @Implementation
  protected static SchemeRegistry createDefault() {
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
    registry.register(new Scheme("https", 443, new Framework(SSLSocketFactory.getSocketFactory())));
    return registry;
  }

  static final class Framework implements SchemeLayeredSocketFactory {
    private final SSLSocketFactory factory;

    Framework(SSLSocketFactory factory) {
      this.factory = factory;
    }

    public Socket createSocket(HttpParams params) throws IOException {
      return factory.createSocket();
    }

    public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
        throws IOException {
      return factory.connectSocket(socket, remote.getHostName(), remote.getPort(),
          local == null ? null : local.getAddress(), local == null ? 0 : local.getPort(), params);
    }

    public boolean isSecure(Socket socket) {
      return factory.isSecure(socket);
    }

    public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
      return factory.createSocket(socket, host, port, true);
    }
  }
}
