/*
 * Binds JugadorItem rows for a list with alternating backgrounds, custom info, a visible status
 * line built from status and index, and a like button that adds the item to the user's group or
 * removes it through DataManager. Unlike the favorites adapters, this one keeps the status
 * visible. It also hides the like button for items whose status is "b" in either case. A logged-in
 * like or unlike updates the item's fav flag and then calls DataManager, passing null where a
 * fragment would go on removal. Without login, an error dialog appears and the button reverts. Row
 * taps go to an optional listener as positions.
 */
package com.solrenor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Holders.JugadorHolder;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorItem;
import com.solrenor.R;
import com.solrenor.data.DataManager;
import com.solrenor.data.UserManager;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.realm.Realm;

import java.util.ArrayList;

public class JugadorAdapter extends RecyclerView.Adapter<JugadorHolder> {

    private ArrayList<JugadorItem> itemList;
    private Activity context;
    private Realm realm;
    private static final String TAG = JugadorAdapter.class.getSimpleName();

    private WrapperAdapterOnItemClickListener listener;

    public JugadorAdapter(Activity context, ArrayList<JugadorItem> itemList) {
        this.itemList = itemList;
        this.context = context;
        // One Realm instance opened here is reused for the Configuration lookup on every bind.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public JugadorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jugador_item, parent, false);
        return new JugadorHolder(view,context);
    }

    @Override
    public void onBindViewHolder(final JugadorHolder holder, final int position) {

        final JugadorItem jugadorItem = itemList.get(position);
        // The striping is the reverse of the favorites adapters: even positions get the view color
        // and odd ones white, so position 0 uses the view color.
        if (position % 2 == 1) {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        }
        Configuration configuration = realm.where(Configuration.class).findFirst();
        holder.estado.setTextColor(Color.parseColor((configuration.getColor())));
        holder.customInfo.setText(jugadorItem.getCustomInfo());

        String statusToShow;

        // equalsIgnoreCase matches both "b" and "B". Examples: index "8.1" with status "A" shows
        // "8.1 A"; index "-" with status "A" shows "A"; status "B" shows "B". Status and index
        // must not be null.
        if(jugadorItem.getStatus().equalsIgnoreCase("b")) {
            statusToShow = jugadorItem.getStatus();
        } else {
            statusToShow = jugadorItem.getIndex().equals("-") ? jugadorItem.getStatus() : jugadorItem.getIndex() + " " + jugadorItem.getStatus();
        }


        holder.estado.setText(statusToShow);

        Log.d(TAG, "onBindViewHolder: " + position + " " + jugadorItem.isFav());

        // Setting the like state from the item stops a recycled holder from carrying over the
        // previous item's state.
        holder.fav.setLiked(jugadorItem.isFav());

        // Both branches set visibility, because a holder recycled from a "b" row would otherwise
        // keep its button hidden.
        if(jugadorItem.getStatus().equalsIgnoreCase("b")) {
            holder.fav.setVisibility(View.GONE);
        } else {
            holder.fav.setVisibility(View.VISIBLE);
        }

        holder.fav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // When logged in, the flag is set and DataManager adds the item. Otherwise the
                // button, which has already toggled on, is forced back off along with the flag,
                // and the dialog explains why.
                if(UserManager.isLoggedIn()) {
                    jugadorItem.setFav(true);
                    DataManager.addToMyGroup(context, jugadorItem);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    jugadorItem.setFav(false);
                    holder.fav.setLiked(false);

                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Null is passed in the place where the favorites adapters pass their
                // FavoritosFragment. Without login, the flag and the button are turned back on.
                if(UserManager.isLoggedIn()) {
                    jugadorItem.setFav(false);
                    DataManager.removeFromMyGroup(context, jugadorItem, JugadorAdapter.this,null);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    jugadorItem.setFav(true);
                    holder.fav.setLiked(true);

                }
            }
        });

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.view.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(final WrapperAdapterOnItemClickListener listener) {
        this.listener = listener;
    }
}
