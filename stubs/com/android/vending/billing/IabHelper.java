// Stand-in for the Play Store in-app billing helper (IabHelper): the store's billing service is not
// rebuilt. Setup succeeds only where the Play Store package (com.android.vending) is installed; a
// purchase never completes unless a test has called setTestPurchasesComplete(true).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class IabHelper {
	public static final String STORE_PACKAGE = "com.android.vending";
	private static boolean purchasesComplete;
	private final Context context;
	private boolean setupDone;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(boolean success);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean completed, String sku);
	}

	public IabHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Test hook: lets purchases complete (they never do otherwise). */
	public static void setTestPurchasesComplete(boolean complete) {
		purchasesComplete = complete;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		try {
			context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
			setupDone = true;
		} catch (PackageManager.NameNotFoundException e) {
			setupDone = false;
		}
		listener.onIabSetupFinished(setupDone);
	}

	public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(setupDone && purchasesComplete, sku);
	}
}
