/*
 * Renders RevisionHistoricoItem rows, each with a bar, a value label and a date, on alternating
 * backgrounds. Every bar uses the single maximum passed to the constructor, so all rows share one
 * scale.
 */
package com.solrenor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.RevisionHistoricoHolder;
import com.solrenor.Models.RevisionHistoricoItem;
import com.solrenor.R;

import java.util.ArrayList;

public class RevisionHistoricoAdapter extends RecyclerView.Adapter<RevisionHistoricoHolder> {

    private ArrayList<RevisionHistoricoItem> itemList;
    private Activity context;
    /**
     * Set once in the constructor and applied to every row's bar, so the bars are drawn against
     * the same ceiling.
     */
    float max;

    public RevisionHistoricoAdapter(Activity context, ArrayList<RevisionHistoricoItem> _itemList, float _max) {
        this.itemList = _itemList;
        this.context = context;
        this.max = _max;
    }

    @Override
    public RevisionHistoricoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.revision_historico_item, parent, false);
        return new RevisionHistoricoHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RevisionHistoricoHolder holder, final int position) {

        RevisionHistoricoItem revisionHistoricoItem = this.itemList.get(position);

        // Odd positions white, even positions R.color.view, reapplied on each bind for recycled
        // holders.
        if(position%2==1){
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        }

        // The bar gets the numeric getValor while the text label gets getValue.
        holder.bar.setProgress(revisionHistoricoItem.getValor());
        holder.index.setText(revisionHistoricoItem.getValue());
        holder.bar.setMax(max);
        holder.date.setText(revisionHistoricoItem.getDate());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
