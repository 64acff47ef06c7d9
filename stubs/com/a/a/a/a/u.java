// Stand-in for the licensing policy that ships with the Play licensing library (LVL), which is
// not served; the stand-in checker refuses whatever policy it is given.
package com.a.a.a.a;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;

public class u implements Policy {
    public u(Context context, AESObfuscator obfuscator) {
    }
}
