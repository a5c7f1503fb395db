/*
 * Hosts a two-tab pager: a search page (BuscarFragment) at position 0 and a group page
 * (FavoritosFragment) at position 1. The TabLayout takes its tab titles from the adapter.
 * onViewCreated opens a Realm, sets the title typeface and wires the pager to the tabs, and
 * onDestroyView closes the Realm.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

public class HandicapFragment extends Fragment {

    Activity activity;
    ViewPager mViewPager;
    TabLayout tabLayout;
    BuscarFragment buscarFragment;
    FavoritosFragment favoritosFragment;
    Realm realm;

    TextView titulo;
    public HandicapFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.handicap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        realm = Realm.getDefaultInstance();
        tabLayout=view.findViewById(R.id.handicap_tab);
        titulo=view.findViewById(R.id.handicap_titulo);
        mViewPager = view.findViewById(R.id.handicap_pager);
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
        titulo.setTypeface(type);

        // The child fragment manager makes the tab fragments belong to this fragment, so they are
        // restored and destroyed with it.
        mViewPager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
        // setupWithViewPager creates one tab per page using getCount and getPageTitle, so those
        // must stay consistent.
        tabLayout.setupWithViewPager(mViewPager);
    }



    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The order must match the positions in getItem: the search title at 0, the group title at
         * 1.
         */
        private final List<String> fragmentTitleList = Arrays.asList(getString(R.string.buscar), getString(R.string.mi_grupo));

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called by the pager when it needs the fragment for a position, and the returned instance
         * is the one that is shown. Positions outside 0 and 1 fall through to null, which getCount
         * prevents.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    BuscarFragment tab1= new BuscarFragment();
                    buscarFragment = new BuscarFragment();
                    return tab1;
                case 1:
                    FavoritosFragment tab2= new FavoritosFragment();
                    favoritosFragment = new FavoritosFragment();
                    return tab2;

            }
            return null;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
        @Override
        public int getCount() {
            // Fixed at 2 to match both the title list and the cases in getItem.
            return 2;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onViewCreated.
        realm.close();
    }
}
