/*
 * Hosts five statistics pages in a ViewPager, with a TabLayout indicator that shows one tab per
 * page. onViewCreated reads the player id from this fragment's arguments and attaches the adapter.
 * The adapter builds each page with a fresh Bundle that carries the same id under "id", which the
 * child fragments read back. A Realm instance is opened in onViewCreated and closed in
 * onDestroyView.
 */
package com.solrenor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

public class EstadisticasFragment extends Fragment {

    TabLayout indicador;
    ViewPager pager;
    Activity activity;
    Realm realm;
    /**
     * Player id forwarded to every page; null if this fragment got no arguments.
     */
    String id;

    public EstadisticasFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estadisticas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        realm = Realm.getDefaultInstance();
        indicador = view.findViewById(R.id.estadisticas_indicador);
        pager = view.findViewById(R.id.estadisticas_pager);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // setupWithViewPager then creates the tabs from the adapter's getPageTitle.
        pager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
        indicador.setupWithViewPager(pager);
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a page whenever it needs one, so each call must
     * return a new fragment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Five identical tab titles, one per page; the list size must stay equal to getCount or
         * getPageTitle will index past its end.
         */
        private final List<String> fragmentTitleList = Arrays.asList(
                "\u25cf",
                "\u25cf",
                "\u25cf",
                "\u25cf",
                "\u25cf"
        );

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            switch (position) {
                case 0:
                    fragment = new EstadisticasHistorialFragment();
                    break;
                case 1:
                    fragment = new EstadisticasPromediosFragment();
                    break;
                case 2:
                    fragment = new EstadisticasTiposFragment();
                    break;
                case 3:
                    fragment = new EstadisticasAvgsFragment();
                    break;
                case 4:
                    fragment = new EstadisticasControlFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            // Must agree with the switch cases and with the number of titles.
            return 5;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }
}
