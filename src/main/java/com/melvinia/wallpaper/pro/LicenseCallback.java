/*
 * Receives license check results and turns each one into a call to engine.handleLicenseResult,
 * showing a long toast on failures. In allow, reason 256 reports licensed and 291 counts a retry
 * on the engine. Every other path reports not licensed.
 */
package com.melvinia.wallpaper.pro;

import android.widget.Toast;

import com.google.android.vending.licensing.LicenseCheckerCallback;

// check Android LVL Library for this code
class LicenseCallback implements LicenseCheckerCallback {
	/**
	 * The engine whose retryCount this callback increments; initLicenseCheck resets that count.
	 */
	final LicensedWallpaperEngine engine;

	LicenseCallback(LicensedWallpaperEngine engine){
	        this.engine=engine;
	}
	// LVL成功带回调
	@Override
	public void allow(int reason) {
		switch (reason) {
		case 256:
			engine.handleLicenseResult(true);
			break;

		// 需要反复尝试检测，超过10次视为未授权
		case 291:
			// Only after the eleventh retry reason does the count pass 10 and the wallpaper get
			// treated as unlicensed; earlier retries change nothing.
			engine.retryCount++;
			if (engine.retryCount > 10) {
				engine.handleLicenseResult(false);
				// The duration argument 1 is Toast.LENGTH_LONG.
				Toast.makeText(engine.service2.getApplicationContext(), new StringBuilder("Allowed ").append("Policy.RETRY").toString(),1).show();
			}
			break;
		default:
			engine.handleLicenseResult(false);
			Toast.makeText(engine.service2.getApplicationContext(), new StringBuilder("Allowed ").append("unknown error!").toString(),1).show();
			break;
		
		}
	}
	// LVL失败带回调 所有错误都在这里统一输出
	@Override
	public void dontAllow(int errorCode) {
		String errorString;
		switch (errorCode) {

		case 256:
			errorString = "Policy.NOT_LICENSED";

			break;
		case 291:
			errorString = "Policy.RETRY";
			break;
		default:
			errorString = "unknown error!";
		}
		// Every code, known or not, ends in the same not-licensed result; the switch only chooses
		// the toast text.
		engine.handleLicenseResult(false);
		Toast.makeText(engine.service2.getApplicationContext(),
				"dontAllow  " + errorString, 1).show();
	}
	// LVL失败带回调 所有错误都在这里统一输出
	@Override
	public void applicationError(int errorCode) {
		String errorString;
		// Codes 1 to 6 map to named error strings for the toast; any other code shows "unknown
		// error!", and all of them report not licensed.
		switch (errorCode) {

		case 1:
			errorString = "ERROR_INVALID_PACKAGE_NAME";

			break;
		case 2:
			errorString = "ERROR_NON_MATCHING_UID";
			break;
		case 3:
			errorString = "ERROR_NOT_MARKET_MANAGED";
			break;
		case 4:
			errorString = "ERROR_CHECK_IN_PROGRESS";
			break;
		case 5:
			errorString = "ERROR_INVALID_PUBLIC_KEY";
			break;
		case 6:
			errorString = "ERROR_MISSING_PERMISSION";
			break;
		default:
			errorString = "unknown error!";
		}
		engine.handleLicenseResult(false);
		Toast.makeText(engine.service2.getApplicationContext(),
				"applicationError  " + errorString, 1).show();
	}

}
