/*
 * Keeps the views of one revision_historico_item row, so an adapter can bind an index value to the
 * bar, its text and the date without looking the views up again. The constructor also sets the
 * bundled century font on both text views.
 */
package com.solrenor.Holders;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.solrenor.R;

/**
 * Holder for one row of the revision_historico_item layout: a bar for the index, its text and
 * the date.
 */
public class RevisionHistoricoHolder extends RecyclerView.ViewHolder {

    public View view;
    public RoundCornerProgressBar bar;
    public TextView index;
    public TextView date;

    public RevisionHistoricoHolder(View v, Activity context) {
        super(v);
        view = v.findViewById(R.id.revision_historico_view);
        bar = v.findViewById(R.id.revision_historico_bar);
        index = v.findViewById(R.id.revision_historico_index);
        date = v.findViewById(R.id.revision_historico_date);
        // The font is loaded from assets again for every holder the constructor creates.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/century.ttf");
        index.setTypeface(tf);
        date.setTypeface(tf);
    }
}
