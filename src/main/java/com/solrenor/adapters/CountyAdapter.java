/*
 * Lists countries as buttons in the country_item layout. A tap puts the country's code and name
 * into a Bundle under keys defined by ChoiceClubFragment, then publishes it on ScoreBus with code
 * 3. ClubAdapter repeats this pattern one step later, with code 4 and keys from ChoiceTeeFragment.
 * Rows are inflated from the parent's context.
 */
package com.solrenor.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Country;
import com.solrenor.R;
import com.solrenor.ui.myplus.score.ChoiceClubFragment;
import com.solrenor.ui.myplus.score.ScoreBus;

import java.util.List;

public class CountyAdapter extends RecyclerView.Adapter<CountyAdapter.ViewHolder> {
    private final List<Country> countryList;
    private final Context context;

    public CountyAdapter(Context context, List<Country> countryList) {
        this.countryList = countryList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Country country = this.countryList.get(position);
        holder.bName.setText(country.getName());
        // A new listener is attached on every bind and captures this row's Country, replacing the
        // listener from the holder's previous row. A tap therefore sends the country the button
        // currently shows, even after recycling.
        holder.bName.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The keys are ChoiceClubFragment's constants rather than literals written here.
            bundle.putString(ChoiceClubFragment.EXTRA_STRING_COUNTRY_CODE, country.getCode());
            bundle.putString(ChoiceClubFragment.EXTRA_STRING_COUNTRY_NAME, country.getName());

            // 3: open the club choice screen
            ScoreBus.publish(3, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return this.countryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Button bName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bName = itemView.findViewById(R.id.b_name);
        }
    }
}
