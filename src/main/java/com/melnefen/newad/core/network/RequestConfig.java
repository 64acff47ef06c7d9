/*
 * Holds one request's context, method code, url and parameters. It turns the parameters into
 * either a URL query string or a list of Apache name-value pairs.
 */
package com.melnefen.newad.core.network;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求配置: method 6 is GET, 8 is POST
 */
public class RequestConfig {

	/**
	 * The result reported when the request gives no body.
	 */
	public static final String defaultResult = "";

	public Context context;
	public int method;
	public String url;
	public Map<String, String> params;

	/**
	 * "?name=value&..." URL-encoded in UTF-8, or "" without params.
	 */
	public String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Only the first pair gets '?' and each later one gets '&'. For example, {a=1, b=x y}
			// becomes "?a=1&b=x+y", because URLEncoder writes a space as '+'. Pairs follow the
			// map's iteration order.
			query.append(query.length() == 0 ? '?' : '&')
					.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	public List<NameValuePair> buildNameValuePairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map gives an empty list, never null.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		return pairs;
	}
}
