/*
 * A screen with a toolbar and a list of donation options, talking to the billing helper. A tap
 * buys the SKU at the same index in donate_skus, and a snackbar shows how the purchase ended.
 * Billing setup runs alongside the list, and a setup failure is recorded and closes the screen.
 */
package ddt.material.icon.pack.util.iab;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.IabHelper;

import ddt.material.icon.pack.R;
import material.icon.pack.util.SettingsPrefs;

/**
 * Lists the donation options (donate_items, bought as donate_skus) and buys the chosen one. When
 * billing cannot be set up it sets the IAB error flag, which MainActivity shows once, and finishes.
 */
public class DonateActivity extends AppCompatActivity {
	/**
	 * Created in onCreate and used later by the list's click listener, so each purchase goes
	 * through the helper whose setup onCreate started.
	 */
	IabHelper billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.drawer_donate);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// startSetup reports through a callback; the list below is wired up right after this call
		// returns, without waiting for that callback.
		billing = new IabHelper(this);
		billing.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(boolean success) {
				if (!success) {
					SettingsPrefs.setIabError(DonateActivity.this, true);
					finish();
				}
			}
		});

		// Final so the anonymous listener can read it. Rows are matched to SKUs by position only,
		// so donate_skus must follow donate_items' order and be at least as long: tapping the
		// second row buys skus[1].
		final String[] skus = getResources().getStringArray(R.array.donate_skus);
		ListView list = (ListView) findViewById(R.id.donate_list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.donate_items)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				billing.launchPurchaseFlow(DonateActivity.this, skus[position], new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(boolean completed, String sku) {
						// The snackbar hangs on the window's content view; the completed flag
						// picks the thanks or the not-completed message.
						Snackbar.make(findViewById(android.R.id.content),
								completed ? R.string.donate_thanks : R.string.donate_not_completed,
								Snackbar.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
