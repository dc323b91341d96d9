// Stand-in for Google's licensing library (LVL) LicenseCheckerCallback: the answer of a check.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();
}
