// Stand-in for the Play licensing library (LVL), which is not served: the obfuscator is only
// handed to the policy, and the stand-in checker has no server reply to decode.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
