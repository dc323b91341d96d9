// Stand-in for Google's licensing library (LVL) LicenseChecker: there is no licensing service and
// no public key here, so no answer can be verified and every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
    private final Handler handler;

    public LicenseChecker(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Answers later on the main thread, as the service would. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow();
            }
        });
    }
}
