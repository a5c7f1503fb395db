/*
 * Binds RevisionItem rows into the revision_item layout on a uniform background. Each row shows a
 * cr label formatted through the R.string.type_item template, the score, the diff and the date.
 * Row taps are forwarded by position to an optional WrapperAdapterOnItemClickListener.
 */
package com.solrenor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.RevisionHolder;
import com.solrenor.Models.RevisionItem;
import com.solrenor.R;

import java.util.ArrayList;

public class RevisionAdapter extends RecyclerView.Adapter<RevisionHolder> {

    private ArrayList<RevisionItem> itemList;
    private Activity context;
    private WrapperAdapterOnItemClickListener listener;

    public RevisionAdapter(Activity context, ArrayList<RevisionItem> _itemList) {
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

        RevisionItem revisionItem = this.itemList.get(position);

        // Every row gets the same background color; there is no alternation by position here.
        holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));

        // The cr value is inserted into the localized type_item format string with String.format.
        holder.cr.setText(String.format(context.getString(R.string.type_item), revisionItem.getCr()));
        holder.score.setText(revisionItem.getScore());

        // is_use is compared case-insensitively with "s": a diff of " 3.2 " with is_use "S" shows
        // "3.2*", because trimming happens before the asterisk is added.
        if(revisionItem.getIs_use().toLowerCase().equals("s")) {
            holder.diff.setText(revisionItem.getDiff().trim()+"*");
        }
        else {
            holder.diff.setText(revisionItem.getDiff().trim());
        }

        holder.date.setText(revisionItem.getDate());

        // Uses the position captured at bind time and ignores taps until setOnItemClickListener
        // has been called.
        holder.view.setOnClickListener(view -> {
            if(listener != null){
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(WrapperAdapterOnItemClickListener _listener) {
        listener = _listener;
    }

}
