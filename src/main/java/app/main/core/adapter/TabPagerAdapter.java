/*
 * Supplies the profile tab pages from fragmentList, so page count and order follow that list.
 * Fragments must be added before the pager first asks for pages.
 */
package app.main.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the profile's tabs: the fragments that the caller adds to fragmentList, in order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragmentList = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position, so later replacements in the list may not show.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
