/*
 * Opens the main screen, switches to the contact page through the drawer, and checks that the
 * floating button mails the typed message to the app's address through a chooser and that a social
 * link opens its URL.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;

/** The contact page opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

	@Test
	public void fabMailsTheMessageAndLinksOpenTheirUrls() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drawer id 603 is expected to show the fragment tagged contact; the one-second idle lets
		// the page switch finish.
		activity.drawer.setSelection(603L, true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Drops intents started during launch so the next one read comes from the button.
		shadowOf(activity).clearNextStartedActivities();
		View page = activity.getFragmentManager().findFragmentByTag("contact").getView();
		View fab = activity.findViewById(R.id.fab_contact);
		assertEquals(View.VISIBLE, fab.getVisibility());
		((EditText) page.findViewById(R.id.editText)).setText("Hello");
		fab.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped inside the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{activity.getString(R.string.app_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
		page.findViewById(R.id.social_twitter).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(activity.getString(R.string.app_twitter), link.getDataString());
	}
}
