/*
 * Builds the home screen. It shows a list of up to ten cards read from paired title and link
 * arrays, each with a popup menu that opens or shares the entry's store page. It also has an
 * expandable extra section, sized by measuring it before the first draw, and shortcut rows that
 * change the activity's drawer selection or open the wallpaper screen. Four icons drop in by
 * animation 500 ms after each start. onCreateView binds the views to fields that onViewCreated
 * then wires up, and CollapseAnimatorListener reads cardBackMore through this fragment. onStop and
 * onDestroy cancel the pending icon runnable.
 */
package ddt.material.icon.pack.fragment;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.Analytics.TrackerName;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import ddt.material.icon.pack.core.wallpaper.WallpaperCache;
import ddt.material.icon.pack.core.wallpaper.WallpaperUtils;
import app.material.icon.pack.fragment.adapters.StringPair;
import material.icon.pack.util.ThemeColors;
import material.icon.pack.util.ThemePrefs;

import java.util.ArrayList;

public final class HomeFragment extends Fragment {
    /**
     * Ten entries each. Cards past the number of loaded items are hidden in onViewCreated, and the
     * popup handler maps Button1 to Button10 onto items 0 to 9.
     */
    int[] buttonIds = new int[]{R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10};
    int[] cardIds = new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};
    RelativeLayout cardBack;
    RelativeLayout cardBackMore;
    CardView cardView;
    CardView actionsCardView;
    LinearLayout homeActions;
    Button moreButton;
    RelativeLayout applyLayout;
    RelativeLayout iconsLayout;
    RelativeLayout requestLayout;
    RelativeLayout wallpaperLayout;
    LinearLayout cardAll;
    ImageView expandButton;
    /**
     * Built once in the pre-draw pass to grow cardBackMore from 0 to its measured height. It is
     * reused for every expand, while each collapse builds a fresh animator.
     */
    ValueAnimator expandAnimator;
    /**
     * Incremented alongside every add to items, so the two grow together.
     */
    int itemCount = 0;
    /**
     * Replaced on each onStart. iconsRunnable holds the last posted runnable so that onStop and
     * onDestroy can cancel it.
     */
    Handler handler;
    Runnable iconsRunnable;
    /**
     * Each pair holds a title (first) and a package id for the store link (second), filled from
     * home_title and home_link.
     */
    final ArrayList<StringPair> items = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here once per view creation; onViewCreated and the click
        // handlers read these fields afterwards.
        View layoutView = inflater.inflate(R.layout.fragment_home, container, false);
        this.cardView = (CardView) layoutView.findViewById(R.id.cardview);
        this.actionsCardView = (CardView) layoutView.findViewById(R.id.cardview_actions);
        this.expandButton = (ImageView) layoutView.findViewById(R.id.btn_expand);
        this.cardAll = (LinearLayout) layoutView.findViewById(R.id.card_all);
        this.cardBack = (RelativeLayout) layoutView.findViewById(R.id.card_back);
        this.cardBackMore = (RelativeLayout) layoutView.findViewById(R.id.card_back_more);
        this.homeActions = (LinearLayout) layoutView.findViewById(R.id.home_actions);
        this.applyLayout = (RelativeLayout) layoutView.findViewById(R.id.actions_apply);
        this.iconsLayout = (RelativeLayout) layoutView.findViewById(R.id.actions_icons);
        this.requestLayout = (RelativeLayout) layoutView.findViewById(R.id.actions_request);
        this.wallpaperLayout = (RelativeLayout) layoutView.findViewById(R.id.actions_wallpaper);
        this.moreButton = (Button) layoutView.findViewById(R.id.btn_more);
        return layoutView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_home));
        // An integer resource of 0 hides the whole actions block; any other value leaves it as
        // laid out.
        if (getResources().getInteger(R.integer.home_actions) == 0) {
            this.homeActions.setVisibility(View.GONE);
        }
        String[] s1 = getResources().getStringArray(R.array.home_title);
        String[] s2 = getResources().getStringArray(R.array.home_link);
        int i = 0;
        // Reads titles until the first empty one or the end of the array, pairing each with the
        // link at the same index, so home_link needs at least that many entries. Example: titles
        // A, B, empty, C give two items, and C is never read.
        while (i < s1.length && !s1[i].equalsIgnoreCase("")) {
            this.itemCount += 1;
            StringPair item = new StringPair(s1[i], s2[i]);
            this.items.add(item);
            i++;
        }
        i = 0;
        // Cards whose index is below items.size() are shown and the rest are hidden. With two
        // items, card1 and card2 stay visible and card3 to card10 are GONE.
        while (i < this.cardIds.length) {
            RelativeLayout bl = (RelativeLayout) view.findViewById(this.cardIds[i]);
            if (i < this.items.size()) {
                bl.setVisibility(View.VISIBLE);
            } else {
                bl.setVisibility(View.GONE);
            }
            i++;
        }
        // Both cards take the theme's card background color.
        this.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(getActivity()));
        this.actionsCardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(getActivity()));
        // On API 19 and lower, both cards get square corners.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            this.cardView.setRadius(0.0F);
            this.actionsCardView.setRadius(0.0F);
        }
        for (int id : this.buttonIds) {
            final ImageView button = (ImageView) view.findViewById(id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View clickedView) {
                    // A new popup, anchored to the tapped icon, is built on each tap.
                    PopupMenu popup = new PopupMenu(getActivity(), button);
                    popup.getMenuInflater().inflate(R.menu.theme_menu, popup.getMenu());
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public final boolean onMenuItemClick(MenuItem item) {
                            String packageName = "";
                            String title = "";
                            // The tapped view's id picks the item: Button1 reads index 0 and
                            // Button10 reads index 9.
                            if (clickedView.getId() == R.id.Button1) {
                                packageName = HomeFragment.this.items.get(0).second;
                                title = HomeFragment.this.items.get(0).first;
                            } else if (clickedView.getId() == R.id.Button2) {
                                packageName = HomeFragment.this.items.get(1).second;
                                title = HomeFragment.this.items.get(1).first;
                            } else if (clickedView.getId() == R.id.Button3) {
                                packageName = HomeFragment.this.items.get(2).second;
                                title = HomeFragment.this.items.get(2).first;
                            } else if (clickedView.getId() == R.id.Button4) {
                                packageName = HomeFragment.this.items.get(3).second;
                                title = HomeFragment.this.items.get(3).first;
                            } else if (clickedView.getId() == R.id.Button5) {
                                packageName = HomeFragment.this.items.get(4).second;
                                title = HomeFragment.this.items.get(4).first;
                            } else if (clickedView.getId() == R.id.Button6) {
                                packageName = HomeFragment.this.items.get(5).second;
                                title = HomeFragment.this.items.get(5).first;
                            } else if (clickedView.getId() == R.id.Button7) {
                                packageName = HomeFragment.this.items.get(6).second;
                                title = HomeFragment.this.items.get(6).first;
                            } else if (clickedView.getId() == R.id.Button8) {
                                packageName = HomeFragment.this.items.get(7).second;
                                title = HomeFragment.this.items.get(7).first;
                            } else if (clickedView.getId() == R.id.Button9) {
                                packageName = HomeFragment.this.items.get(8).second;
                                title = HomeFragment.this.items.get(8).first;
                            } else if (clickedView.getId() == R.id.Button10) {
                                packageName = HomeFragment.this.items.get(9).second;
                                title = HomeFragment.this.items.get(9).first;
                            }
                            // The download entry opens the store details page for the package.
                            // Every other menu entry shares a text naming the title and that page
                            // through a chooser.
                            if (item.getItemId() == R.id.download) {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                try {
                                    getActivity().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Snackbar.make(MainActivity.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content), getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_SUBJECT, title);
                                share.putExtra(Intent.EXTRA_TEXT, "Check out " + title + " on Google Play Store https://play.google.com/store/apps/details?id=" + packageName);
                                getActivity().startActivity(Intent.createChooser(share, "Share to..."));
                            }
                            return true;
                        }
                    });
                }
            });
        }
        // Runs once before the first draw. The listener removes itself, hides the section, and
        // measures it with unspecified width and height, so getMeasuredHeight gives its natural
        // unconstrained height. That height becomes the end value of the expand animator.
        this.cardBackMore.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        cardBackMore.getViewTreeObserver().removeOnPreDrawListener(this);
                        cardBackMore.setVisibility(View.GONE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        cardBackMore.measure(widthSpec, heightSpec);

                        expandAnimator = createHeightAnimator(cardBackMore, 0, cardBackMore.getMeasuredHeight());
                        return true;
                    }
                }
        );
        this.expandButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // GONE means collapsed: rotate the arrow, make the section visible and replay the
                // pre-built animator from height 0. Otherwise animate from the current height down
                // to 0, and CollapseAnimatorListener sets GONE at the end, which sends the next
                // tap back into this branch.
                if (cardBackMore.getVisibility() == View.GONE) {
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
                    expandButton.startAnimation(aniRotate);
                    cardBackMore.setVisibility(View.VISIBLE);
                    expandAnimator.start();
                } else {
                    // Starts from the live laid-out height, which during an expand is still below
                    // the full measured height.
                    int finalHeight = cardBackMore.getHeight();
                    Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
                    expandButton.startAnimation(aniRotate);
                    ValueAnimator mAnimator = createHeightAnimator(cardBackMore, finalHeight, 0);
                    mAnimator.addListener(new CollapseAnimatorListener(HomeFragment.this));
                    mAnimator.start();
                }
            }
        });
        // The apply, icons and request rows each call drawer.setSelection with their own
        // identifier (200, 400, 500) and true. The wallpaper row handles its navigation itself.
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(200L, true);
            }
        });
        iconsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(400L, true);
            }
        });
        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(500L, true);
            }
        });
        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // There are three outcomes. Without a connection, a dialog appears whose OK button
                // only dismisses it, themed LIGHT for theme mode 0 and DARK otherwise. A null
                // category cache opens the retry screen. Otherwise the wallpaper screen opens.
                if (!WallpaperUtils.isConnected(getActivity())) {
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.noconnection))
                            .content(getString(R.string.noconnection_msg))
                            .positiveText(R.string.okay)
                            .callback(new CardDismissCallback(HomeFragment.this))
                            .theme(ThemePrefs.getThemeMode(getActivity()) == 0 ? com.afollestad.materialdialogs.Theme.LIGHT : com.afollestad.materialdialogs.Theme.DARK)
                            .build()
                            .show();
                } else if (WallpaperCache.categories == null) {
                    ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry", getString(R.string.retry));
                } else {
                    // Only the first entry of WallpaperCache.categories is passed on, so the list
                    // must be non-empty here.
                    Fragment fragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    // The items are stored as a Serializable under the key WallpaperFrag_data.
                    // After the screen is shown, the drawer is set to identifier 300 with false
                    // and selectedId is recorded as 300.
                    bundle.putSerializable("WallpaperFrag_data", WallpaperCache.categories.get(0).items);
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", getString(R.string.drawer_wallpaper));
                    ((MainActivity) getActivity()).drawer.setSelection(300L, false);
                    ((MainActivity) getActivity()).selectedId = 300L;
                }
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the link from play_store_dev_id; if no app can handle it, a Snackbar on
                // this fragment's view says so.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.play_store_dev_id)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private ValueAnimator createHeightAnimator(final View target, int start, int end) {
        // Animates an int from start to end and writes each value into the target's layout height,
        // re-setting the params so the view is laid out again on every frame. For 0 to 240, the
        // height climbs through intermediate values to 240 over the default 300 ms duration.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("home").build());
        // A new handler is created on each start. After 500 ms the runnable shows the four home
        // icons and gives each a DropOut animation, its duration rising 500, 1000, 1500, 2000 ms.
        this.handler = new Handler();
        // The icons are looked up through getActivity(), so this must run only while the fragment
        // is attached; onStop cancels it.
        this.handler.postDelayed(this.iconsRunnable = new Runnable() {
            public final void run() {
                ImageView view = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView view2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView view3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView view4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);
                view.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
                YoYo.AnimationComposer composer1 = YoYo.with(Techniques.DropOut);
                composer1.duration(500L);
                composer1.playOn(view);
                YoYo.AnimationComposer composer2 = YoYo.with(Techniques.DropOut);
                composer2.duration(1000L);
                composer2.playOn(view2);
                YoYo.AnimationComposer composer3 = YoYo.with(Techniques.DropOut);
                composer3.duration(1500L);
                composer3.playOn(view3);
                YoYo.AnimationComposer composer4 = YoYo.with(Techniques.DropOut);
                composer4.duration(2000L);
                composer4.playOn(view4);
            }
        }, 500);
    }

    @Override
    public final void onDestroy() {
        // The handler is null if onStart never ran, because only onStart assigns it.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.iconsRunnable);
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Removing the runnable here keeps the delayed callback from reaching getActivity() after
        // the fragment leaves the screen. onStart posts a new one on return.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.iconsRunnable);
        }
        super.onStop();
    }
}
