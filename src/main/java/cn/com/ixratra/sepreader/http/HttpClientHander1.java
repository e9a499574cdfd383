package cn.com.ixratra.sepreader.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * The one HttpClient that the service requests share (pooled, thread safe, 15 s timeouts).
 */
public class HttpClientHander1 {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(15000).build();
			httpClient = HttpClients.custom().setDefaultRequestConfig(config).setMaxConnPerRoute(10)
					.setMaxConnTotal(20).build();
		}
		return httpClient;
	}
}
