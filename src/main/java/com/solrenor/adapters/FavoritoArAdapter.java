/*
 * Shows JugadorArItem rows with alternating backgrounds, the item's name, and a like button that
 * adds the item to the user's group or removes it through DataManager. The button starts from each
 * item's fav flag. A tap by a logged-in user updates the flag and calls DataManager. A tap without
 * login shows an error dialog and puts both the flag and the button back. On removal, this adapter
 * and the FavoritosFragment given at construction are passed to DataManager. Each bind reads the
 * text color from the first stored Configuration.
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
import com.solrenor.Models.JugadorArItem;
import com.solrenor.R;
import com.solrenor.data.DataManager;
import com.solrenor.data.UserManager;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.realm.Realm;

import java.util.ArrayList;

public class FavoritoArAdapter extends RecyclerView.Adapter<JugadorHolder> {

    private ArrayList<JugadorArItem> itemList;
    private Activity context;
    private Realm realm;
    private FavoritosFragment favoritosFragment;
    private WrapperAdapterOnItemClickListener listener;

    public FavoritoArAdapter(Activity context, ArrayList<JugadorArItem> itemList, FavoritosFragment favoritosFragment) {
        this.itemList = itemList;
        this.context = context;
        this.favoritosFragment = favoritosFragment;
        // One Realm instance is opened here and reused for the Configuration lookup on every bind.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public JugadorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jugador_item, parent, false);
        return new JugadorHolder(view,context);
    }

    @Override
    public void onBindViewHolder(final JugadorHolder holder, int position) {

        final JugadorArItem jugadorArItem = itemList.get(position);
        // Odd positions get the view color and even ones white, so position 0 is white, 1 is the
        // view color, 2 is white.
        if (position % 2 == 1) {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.view));
        } else {
            holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        Configuration configuration = realm.where(Configuration.class).findFirst();

        // The status view is colored from the stored Configuration but then hidden, so only the
        // name and the like button show in this list.
        holder.estado.setTextColor(Color.parseColor((configuration.getColor())));
        holder.customInfo.setText(jugadorArItem.getNombre());
        holder.estado.setVisibility(View.GONE);

        // Setting the button from the item's fav flag keeps a recycled row from showing the
        // previous item's like state.
        holder.fav.setLiked(jugadorArItem.isFav());
        holder.fav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // When logged in, the like is recorded on the item and sent to DataManager. When
                // not logged in, the button has already switched on, so after the dialog opens the
                // flag and the button are forced back to unliked.
                if(UserManager.isLoggedIn()) {
                    jugadorArItem.setFav(true);
                    DataManager.addToMyGroup(context, jugadorArItem);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    jugadorArItem.setFav(false);
                    holder.fav.setLiked(false);

                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // This mirrors liked. A logged-in removal clears the flag and hands this adapter
                // and the fragment to DataManager. Without login, the flag and the button are
                // turned back on.
                if(UserManager.isLoggedIn()) {
                    jugadorArItem.setFav(false);
                    DataManager.removeFromMyGroup(context, jugadorArItem, FavoritoArAdapter.this,favoritosFragment);
                } else {
                    String message = context.getResources().getString(R.string.my_group_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    jugadorArItem.setFav(true);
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

    public int getItemCount() {
        return itemList.size();
    }

    public void setOnItemClickListener(final WrapperAdapterOnItemClickListener listener) {
        this.listener = listener;
    }
}
