/*
 * Base wallpaper engine that runs a license check when the engine is created. onCreate calls
 * initLicenseCheck, which builds a LicenseChecker with a LicenseCallback and starts checkAccess.
 * The callback reports back through handleLicenseResult, which passes the result to the renderer
 * and, when not licensed, stops the wallpaper service. onDestroy releases the checker before the
 * parent engine shuts down.
 */
package com.melvinia.wallpaper.pro;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;

import com.a.a.a.a.u;
import com.melvinia.settings.GlobalData;
import com.melvinia.wallpaper.free.E3dWallpaperEngine;
import com.melvinia.wallpaper.free.E3dWallpaperService;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class LicensedWallpaperEngine extends E3dWallpaperEngine {
    private LicenseCheckerCallback callback;
    private LicenseChecker licenseChecker;
    /**
     * The service, kept with its concrete type, supplies contexts and is the target of the stop
     * calls.
     */
    final E3dWallpaperService service2;
    // 混淆用的盐值，替换为应用自己的随机字节
    private byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // register local key here！
    private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3DS4CrhSsTscNty4P2A5rK88zLkV5/Ox5aqm7JZrmdCxLyAITzVzIlpIs0wRijYNdQFLu+G3thgLDolIoCctfj2z7cp94fOtfzHrEWjE65y70qevZKlBpbhfRVwMySVL2+TeMOPTW/7kJCsDbnKFGGfYjlYu331dk9uYzFvrnWKiHoNemYFFYJkOqR3rU+tpaOXSil8O4XMycOBrwk1maWP7LC310mdOBT+LUC6XFiiFthRRPcKhJPUlumsXXVoRT8j2scJuL9mfRlPz37CPiHHS9jkbwqJuIkfpyGQv+pkjceOqRdmzhaopLfiEHZRUb3C3b5VhtXg7isIaMv6sSwIDAQAB";
    // 混淆器
    private AESObfuscator obfuscator;
    // 设备ID
    private String deviceId;
    /**
     * Counted up by LicenseCallback on retry results and reset to 0 after each check starts.
     */
    int retryCount;
    private final int maxRetries = 10;

    public LicensedWallpaperEngine(E3dWallpaperService service) {
        super(service);
        service2 = service;
    }

	/**
	 * The salt, package name and device id together key the encoding of stored license responses,
	 * tying them to this app on this device.
	 */
	private void initLicenseCheck() {
		// 获取设备ID
        deviceId = Settings.Secure.getString(service2.getContentResolver(),Settings.Secure.ANDROID_ID);
        // 用于编解码ＬＶＬ服务器响应报文
        obfuscator = new AESObfuscator(salt, service2.getPackageName(), deviceId);
        callback = new LicenseCallback(this);
        licenseChecker = new LicenseChecker(service2, new u(service2,obfuscator), publicKey);
		licenseChecker.checkAccess(callback);
		retryCount=0;
	}

	/**
	 * Called from LicenseCallback; the renderer is told only if it already exists, so a result
	 * that arrives earlier is not kept there.
	 */
	protected void handleLicenseResult(boolean licensed) {
		//update Renderer license verify result
		if(renderer!=null){
			renderer.setLicensed(licensed);
		}
		//if check not licensed stop Wallpaper
		if(!licensed){
			// Both stopSelf and stopService target the wallpaper service, so it shuts down when
			// the check fails.
			service2.stopSelf();
			Intent intentLvl = new Intent(service2, E3dWallpaperService.class);
			service2.stopService(intentLvl);
		}
	}

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // The check starts only after the parent engine has finished its own setup.
        initLicenseCheck();
        if(GlobalData.debugLogging ){
        	Log.d("E3dEngine","E3dEngine onCreate()");
        	Log.d("E3dEngine", "E3dEngine "+surfaceHolder.toString());
        }
    }

    @Override
    public void onDestroy() {
        // licenseChecker is created in onCreate, so this relies on onCreate having run; it is
        // released before the parent engine's teardown.
        licenseChecker.onDestroy();
		if(GlobalData.debugLogging){
			Log.d("E3dEngine","E3dEngine onDestroy()");
		}

        super.onDestroy();
    }

}
