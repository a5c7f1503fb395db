/*
 * Binds RevisionItem rows into the same revision_item layout as RevisionAdapter, but hides the
 * arrow, alternates the background and shows no cr label. Each row shows the score, the diff and
 * the date. No click handling is registered.
 */
package com.solrenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.RevisionHolder;
import com.solrenor.Models.RevisionItem;
import com.solrenor.R;

import java.util.ArrayList;

public class RevisionArAdapter extends RecyclerView.Adapter<RevisionHolder> {

    private ArrayList<RevisionItem> itemList;
    private Context context;

    public RevisionArAdapter(Context context, ArrayList<RevisionItem> _itemList) {
        this.itemList = _itemList;
        this.context = context;
    }

    @Override
    public RevisionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.revision_item, parent, false);
        return new RevisionHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RevisionHolder holder, final int position) {

        // The arrow is hidden on every bind; this adapter attaches no click listener to its rows.
        holder.ivArrow.setVisibility(View.GONE);

        RevisionItem revisionItem = this.itemList.get(position);

        // Odd positions get white and even positions R.color.view, set again on each bind because
        // holders are reused.
        if(position%2==1){
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        }

        holder.score.setText(revisionItem.getScore());

        // The diff is marked only when is_use is exactly "*": for example, is_use "*" with a diff
        // of " 5.1" shows "5.1*".
        if(revisionItem.getIs_use().toLowerCase().equals("*")) {
            holder.diff.setText(revisionItem.getDiff().trim()+"*");
        }
        else {
            holder.diff.setText(revisionItem.getDiff().trim());
        }

        holder.date.setText(revisionItem.getDate());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


}
