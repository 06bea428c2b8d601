package com.lorsalix.shiyu.stubs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stands in for DNS and TLS of hosts the code names in fixed https URLs (for example
 * WeixinLinkClient.DEFAULT_BASE): an https URL whose host was routed here opens the same path on
 * a local http stand-in instead; every other URL keeps the JDK's own handler. Routes live in
 * system properties ("shiyu.route.&lt;host&gt;") so each Robolectric sandbox sees the same ones.
 */
public final class LocalHosts {
  private static final String PREFIX = "shiyu.route.";

  private LocalHosts() {}

  /** Sends https://host/... to base + "/..." (base such as "http://127.0.0.1:1234"). */
  public static synchronized void route(String host, String base) {
    install();
    System.setProperty(PREFIX + host, base);
  }

  public static synchronized void unroute(String host) {
    System.clearProperty(PREFIX + host);
  }

  private static void install() {
    if (System.getProperty(PREFIX + "installed") != null) return;
    final URL builtIn;
    try {
      builtIn = new URL("https://localhost/");
    } catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
    URLStreamHandler handler = new URLStreamHandler() {
      @Override protected URLConnection openConnection(URL url) throws IOException {
        String base = System.getProperty(PREFIX + url.getHost());
        // Same protocol as the context URL: the new URL keeps the built-in https handler.
        if (base == null) return new URL(builtIn, url.toExternalForm()).openConnection();
        return new URL(base + url.getFile()).openConnection();
      }
    };
    URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
    System.setProperty(PREFIX + "installed", "true");
  }
}
