/*
 * Lists clubs as buttons, one per row, reusing the country_item layout. A tap packs the club's
 * name and its country's name and code into a Bundle under keys defined by ChoiceTeeFragment, then
 * publishes the Bundle on ScoreBus. The adapter holds no reference to any screen and only hands
 * the data to ScoreBus. CountyAdapter follows the same pattern one step earlier with code 3.
 */
package com.solrenor.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Club;
import com.solrenor.R;
import com.solrenor.ui.myplus.score.ChoiceTeeFragment;
import com.solrenor.ui.myplus.score.ScoreBus;

import java.util.List;

public class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.ViewHolder> {
    private final List<Club> clubList;

    public ClubAdapter(List<Club> clubList) {
        this.clubList = clubList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Club club = this.clubList.get(position);
        holder.bName.setText(club.getName());
        // Each bind sets a new listener that captures this row's Club and replaces the one left
        // from the holder's previous row. A tap therefore always sends the club that is currently
        // shown.
        holder.bName.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The Bundle keys are ChoiceTeeFragment's constants rather than literals written here.
            bundle.putString(ChoiceTeeFragment.EXTRA_STRING_CLUB_NAME, club.getName());
            bundle.putString(ChoiceTeeFragment.EXTRA_STRING_COUNTRY_NAME, club.getCountryName());
            bundle.putString(ChoiceTeeFragment.EXTRA_STRING_COUNTRY_CODE, club.getCountryCode());

            // 4: open the tee choice screen
            ScoreBus.publish(4, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return this.clubList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final Button bName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            this.bName = itemView.findViewById(R.id.b_name);
        }
    }
}
