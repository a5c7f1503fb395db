/*
 * Builds a read-only card of the round from the hole list of the parent ScorePagerFragment. It
 * makes one text row per hole, then a total row, and hands the strings to a RecyclerView adapter.
 */
package com.solrenor.ui.myplus.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.adapters.CardTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The card of the round: one row per hole, then the total of strokes.
 */
public class CardFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_card, container, false);
        // The cast needs ScorePagerFragment as the parent; its list is the one the hole page
        // edits.
        List<Hole> holes = ((ScorePagerFragment) requireParentFragment()).getHoles();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < holes.size(); i++) {
            Hole hole = holes.get(i);
            // A hole whose row was never shown still has no score (null).
            String strokes = hole.getStrokes() == null ? "-" : hole.getStrokes();
            // i + 1 numbers the holes from 1: the third hole, par 4, strokes "5", 2 putts, gives
            // arguments 3, 4, "5", 2.
            rows.add(getString(R.string.score_card_row, i + 1, hole.getPar(), strokes, hole.getPutts()));
        }
        // Strokes that are null, "-", NP or PB add nothing, so "4", null, "NP", "5" give a total
        // of 9.
        rows.add(getString(R.string.score_card_total, HoleFragmentList.totalStrokes(holes)));
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.setAdapter(new CardTableAdapter(getContext(), rows));
        return view;
    }
}
