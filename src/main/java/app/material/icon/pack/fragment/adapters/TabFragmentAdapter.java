/*
 * Feeds a pager a fixed list of fragments, with one title per page looked up by the same position.
 */
package app.material.icon.pack.fragment.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public final class TabFragmentAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    List<String> titles;
    private List<Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> items) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = items;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null here and a count of 0, so the pager asks for no pages.
        return (this.fragments != null && this.fragments.size() > 0) ? this.fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return (this.fragments != null && this.fragments.size() > 0) ? this.fragments.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by page position, so the list needs an entry for every fragment.
        return this.titles.get(position);
    }
}
