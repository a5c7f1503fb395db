package com.solrenor.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home pages, in tab order. It remembers the page last shown (made primary) and can hand the
 * next shown page to a one-time listener.
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    public interface SingleEventListener {
        void onPageShown(Fragment fragment);
    }

    private final List<Fragment> fragments;
    private Fragment currentFragment;
    private SingleEventListener singleEventListener;

    /**
     * The pages get setUserVisibleHint calls when shown, which the handicap lists rely on.
     */
    @SuppressWarnings("deprecation")
    public HomeViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
        if (singleEventListener != null) {
            SingleEventListener listener = singleEventListener;
            singleEventListener = null;
            listener.onPageShown(currentFragment);
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The listener is called once, with the next page made primary, then dropped.
     */
    public void setSingleEventListener(SingleEventListener listener) {
        this.singleEventListener = listener;
    }
}
