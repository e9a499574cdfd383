/*
 * Stand-in for the Mato network-acceleration SDK's HTTP hooks (not served and not rebuilt): each
 * call goes straight to the plain request it wraps.
 */
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
