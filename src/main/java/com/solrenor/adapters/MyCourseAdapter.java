/*
 * Shows a mixed list of TeeItem entries. Entries that hold a Tee appear as club and tee name rows,
 * and the rest appear as section title rows. getItemViewType picks the row type from whether the
 * entry's tee is null. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the holder to the same type. Tapping a tee row makes that tee current in the TeesController
 * singleton and then publishes 5 on ScoreBus.
 */
package com.solrenor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Tee;
import com.solrenor.R;
import com.solrenor.controllers.TeesController;
import com.solrenor.ui.myplus.score.ScoreBus;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_TEE = 0;
    private static final int TYPE_TITLE = 1;

    /**
     * Holder for tee rows, keeping the club and tee labels plus the root view that receives the
     * click listener.
     */
    public class ViewHolderTee extends RecyclerView.ViewHolder {
        private final TextView tvClub;
        private final TextView tvTee;
        private final View view;

        ViewHolderTee(View v) {
            super(v);
            view = v;
            tvClub = v.findViewById(R.id.tv_club);
            tvTee = v.findViewById(R.id.tv_tee);
        }
    }

    /**
     * Holder for section title rows; the root view gets no click listener.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final View view;

        ViewHolderTitle(View v) {
            super(v);
            view = v;
            tvTitle = v.findViewById(R.id.tv_title);
        }
    }

    private final List<TeeItem> teeItems;

    public MyCourseAdapter(List<TeeItem> teeItems) {
        this.teeItems = teeItems;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TEE) {
            View view = inflater.inflate(R.layout.my_course_item, parent, false);
            return new ViewHolderTee(view);
        } else {
            View view = inflater.inflate(R.layout.title_item, parent, false);
            return new ViewHolderTitle(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item, so the cast below matches the holder that
        // onCreateViewHolder made for this position.
        if (getItemViewType(position) == TYPE_TEE) {
            TeeItem teeItem = teeItems.get(position);
            Tee tee = teeItem.getTee();
            ViewHolderTee viewHolderTee = (ViewHolderTee) holder;
            viewHolderTee.tvClub.setText(tee.getClub().getName());
            viewHolderTee.tvTee.setText(tee.getName());
            viewHolderTee.view.setOnClickListener(v -> {
                // The tee is made current before the event is published, so it is already current
                // when 5 is sent.
                TeesController.getInstance().setCurrentTee(tee);
                ScoreBus.publish(5);
            });
        } else {
            TeeItem teeItem = teeItems.get(position);
            String title = teeItem.getTitle();
            ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
            viewHolderTitle.tvTitle.setText(title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        TeeItem teeItem = teeItems.get(position);
        // An entry built from a title string has a null tee and becomes a title row; an entry
        // built with a null Tee does too, and then shows a null title.
        if (teeItem.getTee() != null) {
            return TYPE_TEE;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public int getItemCount() {
        return teeItems.size();
    }
}
