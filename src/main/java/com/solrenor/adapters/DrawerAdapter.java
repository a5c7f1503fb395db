/*
 * Fills drawer rows from a list of DrawerItem: each row gets the item's name, its icon resource
 * and, when isLinea is true, a visible linea view. DrawerHolder does the one-time styling when a
 * row is created, and this adapter does the per-row binding. Row taps are passed on as positions
 * to an optional listener set through setOnItemClickListener.
 */
package com.solrenor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.DrawerHolder;
import com.solrenor.Models.DrawerItem;
import com.solrenor.R;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerHolder> {

    private ArrayList<DrawerItem> itemList;
    private Activity context;
    private WrapperAdapterOnItemClickListener listener;

    public DrawerAdapter(Activity context, ArrayList<DrawerItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public DrawerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity passed in, not the parent's context, and passes that activity
        // to DrawerHolder, which needs it to reach the assets.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.drawer_item, parent, false);
        return new DrawerHolder(view,context);
    }

    @Override
    public void onBindViewHolder(DrawerHolder holder, int position) {
        DrawerItem item = itemList.get(position);

        holder.nombre.setText(item.getName());
        holder.imagen.setImageResource(item.getImagen());
        // Both branches set visibility, because a recycled holder may still show the previous
        // row's state. GONE also removes the view from layout.
        if(item.isLinea()) {
            holder.linea.setVisibility(View.VISIBLE);
        } else {
            holder.linea.setVisibility(View.GONE);
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps; with none set, taps do nothing.
        holder.view.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(final WrapperAdapterOnItemClickListener listener) {
        this.listener = listener;
    }
}
