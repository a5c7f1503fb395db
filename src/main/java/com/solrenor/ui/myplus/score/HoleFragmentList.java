package com.solrenor.ui.myplus.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

import java.util.List;

/**
 * The holes of the round, one row each, with the running total of strokes and a button on to the
 * card.
 */
public class HoleFragmentList extends Fragment {

    /**
     * Told by the hole rows whenever a hole's strokes change.
     */
    public interface OnHoleListInteractionListener {
        void onStrokeChanged(int position, String strokes);
    }

    private List<Hole> holes;
    private TextView tvTotal;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hole_list, container, false);
        ScorePagerFragment pager = (ScorePagerFragment) requireParentFragment();
        holes = pager.getHoles();
        tvTotal = view.findViewById(R.id.tv_total);
        RecyclerView list = view.findViewById(R.id.rv_holes);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new MyHoleRecyclerViewAdapter(holes, getContext(), (position, strokes) -> showTotal()));
        view.findViewById(R.id.b_card).setOnClickListener(v -> pager.showCard());
        showTotal();
        return view;
    }

    private void showTotal() {
        tvTotal.setText(getString(R.string.score_total, totalStrokes(holes)));
    }

    /**
     * The sum of the numeric strokes; empty holes and "-", NP or PB count nothing.
     */
    static int totalStrokes(List<Hole> holes) {
        int total = 0;
        for (Hole hole : holes) {
            try {
                total += Integer.parseInt(hole.getStrokes());
            } catch (NumberFormatException e) {
                // not a number of strokes
            }
        }
        return total;
    }
}
