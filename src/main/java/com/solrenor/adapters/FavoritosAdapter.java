/*
 * Shows JugadorItem rows with alternating backgrounds, custom info text, and a like button that
 * adds the item to the user's group or removes it through DataManager. Each bind builds a status
 * string from the item's status and index, colors the status view from the first stored
 * Configuration, and then hides that view. A like or unlike by a logged-in user updates the item's
 * fav flag before calling DataManager. Without login, an error dialog appears and the flag and the
 * button revert. Removal passes this adapter and the FavoritosFragment given at construction to
 * DataManager.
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

import com.solrenor.FavoritosFragment;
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

public class FavoritosAdapter extends RecyclerView.Adapter<JugadorHolder> {

    private ArrayList<JugadorItem> itemList;
    private Activity context;
    Realm realm;
    FavoritosFragment favoritosFragment;
    private WrapperAdapterOnItemClickListener listener;

    public FavoritosAdapter(Activity context, ArrayList<JugadorItem> itemList, FavoritosFragment favoritosFragment) {
        this.itemList = itemList;
        this.context = context;
        this.favoritosFragment = favoritosFragment;
        // A single Realm instance opened here serves the Configuration lookup in every bind.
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
        // Odd positions get the view color and even ones white: position 0 is white, position 1 is
        // the view color.
        if (position % 2 == 1) {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        } else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        String statusToShow;

        // Status "b" in either case is shown alone. Otherwise the index is put in front unless it
        // is "-". Examples: status "B" gives "B"; index "12.4" with status "A" gives "12.4 A";
        // index "-" with status "A" gives "A". Both getters must return non-null, because methods
        // are called on their results.
        if(jugadorItem.getStatus().toLowerCase().equals("b")) {
            statusToShow = jugadorItem.getStatus();
        } else {
            statusToShow = jugadorItem.getIndex().equals("-") ? jugadorItem.getStatus() : jugadorItem.getIndex() + " " + jugadorItem.getStatus();
        }

        // The view is colored and its text set even though it is hidden just after, so showing it
        // again needs only a change of visibility.
        Configuration configuration = realm.where(Configuration.class).findFirst();
        holder.estado.setTextColor(Color.parseColor((configuration.getColor())));
        holder.customInfo.setText(jugadorItem.getCustomInfo());
        holder.estado.setText(statusToShow);
        holder.estado.setVisibility(View.GONE);

        // Restoring the like state from the item keeps a recycled holder from showing the previous
        // item's state.
        holder.fav.setLiked(jugadorItem.isFav());
        holder.fav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // When logged in, the flag is set and the item is sent to DataManager. Otherwise
                // the button, which has already switched on, is forced back off together with the
                // flag, and the dialog explains why.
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
                // This mirrors liked. Removal goes to DataManager with this adapter and the
                // fragment; without login, the flag and the button are turned back on.
                if(UserManager.isLoggedIn()) {
                    jugadorItem.setFav(false);
                    DataManager.removeFromMyGroup(context, jugadorItem, FavoritosAdapter.this,favoritosFragment);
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

        // The listener field is read when tapped, so setting it after binding still works; with
        // none set, taps are ignored.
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
