package com.solrenor.ui.myplus.score;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrenor.R;
import com.solrenor.controllers.TeesController;
import com.solrenor.ui.INavigableHomeFragment;
import com.solrenor.utils.DialogUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden score page of the home pager. It shows one page at a time: the first page, then the
 * clubs, tees, holes and card that ScoreBus events open, each kept on the child back stack so back
 * returns to the page before.
 */
public class ScorePagerFragment extends Fragment implements INavigableHomeFragment {

    /**
     * The round being played, shared by the hole page and the card page.
     */
    private final List<Hole> holes = new ArrayList<>();
    private Disposable subscription;
    /**
     * Whether the last back stepped to the page before, rather than staying to leave the flow.
     */
    private boolean stepped;

    public static ScorePagerFragment newInstance() {
        return new ScorePagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.score_container, new ScoreStartFragment()).commit();
        }
        subscription = ScoreBus.getEvents().subscribe(event -> {
            switch (event.first) {
                case 3:
                    showPage(new ChoiceClubFragment(), event.second);
                    break;
                case 4:
                    showPage(new ChoiceTeeFragment(), event.second);
                    break;
                case 5:
                    // A new round: one empty hole per par of the chosen tee.
                    holes.clear();
                    for (Integer par : TeesController.getInstance().getCurrentTee().getPars()) {
                        Hole hole = new Hole();
                        hole.setPar(par);
                        holes.add(hole);
                    }
                    showPage(new HoleFragmentList(), null);
                    break;
                case 6:
                    DialogUtils.showCreateTeeErrorDialog(getContext());
                    break;
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_pager, container, false);
    }

    @Override
    public void onDestroy() {
        subscription.dispose();
        super.onDestroy();
    }

    /**
     * Replaces the shown page at once, keeping the old one on the back stack.
     */
    private void showPage(Fragment page, Bundle arguments) {
        page.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.score_container, page).addToBackStack(null).commit();
        getChildFragmentManager().executePendingTransactions();
    }

    void showCard() {
        showPage(new CardFragment(), null);
    }

    List<Hole> getHoles() {
        return holes;
    }

    /**
     * The first page, where back leaves the score flow. HomeActivity asks after handleBack, so a
     * back that has just stepped onto the first page does not count.
     */
    public boolean isFirstPage() {
        return !stepped && getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    public boolean isCardPage() {
        return getChildFragmentManager().findFragmentById(R.id.score_container) instanceof CardFragment;
    }

    /**
     * Always true: behind the score pages lies the MyPlus tab, so back always has somewhere to go.
     * HomeActivity asks this after handleBack and leaves the score flow from the first page and
     * the card page.
     */
    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * Steps back to the previous page. On the first page and the card page it stays put, so
     * HomeActivity then returns to the MyPlus tab (and, from the card, ends the round).
     */
    @Override
    public boolean handleBack() {
        stepped = getChildFragmentManager().getBackStackEntryCount() > 0 && !isCardPage();
        if (stepped) {
            getChildFragmentManager().popBackStackImmediate();
        }
        return true;
    }

    /**
     * Ends the round: forgets the saved scores and the holes, and returns to the first page.
     */
    public void clearBus() {
        requireContext().getSharedPreferences("wtot_vals", Context.MODE_PRIVATE).edit().clear().apply();
        holes.clear();
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
