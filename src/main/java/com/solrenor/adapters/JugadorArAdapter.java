/*
 * Binds a list of JugadorArItem rows into RecyclerView rows with alternating backgrounds, a name
 * and a status line, and a like button for each row. The status text color comes from the first
 * Configuration object stored in Realm, which is queried on every bind. Toggling the like button
 * adds the item to, or removes it from, the user's group through DataManager, but only while
 * UserManager reports a logged-in user. Otherwise an error dialog is shown and both the item and
 * the button are put back to their previous state. Row taps go to an optional
 * WrapperAdapterOnItemClickListener by position.
 */
package com.solrenor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.JugadorHolder;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorArItem;
import com.solrenor.R;
import com.solrenor.data.DataManager;
import com.solrenor.data.UserManager;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.realm.Realm;

import java.util.ArrayList;

public class JugadorArAdapter extends RecyclerView.Adapter<JugadorHolder> {

    private ArrayList<JugadorArItem> itemList;
    private Activity context;
    private WrapperAdapterOnItemClickListener listener;
    /**
     * Obtained once in the constructor and reused by every onBindViewHolder call for the
     * Configuration lookup.
     */
    Realm realm;

    public JugadorArAdapter(Activity context, ArrayList<JugadorArItem> _itemList) {
        this.itemList = _itemList;
        this.context = context;

        realm = Realm.getDefaultInstance();
    }

    @Override
    public JugadorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.jugador_item, parent, false);
        return new JugadorHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final JugadorHolder holder, final int position) {

        final JugadorArItem jugadorArItem = this.itemList.get(position);

        // The background is set on every bind because recycled holders keep the color of their
        // last row: position 0 gets R.color.view, position 1 white, position 2 R.color.view again.
        if(position%2==1){
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        }

        // findFirst takes the first stored Configuration, and its color string must be in a form
        // Color.parseColor accepts, such as "#RRGGBB".
        Configuration configuration = realm.where(Configuration.class).findFirst();
        holder.estado.setTextColor(Color.parseColor(configuration.getColor()));
        holder.customInfo.setText(jugadorArItem.getNombre());
        // Joins the two fields with one space, so values "A" and "B" display as "A B".
        String jugador_estado = jugadorArItem.getHcp_std()+ " " + jugadorArItem.getStatus();
        holder.estado.setText(jugador_estado);
        // Restores the liked state from the model because a reused holder still shows the previous
        // row's state.
        holder.fav.setLiked(jugadorArItem.isFav());

        holder.fav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (UserManager.isLoggedIn()){
                    // The model flag is set before the DataManager call, so the item already reads
                    // as favorite when it is added.
                    jugadorArItem.setFav(true);
                    DataManager.addToMyGroup(context,jugadorArItem);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK",
                            (dialog, i) -> dialog.dismiss());
                    builder.create().show();
                    // The tap has already toggled the button on, so both the model and the view
                    // are reset to not liked; otherwise the row would show a favorite that was
                    // never stored.
                    jugadorArItem.setFav(false);
                    holder.fav.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (UserManager.isLoggedIn()) {
                    jugadorArItem.setFav(false);
                    DataManager.removeFromMyGroup(context, jugadorArItem, JugadorArAdapter.this, null);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK",
                            (dialog, i) -> dialog.dismiss());
                    builder.create().show();
                    // This mirrors the liked branch: the unlike tap is undone on both the model
                    // and the button when nobody is logged in.
                    jugadorArItem.setFav(true);
                    holder.fav.setLiked(true);
                }
            }
        });

        // Reports the position captured when the row was bound, and does nothing until a listener
        // has been set.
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

    /**
     * Replaces any earlier listener; passing null turns row clicks into no-ops.
     */
    public void setOnItemClickListener(WrapperAdapterOnItemClickListener _listener) {
        listener = _listener;
    }
}
