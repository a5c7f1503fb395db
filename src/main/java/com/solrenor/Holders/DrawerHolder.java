/*
 * Holds the views of one drawer row and styles them once, when the holder is built. The icon gets
 * a color filter from the color string of the first stored Configuration, and the name text gets a
 * font loaded from the app's assets. DrawerAdapter creates these holders and fills in each row's
 * text, icon and linea visibility.
 */
package com.solrenor.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Configuration;
import com.solrenor.R;

import io.realm.Realm;

public class DrawerHolder extends RecyclerView.ViewHolder {

    Realm realm;
    public TextView nombre;
    public TextView linea;
    public ImageView imagen;
    public View view;
    public DrawerHolder(View v, Activity context) {
        super(v);
        realm = Realm.getDefaultInstance();
        Configuration configuration = realm.where(Configuration.class).findFirst();

        nombre = v.findViewById(R.id.drawer_item_nombre);
        linea = v.findViewById(R.id.drawer_item_linea);
        view = v.findViewById(R.id.drawer_view);
        imagen = v.findViewById(R.id.drawer_item_imagen);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a color it
        // recognises, such as "#RRGGBB".
        imagen.setColorFilter(Color.parseColor(configuration.getColor()));
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/century.ttf");
        nombre.setTypeface(tf);
    }
}
