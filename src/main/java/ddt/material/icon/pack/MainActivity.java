/*
 * Hosts the app's main screen: a toolbar, a collapsing app bar, two floating buttons and a
 * navigation drawer whose item identifiers (100 to 604) choose which fragment fills the content
 * frame or which other activity starts. Drawer clicks, back presses and incoming intents mostly go
 * through showFragment, replaceFragment and handleBack. Those methods keep the back stack, the
 * toolbar title, the selected identifier and the visibility of the two buttons in step. Several
 * steps run on Handler delays so app bar and tab animations play before fragments change. State
 * shared with other screens sits in static fields: the current activity, the current wallpaper
 * category, and the IconApplyMode and WallpaperMode flags. onCreate sends a fresh start through
 * the licence screen before showing home.
 */
package ddt.material.icon.pack;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import ddt.material.icon.pack.core.icon.IconApplier;
import ddt.material.icon.pack.core.icon.IconApplyMode;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.core.wallpaper.WallpaperMode;
import ddt.material.icon.pack.core.wallpaper.WallpaperUtils;
import ddt.material.icon.pack.dialog.IconDialog;
import ddt.material.icon.pack.dialog.ProgressDialogFragment;
import ddt.material.icon.pack.fragment.IconRequestFragment;
import ddt.material.icon.pack.fragment.IconsFragment;
import ddt.material.icon.pack.fragment.LoadingFragment;
import ddt.material.icon.pack.fragment.RetryFragment;
import ddt.material.icon.pack.fragment.WallpaperFragment;
import material.icon.pack.util.BuildUtil;
import material.icon.pack.util.SettingsPrefs;
import material.icon.pack.util.ThemePrefs;
import ddt.material.icon.pack.util.iab.DonateActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener, IconRequestFragment.RequestListener {
	/**
	 * Set in each onCreate, so it refers to the most recently created main screen; the
	 * connectivity check and the no-connection dialog here use it.
	 */
	public static Activity currentActivity;
	/**
	 * The wallpaper category last opened, which the code here always takes as the first cached
	 * category; it is saved and restored in the instance state under cacheKey.
	 */
	public static ddt.material.icon.pack.core.wallpaper.WallpaperCategory currentWallpaper;
	private AccountHeader accountHeader;
	public Drawer drawer;
	public ActionBar actionBar;
	public AppBarLayout appBar;
	public TabLayout tabs;
	public Toolbar toolbar;
	CoordinatorLayout coordinatorLayout;
	FloatingActionButton fabRequest, fabContact;
	LayoutTransition layoutTransition;
	/**
	 * True while the app bar is scrolled away by any amount, meaning a negative offset; the
	 * navigation code uses it to expand the bar again after switching screens.
	 */
	Boolean collapsed = false;
	private final String tag = "MainActivity";
	/**
	 * Taken at construction, so every transaction and dialog here uses the framework fragment
	 * manager, not the support one.
	 */
	public FragmentManager fragmentManager = getFragmentManager();
	private final String cacheKey = "list_cache";
	private Handler uiHandler = new Handler();
	private Handler delayedHandler = new Handler();
	/**
	 * Identifier of the drawer item now shown, matching the withIdentifier values below; 100 is
	 * home.
	 */
	public Long selectedId = 100L;
	public ArrayList<ddt.material.icon.pack.core.wallpaper.WallpaperCategory> wallpapers;
	/**
	 * Set when the user leaves the icons screen (id 400) through the drawer, so the next
	 * showFragment removes the tabs and delays its swap. It is cleared once that swap, or a return
	 * to home, is done.
	 */
	Boolean transitionPending = false;
	// a store value for state restore
	private String selectionKey = "state_selected";
	private String selectionTitleKey = "state_selected_title";
	private ProgressBar progressSpinner;

	/**
	 * Every MainActivity not yet destroyed: a licence refusal closes each main window.
	 */
	private static final ArrayList<Activity> openActivities = new ArrayList<Activity>();

	/**
	 * Finishes every MainActivity. Does nothing when none is open.
	 */
	public static void finishMain() {
		// Loops over a copy so that a removal from openActivities during the loop cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(openActivities)) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_frame);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// On KitKat and below, the status bar is made translucent and tinted with primary_dark by
		// SystemBarTintManager.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			WindowManager.LayoutParams winParams = w.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			w.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.primary_dark);
		}
		progressSpinner = (ProgressBar) findViewById(R.id.base_progressSpinner);
		fabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
		fabContact = (FloatingActionButton) findViewById(R.id.fab_contact);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		tabs = (TabLayout) findViewById(R.id.tabs);
		// For example, an offset of -40 while scrolling sets collapsed to true; back at 0 it is
		// false again.
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				collapsed = verticalOffset < 0;
			}
		});
		layoutTransition = new LayoutTransition();
		appBar.setLayoutTransition(layoutTransition);
		// Registered before any early finish below, so onDestroy always has this entry to remove.
		currentActivity = this;
		openActivities.add(this);
		ProfileDrawerItem profile = new ProfileDrawerItem().withName(getString(R.string.app_name)).withNameShown(true);
		accountHeader = new AccountHeaderBuilder().withActivity(this).withCompactStyle(true).withTranslucentStatusBar(false).withSelectionListEnabledForSingleProfile(false).withSavedInstance(savedInstanceState).addProfiles(profile).withDividerBelowHeader(true).withProfileImagesVisible(false).build();
		int icColor;
		// Theme mode 0 picks the light drawer icon tint; any other mode picks the dark one.
		if (ThemePrefs.getThemeMode(this) == 0) {
			icColor = R.color.icon_drawer_light;
		} else {
			icColor = R.color.icon_drawer_dark;
		}
		// Items 100 to 500 are selectable screens. Items 600, 601, 602 and 604 only launch
		// something and stay unselected, while 603 (social) is selectable though secondary. Clicks
		// go to onItemClick, and the drawer closes on each click.
		drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar).withTranslucentStatusBar(false).withActionBarDrawerToggleAnimated(true).withAccountHeader(accountHeader).addDrawerItems(
				new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.app_ic_drawer_home).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(100L).withSelectable(true),
				new PrimaryDrawerItem().withName(R.string.drawer_launcher).withIcon(R.drawable.app_ic_drawer_apply).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(200L).withSelectable(true),
				new PrimaryDrawerItem().withName(R.string.drawer_wallpaper).withIcon(R.drawable.app_ic_drawer_wallpaper).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(300L).withSelectable(true),
				new PrimaryDrawerItem().withName(R.string.drawer_icons).withIcon(R.drawable.app_ic_drawer_icons).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(400L).withSelectable(true),
				new PrimaryDrawerItem().withName(R.string.drawer_request).withIcon(R.drawable.app_ic_drawer_request).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(500L).withSelectable(true),
				new DividerDrawerItem(),
				new SecondaryDrawerItem().withName(R.string.drawer_donate).withIcon(R.drawable.app_ic_drawer_donate).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(600L).withSelectable(false),
				new SecondaryDrawerItem().withName(R.string.drawer_rate).withIcon(R.drawable.app_ic_drawer_rate).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(601L).withSelectable(false),
				new SecondaryDrawerItem().withName(R.string.drawer_share).withIcon(R.drawable.app_ic_drawer_share).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(602L).withSelectable(false),
				new SecondaryDrawerItem().withName(R.string.drawer_social).withIcon(R.drawable.app_ic_drawer_social).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(603L).withSelectable(true),
				new SecondaryDrawerItem().withName(R.string.drawer_settings).withIcon(R.drawable.app_ic_drawer_settings).withIconColorRes(icColor).withIconTintingEnabled(true).withIdentifier(604L).withSelectable(false)).withOnDrawerListener(new MainActivityDrawerListener(this))
				.withOnDrawerItemClickListener(this).withSavedInstance(savedInstanceState).withCloseOnClick(true).build();
		// Only a fresh start runs the licence path and adds home; a recreation keeps the fragments
		// the framework restores.
		if (savedInstanceState == null) {
			// When the bypass flag is set, a fresh start skips the licence screen once and clears
			// the flag.
			if (SettingsPrefs.isChangeThemeBypass(this)) {
				SettingsPrefs.setChangeThemeBypass(this, false);
			} else if (getPackageManager().resolveActivity(new Intent(this, LicenseActivity.class), 0) == null) {
				// "Remove app" disabled the licence screen, so nothing may run unchecked.
				finish();
				return;
			} else {
				startActivity(new Intent(this, LicenseActivity.class));
			}
			// Home goes in with replace and no back stack entry, so it stays at the bottom, and a
			// back press with an empty stack leaves the activity.
			fragmentManager.beginTransaction().replace(R.id.content_frame, new ddt.material.icon.pack.fragment.HomeFragment(), "home").commit();
			actionBar.setTitle(getString(R.string.drawer_home));
			updateFabVisibility(getString(R.string.drawer_home));
		} else {
			// A recreation (theme change) uses up the bypass too, so it cannot skip a later check.
			SettingsPrefs.setChangeThemeBypass(this, false);
			// Restores the category stored by onSaveInstanceState; it stays null if none was
			// saved.
			currentWallpaper = (ddt.material.icon.pack.core.wallpaper.WallpaperCategory) savedInstanceState.get(cacheKey);
		}
		// An intent whose LICENSED extra is 1 announces a passed licence check with a long toast.
		if (getIntent().getIntExtra("LICENSED", 0) == 1) {
			Toast.makeText(this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
		}

		// Check Intent
		handleIntent(getIntent());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the screen name parameter on the app tracker so that later hits are attributed to
		// this screen.
		Analytics.getInstance().getTracker(Analytics.TrackerName.APP).set("&cd", "MainActivity");
	}

	@Override
	protected void onResume() {
		// The in-app billing error flag is reported once through a snackbar and then cleared, so a
		// later resume does not show it again.
		if (SettingsPrefs.getIabError(this)) {
			Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.in_app_bill_error), Snackbar.LENGTH_LONG).show();
			SettingsPrefs.setIabError(this, false);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// add the values which need to be saved from the drawer to the bundle
		if (currentWallpaper != null) {
			// Stored only when a category was opened; onCreate reads it back under the same key.
			outState.putSerializable(cacheKey, currentWallpaper);
		}
		// The drawer adds its own selection state and returns the bundle to keep writing into.
		outState = drawer.saveInstanceState(outState);
		outState.putLong(selectionKey, selectedId);
		outState.putString(selectionTitleKey, String.valueOf(actionBar.getTitle()));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Title and button state come back together, falling back to Home and id 100 when the keys
		// are absent.
		actionBar.setTitle(savedInstanceState.getString(selectionTitleKey, "Home"));
		updateFabVisibility(savedInstanceState.getString(selectionTitleKey, "Home"));
		selectedId = savedInstanceState.getLong(selectionKey, 100);
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
		// Only from Lollipop is the re-entering transition postponed; it then stays paused until
		// startPostponedEnterTransition is called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			postponeEnterTransition();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Keeps openActivities limited to the windows finishMain still needs to close.
		openActivities.remove(this);
		super.onDestroy();
	}

	@Override
	public final boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
		boolean consumed = false;
		// Clicking the item already shown only closes the drawer when its id is below 500. For
		// example, on wallpapers (300), tapping wallpapers just closes the drawer, while on
		// request (500), tapping request opens it again. The action items 600 and up always run.
		if ((selectedId == drawerItem.getIdentifier()) & (selectedId < 500)) {
			drawer.closeDrawer();
			consumed = true;
		} else {
			// Leaving the icons screen marks a pending transition so that showFragment tears down
			// its tabs first.
			if (selectedId == 400) {
				transitionPending = true;
			}
			selectedId = drawerItem.getIdentifier();
			if (drawerItem.getIdentifier() == 100) {
				// Home goes through handleBack with the current title, popping whatever screen is
				// on top exactly as a back press would.
				handleBack(actionBar.getTitle().toString());
			} else if (drawerItem.getIdentifier() == 200) {
				// The integer resource apply_simple chooses between the two launcher lists: 1
				// picks LauncherFragment2, and any other value picks LauncherFragment.
				if (getResources().getInteger(R.integer.apply_simple) == 1) {
					showFragment(new ddt.material.icon.pack.fragment.LauncherFragment2(), "launcher_alt", getString(R.string.drawer_launcher));
				} else {
					showFragment(new ddt.material.icon.pack.fragment.LauncherFragment(), "launcher", getString(R.string.drawer_launcher));
				}
			} else if (drawerItem.getIdentifier() == 300) {
				// Without a connection only a dialog is shown. With one, a missing category cache
				// opens the retry screen; otherwise the first cached category's items go to the
				// wallpaper screen as its argument.
				if (!WallpaperUtils.isConnected(MainActivity.currentActivity)) {
					showNoConnectionDialog();
				} else {
					if (WallpaperCache.categories == null) {
						showFragment(new RetryFragment(), "retry", getString(R.string.retry));
					} else {
						WallpaperFragment picturesFrag = new WallpaperFragment();
						Bundle args = new Bundle();
						wallpapers = WallpaperCache.categories;
						currentWallpaper = wallpapers.get(0);
						args.putSerializable("WallpaperFrag_data", currentWallpaper.items);
						picturesFrag.setArguments(args);
						showFragment(picturesFrag, "wallpaper", getString(R.string.drawer_wallpaper));
					}
				}
			} else if (drawerItem.getIdentifier() == 400) {
				showFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
			} else if (drawerItem.getIdentifier() == 500) {
				showFragment(new IconRequestFragment(), "icon_request", getString(R.string.drawer_request));
			} else if (drawerItem.getIdentifier() == 600) {
				startActivity(new Intent(this, DonateActivity.class));
			} else if (drawerItem.getIdentifier() == 601) {
				Intent rateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				try {
					// A device with nothing to open the store page gets a short snackbar instead
					// of a crash.
					startActivity(rateIntent);
				} catch (ActivityNotFoundException e) {
					Snackbar.make(findViewById(android.R.id.content), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
				}
			} else if (drawerItem.getIdentifier() == 602) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getString(R.string.app_name) + " on Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(shareIntent, "Share to..."));
			} else if (drawerItem.getIdentifier() == 603) {
				showFragment(new ddt.material.icon.pack.fragment.ContactFragment(), "contact", getString(R.string.drawer_social));
			} else if (drawerItem.getIdentifier() == 604) {
				// From Lollipop the settings screen opens with a scene transition; older versions
				// start it plainly.
				if (BuildUtil.isAtLeastLollipop()) {
					ActivityOptions options =
							ActivityOptions.makeSceneTransitionAnimation(this);
					startActivity(new Intent(this, SettingsActivity.class), options.toBundle());
				} else {
					startActivity(new Intent(this, SettingsActivity.class));
				}
			}
		}
		// True only for the reselect case; every other click returns false.
		return consumed;
	}

	/**
	 * Returns true only when nothing was popped, that is, no special screen title matched and the
	 * back stack is empty; the caller then lets the system handle back. Every other branch returns
	 * false after heading back to home with id 100 selected in the drawer.
	 */
	private Boolean handleBack(String activeFragmentTitle) {
		Boolean consumed;
		if (activeFragmentTitle.equalsIgnoreCase(getString(R.string.drawer_request))) {
			consumed = false;
			// The request button is hidden and loses its layout behavior first. The pop and the
			// title change follow 250 ms later, and an app bar that was scrolled away expands 200
			// ms after that.
			fabRequest.hide();
			((CoordinatorLayout.LayoutParams) fabRequest.getLayoutParams()).setBehavior(null);
			delayedHandler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					fragmentManager.popBackStack();
					selectedId = 100L;
					drawer.setSelection(100L, false);
					actionBar.setTitle(getString(R.string.drawer_home));
					if (collapsed) {
						delayedHandler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								appBar.setExpanded(true, true);
							}
						}, 200);
					}
				}
			}, 250);
		} else if (activeFragmentTitle.equalsIgnoreCase(getString(R.string.drawer_social))) {
			consumed = false;
			// Same timing as the request case, but only the contact button is hidden.
			fabContact.hide();
			delayedHandler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					fragmentManager.popBackStack();
					selectedId = 100L;
					drawer.setSelection(100L, false);
					actionBar.setTitle(getString(R.string.drawer_home));
					if (collapsed) {
						delayedHandler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								appBar.setExpanded(true, true);
							}
						}, 200);
					}
				}
			}, 250);
		} else if (activeFragmentTitle.equalsIgnoreCase(getString(R.string.drawer_icons))) {
			consumed = false;
			// Leaving the icons screen pops at once and removes the tab strip from the app bar
			// after a 550 ms disappearing delay; the bar then opens without animation if it was
			// scrolled away.
			fragmentManager.popBackStack();
			selectedId = 100L;
			drawer.setSelection(100L, false);
			actionBar.setTitle(getString(R.string.drawer_home));
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 550);
			appBar.removeView(tabs);
			if (collapsed) {
				delayedHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						appBar.setExpanded(true, false);
					}
				}, 200);
			}
			// Cleared here because the tabs are already gone, so a later showFragment does not
			// remove them again.
			transitionPending = false;
		} else if (fragmentManager.getBackStackEntryCount() > 0) {
			consumed = false;
			fragmentManager.popBackStack();
			selectedId = 100L;
			drawer.setSelection(100L, false);
			actionBar.setTitle(getString(R.string.drawer_home));
			if (collapsed) {
				delayedHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						appBar.setExpanded(true, true);
					}
				}, 200);
			}
		} else {
			consumed = true;
		}
		return consumed;
	}

	@Override
	public void onBackPressed() {
		// handle the drawer
		if (drawer.isDrawerOpen()) {
			drawer.closeDrawer();
		} else {
			// An open drawer swallows the back press; otherwise the activity only closes when
			// handleBack reports it found nothing to pop.
			if (handleBack(actionBar.getTitle().toString())) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Adds the fragment on top of home and records it under tag in the back stack, first popping
	 * the current top entry if there is one. The title also decides which floating buttons stay
	 * visible.
	 */
	public final void showFragment(final Fragment fragment, final String tag, final String title) {
		final FragmentManager fragManager = super.getFragmentManager();
		final FragmentTransaction ft = fragManager.beginTransaction();
		ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
		// Normal path: expand the bar, swap immediately, then update the title and buttons.
		if (!transitionPending) {
			if (collapsed) {
				appBar.setExpanded(true, true);
			}
			if (fragManager.getBackStackEntryCount() > 0) {
				fragManager.popBackStack();
			}
			ft.add(R.id.content_frame, fragment, tag);
			ft.addToBackStack(tag);
			try {
				// A failed commit is logged to Crashlytics, and the title still changes.
				ft.commit();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
			updateFabVisibility(title);
			actionBar.setTitle(title);
		} else {
			if (collapsed) {
				appBar.setExpanded(true, true);
			}
			// Pending path after leaving the icons screen: the tab strip goes with a 250 ms
			// disappearing delay, and both the pop and the commit wait 750 ms. The pop is posted
			// first with the same delay, so it runs before the commit.
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 250);
			appBar.removeView(tabs);
			if (fragManager.getBackStackEntryCount() > 0) {
				delayedHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						try {
							fragManager.popBackStack();
						} catch (Exception ex) {
							Crashlytics.logException(ex);
						}
					}
				}, 750);
			}
			ft.add(R.id.content_frame, fragment, tag);
			ft.addToBackStack(tag);
			// The transaction is built now but committed in the delayed task, and the title and
			// buttons change only then.
			delayedHandler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					try {
						ft.commit();
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}
					updateFabVisibility(title);
					actionBar.setTitle(title);
				}
			}, 750);
			// Cleared at once, before the delayed commit runs, so only one call takes the pending
			// path.
			transitionPending = false;
		}
	}

	/**
	 * Swaps the content frame without a back stack entry, so back from here does not return to the
	 * previous screen; any commit exception is dropped.
	 */
	public final void replaceFragment(Fragment fragment, String tag, String title) {
		FragmentTransaction ft = super.getFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment, tag);
		try {
			ft.commit();
		} catch (Exception ignored) {
		}
		actionBar.setTitle(title);
		updateFabVisibility(title);
	}

	/**
	 * Only hides buttons and never shows one: home and unknown titles hide both, the request
	 * screen leaves the request button alone, and the social screen leaves the contact button
	 * alone. Each hide of the request button also detaches its CoordinatorLayout behavior.
	 */
	private void updateFabVisibility(String title) {
		if (title.equals(getString(R.string.drawer_home))) {
			((CoordinatorLayout.LayoutParams) fabRequest.getLayoutParams()).setBehavior(null);
			fabRequest.hide();
			fabContact.hide();
		} else if (title.equals(getString(R.string.drawer_request))) {
			fabContact.hide();
		} else if (title.equals(getString(R.string.drawer_social))) {
			((CoordinatorLayout.LayoutParams) fabRequest.getLayoutParams()).setBehavior(null);
			fabRequest.hide();
		} else {
			((CoordinatorLayout.LayoutParams) fabRequest.getLayoutParams()).setBehavior(null);
			fabRequest.hide();
			fabContact.hide();
		}
	}

	/**
	 * Theme mode 0 gives the light dialog theme and any other mode the dark one; the positive
	 * button only dismisses the dialog.
	 */
	private void showNoConnectionDialog() {
		new MaterialDialog.Builder(currentActivity).title(getString(R.string.noconnection)).content(getString(R.string.noconnection_msg)).positiveText(R.string.okay).callback(new MaterialDialog.ButtonCallback() {
			@Override
			public final void onPositive(MaterialDialog dialog) {
				dialog.dismiss();
			}
		}).theme((ThemePrefs.getThemeMode(this) == 0) ? com.afollestad.materialdialogs.Theme.LIGHT : com.afollestad.materialdialogs.Theme.DARK).build().show();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		handleIntent(newIntent);
	}

	/**
	 * A method for handling special Intents by apps
	 */
	private void handleIntent(Intent activityIntent) {
		// The custom actions mirror the drawer entries for launchers, wallpapers, icons and
		// requests, with the same connectivity and cache checks for wallpapers.
		final String action = activityIntent.getAction();
		if ("ddt.material.icon.pack.VIEW_LAUNCHERS".equals(action)) {
			if (getResources().getInteger(R.integer.apply_simple) == 1) {
				showFragment(new ddt.material.icon.pack.fragment.LauncherFragment2(), "launcher_alt", getString(R.string.drawer_launcher));
			} else {
				showFragment(new ddt.material.icon.pack.fragment.LauncherFragment(), "launcher", getString(R.string.drawer_launcher));
			}
		} else if ("ddt.material.icon.pack.VIEW_WALLPAPERS".equals(action)) {
			if (!WallpaperUtils.isConnected(MainActivity.currentActivity)) {
				showNoConnectionDialog();
			} else {
				if (WallpaperCache.categories == null) {
					showFragment(new RetryFragment(), "retry", getString(R.string.retry));
				} else {
					WallpaperFragment picturesFrag = new WallpaperFragment();
					Bundle args = new Bundle();
					wallpapers = WallpaperCache.categories;
					currentWallpaper = wallpapers.get(0);
					args.putSerializable("WallpaperFrag_data", currentWallpaper.items);
					picturesFrag.setArguments(args);
					showFragment(picturesFrag, "wallpaper", getString(R.string.drawer_wallpaper));
				}
			}
		} else if ("ddt.material.icon.pack.VIEW_ICONS".equals(action)) {
			showFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
		} else if ("ddt.material.icon.pack.REQUEST".equals(action)) {
			showFragment(new IconRequestFragment(), "icon_request", getString(R.string.drawer_request));
		} else if (Intent.ACTION_VIEW.equals(activityIntent.getAction())) {
			// The data URI is queried, and its first row supplies the icon resource id and its
			// text.
			final Cursor cursor = managedQuery(activityIntent.getData(), null, null, null, null);
			// In picker mode the icon id goes straight to IconApplier; a null cursor does nothing
			// here.
			if (IconApplyMode.pickerMode) {
				if (cursor != null) {
					cursor.moveToFirst();
					int drawableId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
					IconApplier.apply(this, drawableId);
				}
			} else {
				// Otherwise the icon dialog opens, dark when the theme mode is not 0; any
				// exception while reading the row shows a not-found snackbar instead.
				try {
					cursor.moveToFirst();
					int drawableId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
					String drawableString = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
					IconDialog.newInstance((ThemePrefs.getThemeMode(this) != 0), drawableString, drawableId).show(getFragmentManager(), "icon_dialog");
				} catch (Exception e) {
					Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
				}
			}
		}
		// Reset on each intent; only the SET_WALLPAPER path below turns it back on, once its
		// delayed task finds the cache.
		WallpaperMode.fromSetWallpaper = false;
		// Pick mode holds only for the intent that asked for a pick and the searches on its list.
		if (!Intent.ACTION_SEARCH.equals(action)) {
			IconApplyMode.pickerMode = false;
		}
		// Shows a loading screen, then after 3000 ms checks the wallpaper cache. If it is still
		// empty, the base spinner is hidden and retry is shown; otherwise the first category opens
		// in wallpaper mode.
		if (action != null && action.equalsIgnoreCase("android.intent.action.SET_WALLPAPER")) {
			if (!WallpaperUtils.isConnected(this)) {
				showNoConnectionDialog();
			} else {
				replaceFragment(new LoadingFragment(), "loading", "Loading");
				uiHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						if (WallpaperCache.categories == null) {
							progressSpinner.setVisibility(View.INVISIBLE);
							replaceFragment(new RetryFragment(), "retry", getString(R.string.retry));
						} else {
							WallpaperMode.fromSetWallpaper = true;
							WallpaperFragment picturesFrag = new WallpaperFragment();
							Bundle args = new Bundle();
							wallpapers = WallpaperCache.categories;
							currentWallpaper = wallpapers.get(0);
							args.putSerializable("WallpaperFrag_data", currentWallpaper.items);
							picturesFrag.setArguments(args);
							replaceFragment(picturesFrag, "wallpaper", getString(R.string.drawer_wallpaper));
						}
					}
				}, 3000);
			}
		}
		// Icon pick requests from launchers open the icon list in picker mode. The flag is set
		// after the reset above, so it outlives this call.
		if (action != null && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK) || action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") || action.equalsIgnoreCase("com.novalauncher.THEME"))) {
			// While IconApplyMode.loading is set, a loading screen shows for 3000 ms before the
			// list appears and the flag is set.
			if (IconApplyMode.loading) {
				replaceFragment(new LoadingFragment(), "loading", "Loading");
				uiHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						replaceFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
						IconApplyMode.pickerMode = true;
					}
				}, 3000);
			} else {
				replaceFragment(new IconsFragment(), "iconsfrag", getString(R.string.drawer_icons));
				IconApplyMode.pickerMode = true;
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar home button opens the drawer instead of navigating up.
				drawer.openDrawer();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void showIconDialog() {
		// Shown under the tag DIALOG_ICON, which sendEmail looks up to dismiss it.
		ProgressDialogFragment newFragment = new ProgressDialogFragment();
		newFragment.show(fragmentManager, "DIALOG_ICON");
		// show only schedules the dialog fragment, so getDialog can still be null here, and the
		// outside-touch setting is then skipped.
		if (newFragment.getDialog() != null) {
			newFragment.getDialog().setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Searches for the DialogFragment by its tag and dismisses it to allow sending email
	 */
	@Override
	public final void sendEmail(StringBuilder emailBody) {
		// Dismisses the progress dialog found by tag, if still present, before the mail chooser
		// opens.
		ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("DIALOG_ICON");
		if (progressDialog != null) {
			progressDialog.progressDialog.dismiss();
		}
		Intent email = new Intent(Intent.ACTION_SEND);
		// The attachment path is requestDir followed by the device name and release joined by a
		// hyphen; for device x on release 9 it ends in /x-9.zip.
		Uri uri = Uri.parse("file://" + IconRequestFragment.requestDir + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
		String[] recipients = {getString(R.string.app_email)};

		email.setType("application/zip");
		email.putExtra(Intent.EXTRA_STREAM, uri);
		email.putExtra(Intent.EXTRA_EMAIL, recipients);
		email.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
		email.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			// If no app can send the mail, the failure is logged, and a snackbar says no mail
			// client was found.
			Crashlytics.logException(ex);
			Snackbar.make(findViewById(android.R.id.content), getString(R.string.system_no_email_client), Snackbar.LENGTH_LONG).show();
		}
	}
}
