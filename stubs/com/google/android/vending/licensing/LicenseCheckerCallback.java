// Stand-in for the Play licensing library (LVL), which is not served: the callback it reports to.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
