/*
 * Starts the main screen on its home page and drives the home fragment's views: which cards show
 * for three items, each card's popup menu, and the shortcut that changes page. The menu helper
 * finds the newest popup window through the window manager shadow, clicks one of its list entries
 * and returns whatever intent that started.
 */
package ddt.material.icon.pack.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;

/** Home over MainActivity: the item cards, their menus and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	MainActivity activity;
	View home;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Discards one started intent left over from launch so each test reads only intents from
		// its own clicks.
		shadowOf(activity).getNextStartedActivity();
		home = activity.getFragmentManager().findFragmentByTag("home").getView();
	}

	@Test
	public void threeItemsShowThreeCards() {
		int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};
		for (int i = 0; i < cards.length; i++) {
			// With three items only the first three of the ten cards are visible and the rest are
			// GONE.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, home.findViewById(cards[i]).getVisibility());
		}
		home.findViewById(R.id.btn_expand).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The cards sit in the panel that btn_expand opens.
		assertTrue(home.findViewById(R.id.card3).isShown());
	}

	/** Opens a card's popup menu, clicks its entry at index item and returns the intent it starts. */
	private Intent menu(int button, int item) {
		home.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		// Each popup adds a window, so the last view in the list is the one just opened.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView list = find(views.get(views.size() - 1));
		// Clicks the popup's list at position item, as a touch on that entry would.
		list.performItemClick(list, item, 0);
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Depth-first search returning the first ListView under v, or null when there is none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	@Test
	public void cardMenuSendsItsOwnItem() {
		String[] links = activity.getResources().getStringArray(R.array.home_link);
		// Button2 is expected to use home_link[1] and Button3 home_link[2], so each card's menu
		// sends its own entry; menu entry 1 shares through a chooser around ACTION_SEND.
		Intent play = menu(R.id.Button2, 0);
		assertEquals("https://play.google.com/store/apps/details?id=" + links[1], play.getDataString());
		Intent share = menu(R.id.Button3, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + links[2]));
	}

	@Test
	public void shortcutSwitchesPageThroughDrawer() {
		home.findViewById(R.id.actions_apply).performClick();
		ShadowLooper.idleMainLooper();
		// The shortcut is expected to go through the drawer, so selectedId, the drawer selection,
		// the title and the launcher fragment all change together.
		assertEquals(200L, (long) activity.selectedId);
		assertEquals(200L, activity.drawer.getCurrentSelection());
		assertEquals(activity.getString(R.string.drawer_launcher), String.valueOf(activity.actionBar.getTitle()));
		assertNotNull(activity.getFragmentManager().findFragmentByTag("launcher"));
	}
}
