package com.melnefen.newad.core.network;

/**
 * 请求回调: called once with the response body or RequestConfig.defaultResult
 */
public interface RequestCallback {

	/**
	 * Implementations get one call per request; RequestConfig.defaultResult stands for a missing
	 * body.
	 */
	void onResult(String result);
}
