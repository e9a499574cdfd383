package cn.com.ixratra.sepreader.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient that the service requests share (pooled, thread safe, 15 s timeouts, plain http: the
 * platform's own org.apache.http.conn.ssl classes hide httpclient's TLS ones).
 */
public class HttpClientHander1 {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build());
			manager.setDefaultMaxPerRoute(10);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(15000).build();
			httpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
