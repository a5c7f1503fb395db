/*
 * Gives typed access to the dialog_tee_selection layout: its LinearLayout root, the cancel Button
 * and the teeContainer LinearLayout. inflate builds the tree and passes its root to bind, which
 * finds both ids in order and throws, naming the first one missing.
 */
package com.solrenor.gps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrenor.gps.R;

public final class DialogTeeSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelTeeSelection;

  /**
   * Held as a LinearLayout so callers can add child views; nothing here fills it.
   */
  @NonNull
  public final LinearLayout teeContainer;

  private DialogTeeSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelTeeSelection, @NonNull LinearLayout teeContainer) {
    this.rootView = rootView;
    this.btnCancelTeeSelection = btnCancelTeeSelection;
    this.teeContainer = teeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout itself; attachToParent true needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_tee_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeeSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // If btnCancelTeeSelection is absent, teeContainer is never looked up and the exception
      // names the cancel button's id.
      id = R.id.btnCancelTeeSelection;
      Button btnCancelTeeSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTeeSelection == null) {
        break missingId;
      }

      id = R.id.teeContainer;
      LinearLayout teeContainer = ViewBindings.findChildViewById(rootView, id);
      if (teeContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree whose root is another class throws
      // ClassCastException.
      return new DialogTeeSelectionBinding((LinearLayout) rootView, btnCancelTeeSelection,
          teeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
