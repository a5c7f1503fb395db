package com.solrenor.ui.handicap;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solrenor.CalculadorActivity;
import com.solrenor.HandicapFragment;
import com.solrenor.Models.Configuration;
import com.solrenor.R;
import com.solrenor.ui.HomeNavigationBus;
import com.solrenor.ui.INavigableHomeFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

/**
 * The new home's Handicap tab. It holds the search and Mi grupo lists (HandicapFragment) and the
 * player page (FullPlayerFragment, or ArPlayerRevisionFragment for "ar" clubs) as children. The
 * player page is added from the start, hidden, so it already listens when a player is clicked;
 * the click then swaps it in for the lists, and back swaps them again.
 */
public class HandicapPagerFragment extends Fragment implements INavigableHomeFragment {

    CompositeDisposable subscriptions = new CompositeDisposable();
    View lists;
    View player;
    boolean showingPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handicap_pager, container, false);
        lists = view.findViewById(R.id.handicap_lists);
        player = view.findViewById(R.id.handicap_player);

        // The children outlive a destroyed view in the child fragment manager, so they are added
        // only once.
        if (getChildFragmentManager().findFragmentById(R.id.handicap_lists) == null) {
            Realm realm = Realm.getDefaultInstance();
            boolean ar = realm.where(Configuration.class).findFirst().getModo_handicap().equalsIgnoreCase("ar");
            realm.close();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.handicap_lists, new HandicapFragment())
                    .add(R.id.handicap_player, ar ? ArPlayerRevisionFragment.newInstance() : FullPlayerFragment.newInstance())
                    .commit();
        }
        showPlayer(showingPlayer);

        subscriptions.add(HandicapBus.getPlayerClicks().subscribe(request -> {
            showPlayer(true);
            // Lets HomeActivity show its back icon.
            HomeNavigationBus.publishNavigateDown(HomeNavigationBus.Section.Handicap, request.playerId);
        }));
        subscriptions.add(HandicapBus.getCalculatorRequests().subscribe(request -> {
            Intent intent = new Intent(getActivity(), CalculadorActivity.class);
            // A Float extra, stored as Serializable, as the original home passes it.
            intent.putExtra("index", request.index);
            startActivity(intent);
        }));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than dispose(), so a recreated view can subscribe again.
        subscriptions.clear();
    }

    /**
     * Shows the player page when true, the lists otherwise.
     */
    private void showPlayer(boolean show) {
        showingPlayer = show;
        lists.setVisibility(show ? View.GONE : View.VISIBLE);
        player.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canGoBack() {
        return showingPlayer;
    }

    @Override
    public boolean handleBack() {
        if (showingPlayer) {
            showPlayer(false);
            return true;
        }
        return false;
    }
}
