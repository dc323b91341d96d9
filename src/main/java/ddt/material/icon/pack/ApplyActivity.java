/*
 * Looks up the launcher by its title in three parallel resource arrays, shows the name, state,
 * package and instructions as rows, and gives one action button. For an installed launcher the
 * button applies the icon theme; otherwise it opens the package's store page, with a snackbar when
 * nothing can open it.
 */
package ddt.material.icon.pack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.material.icon.pack.fragment.adapters.ApplyAdapter;
import app.material.icon.pack.fragment.adapters.ApplyItem;
import material.icon.pack.util.LauncherThemeApplier;

import java.util.Arrays;

/**
 * Detail screen of one launcher (extras "extra_name", a launcher_titles entry, and
 * "extra_installed"): its name, state, package and how to apply, with an apply button for an
 * installed launcher or a Play Store link for a missing one.
 */
public class ApplyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		final String name = getIntent().getStringExtra("extra_name");
		final boolean installed = getIntent().getBooleanExtra("extra_installed", false);
		// launcher_titles, launcher_packages and launcher_icons are parallel arrays, so the
		// title's position selects the package and icon; the name must be one of the titles.
		int index = Arrays.asList(getResources().getStringArray(R.array.launcher_titles)).indexOf(name);
		final String packageName = getResources().getStringArray(R.array.launcher_packages)[index];
		TypedArray icons = getResources().obtainTypedArray(R.array.launcher_icons);
		((ImageView) findViewById(R.id.launcher_icon)).setImageResource(icons.getResourceId(index, 0));
		// The TypedArray is released once the one resource id has been read.
		icons.recycle();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(name);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ApplyAdapter adapter = new ApplyAdapter(this);
		adapter.items.add(new ApplyItem(getString(R.string.apply_row_name), name));
		adapter.items.add(new ApplyItem(getString(R.string.apply_row_state), getString(installed ? R.string.installed : R.string.notinstalled)));
		adapter.items.add(new ApplyItem(getString(R.string.apply_row_package), packageName));
		// The instruction string is formatted with the launcher name as its argument.
		adapter.items.add(new ApplyItem(getString(R.string.apply_row_how), getString(installed ? R.string.apply_how_installed : R.string.apply_how_missing, name)));
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// One span: a grid gives its rows the full width.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		recyclerView.setAdapter(adapter);

		Button action = (Button) findViewById(R.id.apply_action);
		action.setText(installed ? R.string.launcher_apply : R.string.apply_get);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An installed launcher only gets the theme applied; the store intent below is for
				// missing ones.
				if (installed) {
					LauncherThemeApplier.applyIconTheme(ApplyActivity.this, name);
					return;
				}
				try {
					// The market scheme needs a store app; when none handles it, the snackbar
					// below is shown instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException ex) {
					Snackbar.make(findViewById(android.R.id.content), R.string.playstore, Snackbar.LENGTH_SHORT).show();
				}
			}
		});
	}
}
