/*
 * Gives typed access to one row built from item_tee_row: a LinearLayout root that holds two
 * ImageViews and a TextView. inflate builds the tree and passes its root to bind, which finds the
 * three ids in order and only then constructs the binding, so every field is non-null.
 */
package com.solrenor.gps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrenor.gps.R;

public final class ItemTeeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelectedCheck;

  @NonNull
  public final ImageView ivTeeColor;

  @NonNull
  public final TextView tvTeeName;

  private ItemTeeRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelectedCheck,
      @NonNull ImageView ivTeeColor, @NonNull TextView tvTeeName) {
    this.rootView = rootView;
    this.ivSelectedCheck = ivSelectedCheck;
    this.ivTeeColor = ivTeeColor;
    this.tvTeeName = tvTeeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row the parent's LayoutParams without
    // attaching it; attachToParent true then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_tee_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeeRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order ivSelectedCheck, ivTeeColor, tvTeeName; if only tvTeeName is
      // absent, both image views are found, id ends as R.id.tvTeeName, and the exception names it.
      id = R.id.ivSelectedCheck;
      ImageView ivSelectedCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedCheck == null) {
        break missingId;
      }

      id = R.id.ivTeeColor;
      ImageView ivTeeColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTeeColor == null) {
        break missingId;
      }

      id = R.id.tvTeeName;
      TextView tvTeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeeName == null) {
        break missingId;
      }

      // The cast matches the LinearLayout type of the rootView field and throws ClassCastException
      // for any other root class.
      return new ItemTeeRowBinding((LinearLayout) rootView, ivSelectedCheck, ivTeeColor, tvTeeName);
    }
    // Here id is always the one whose lookup returned null, because the block's only other exit is
    // the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
