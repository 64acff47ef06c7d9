// Stand-in for the Play licensing library (LVL), which is not served: the policy type and the
// response codes that LicenseCallback names.
package com.google.android.vending.licensing;

public interface Policy {
    /**
     * 256 is the value LVL gives LICENSED; LVL's NOT_LICENSED is 561.
     */
    int NOT_LICENSED = 256;
    int RETRY = 291;
}
