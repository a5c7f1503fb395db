package com.solrenor.Holders;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.solrenor.R;

/**
 * Holder for one player row of the jugador_item layout: name, status and the heart that adds the
 * player to the user's group.
 */
public class JugadorHolder extends RecyclerView.ViewHolder {

    public TextView customInfo;
    public TextView estado;
    public LikeButton fav;
    public View view;

    public JugadorHolder(View v, Activity context) {
        super(v);
        view = v.findViewById(R.id.jugador_view);
        customInfo = v.findViewById(R.id.jugador_nombre);
        estado = v.findViewById(R.id.jugador_estado);
        fav = v.findViewById(R.id.jugador_fav);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/century.ttf");
        customInfo.setTypeface(tf);
        estado.setTypeface(tf);
    }
}
