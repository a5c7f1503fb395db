/*
 * Shows a list of strings, one per row, by inflating card_item and putting each string into the
 * row's text view. The list is kept by reference, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.solrenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

import java.util.List;

public class CardTableAdapter extends RecyclerView.Adapter<CardTableAdapter.ViewHolder> {
    private final List<String> cardInfoList;
    private final Context context;

    public CardTableAdapter(Context context, List<String> cardInfoList) {
        this.cardInfoList = cardInfoList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list; getItemCount keeps it in range as long as
        // the list is not changed without notifying the adapter.
        holder.tv.setText(this.cardInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.cardInfoList.size();
    }

    /**
     * Keeps the text view found at creation, so binding does not repeat the lookup by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView tv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            this.tv = itemView.findViewById(R.id.tv);
        }
    }
}
