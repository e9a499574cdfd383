// Stand-in for the Mato APM instrumentation (not served): passes each call straight through, measuring nothing.
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpInstrumentation {
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
