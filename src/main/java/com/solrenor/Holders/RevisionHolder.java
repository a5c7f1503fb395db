package com.solrenor.Holders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

/**
 * Holder for one differential row of the revision_item layout. ivArrow hints that the row opens
 * the round's card; the read-only lists hide it.
 */
public class RevisionHolder extends RecyclerView.ViewHolder {

    public View view;
    public TextView cr;
    public TextView score;
    public TextView diff;
    public TextView date;
    public ImageView ivArrow;

    public RevisionHolder(View v, Context context) {
        super(v);
        view = v.findViewById(R.id.revision_view);
        cr = v.findViewById(R.id.revision_item_cr);
        score = v.findViewById(R.id.revision_item_score);
        diff = v.findViewById(R.id.revision_item_diff);
        date = v.findViewById(R.id.revision_item_date);
        ivArrow = v.findViewById(R.id.revision_item_arrow);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/century.ttf");
        cr.setTypeface(tf);
        score.setTypeface(tf);
        diff.setTypeface(tf);
        date.setTypeface(tf);
    }
}
