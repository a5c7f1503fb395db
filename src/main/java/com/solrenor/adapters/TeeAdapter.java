/*
 * Lists tees as buttons in the country_item layout. Tapping a tee that reports isReady sends it to
 * ApiFacade.addCourse. On success the returned id is stored on the tee, the tee becomes current in
 * TeesController, and 5 is published on ScoreBus. On failure a dialog is shown. A tee that is not
 * ready makes no API call and publishes 6 instead.
 */
package com.solrenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Tee;
import com.solrenor.R;
import com.solrenor.controllers.TeesController;
import com.solrenor.data.api.ApiFacade;
import com.solrenor.data.api.listeners.OnAddCourseListener;
import com.solrenor.ui.myplus.score.ScoreBus;
import com.solrenor.utils.DialogUtils;

import java.util.List;

public class TeeAdapter extends RecyclerView.Adapter<TeeAdapter.ViewHolder> {

    /**
     * Holds only the button that shows the tee name and receives the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Button bName;

        ViewHolder(View v) {
            super(v);
            bName = v.findViewById(R.id.b_name);
        }
    }

    private final List<Tee> teeList;
    private final Context context;

    public TeeAdapter(Context context, List<Tee> teeList) {
        this.teeList = teeList;
        this.context = context;
    }

    @NonNull
    public TeeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The country_item layout is reused here, so it must contain a b_name button.
        View view = inflater.inflate(R.layout.country_item, parent, false);
        return new TeeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TeeAdapter.ViewHolder holder, int position) {
        final Tee tee = teeList.get(position);
        holder.bName.setText(tee.getName());
        holder.bName.setOnClickListener(v -> {
            if (tee.isReady()) {
                ApiFacade.addCourse(tee, context, new OnAddCourseListener() {
                    @Override
                    public void onAddCourseSuccess(String id) {
                        // The id is stored before the tee becomes current, so the current tee
                        // carries the id returned by addCourse.
                        tee.setId(id);
                        TeesController.getInstance().setCurrentTee(tee);
                        ScoreBus.publish(5);
                    }

                    @Override
                    public void onAddCourseFailure(Exception e) {
                        // On failure the tee is neither given an id nor made current; only the
                        // dialog appears.
                        DialogUtils.showOnAddCourseFailureDialog(context);
                    }
                });
            } else {
                ScoreBus.publish(6);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teeList.size();
    }
}
