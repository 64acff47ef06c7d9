/*
 * Runnable that sends one HTTP request described by a RequestConfig. It hands the response body,
 * or a default string, to an optional callback. It checks connectivity first, builds a GET or POST
 * from the config and reads the body only on status 200. When a callback is set, it is called
 * exactly once per run, on the thread running the task.
 */
package com.melnefen.newad.core.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class HttpRequestTask implements Runnable {
	final RequestConfig config;
	private HttpClient httpClient;
	private RequestCallback callback;

	HttpRequestTask(RequestConfig config, RequestCallback callback) {
		this.config = config;
		this.callback = callback;
	}

	public void run() {
		// The result starts as the default, so no network, a non-200 status and an exception all
		// report the same value.
		String result = RequestConfig.defaultResult;

		// Without a network the default is reported at once and no client is created.
		if(!NetworkUtils.isNetworkAvailable(config.context)) {
			if(null != callback) {// 回调
				callback.onResult(result);
			}
			return;
		}
		
		try {
			HttpUriRequest request = null;
			// Method 6 appends the encoded params to the URL as a GET. Method 8 sends them in a
			// POST as a UTF-8 URL-encoded form body.
			if(config.method == 6) {
				request = new HttpGet(config.url + config.buildQueryString(config.params));
			} else if(config.method == 8) {
				HttpPost httpPost = new HttpPost(config.url);
				httpPost.setEntity(new UrlEncodedFormEntity(config.buildNameValuePairs(config.params), "UTF-8"));
				request = httpPost;
			}
			
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(request);
			// Only a 200 status replaces the default; the body bytes are decoded as UTF-8.
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				result = new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving the default result.
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager frees the client's connections. httpClient is
			// still null here when an exception came before the client was created.
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
			if(null != callback) {// 回调
				callback.onResult(result);
			}
		}
	}
}
