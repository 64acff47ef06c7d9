// Stand-in for the Play licensing library (LVL) and the licence server behind it, which cannot
// be reached here: every check is refused as not licensed. No key or setting lets one pass.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        // Replies at once on the caller's thread, where LVL calls back later from its own thread.
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
