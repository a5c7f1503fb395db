/*
 * Builds and shows a one-button information dialog using the platform AlertDialog. The setters
 * store settings in fields and return this so calls can be chained. show() reads all of these
 * fields into the shared builder at once. The title is a custom view with the top color as its
 * background and the icon drawn at its start.
 */
package com.solrenor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LovelyInfoDialog {
    private final AlertDialog.Builder builder;
    private final Context context;
    private Drawable icon;
    private int topColor = Color.WHITE;
    private String message;
    private int confirmButtonColor = Color.BLACK;
    private String confirmButtonText = "Ok";

    public LovelyInfoDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /**
     * The icon is tinted with the top color set at the time of this call, so setTopColor must be
     * called first for the tint to match; calling setTopColor later changes only the title
     * background.
     */
    public LovelyInfoDialog setIcon(int resId) {
        icon = ContextCompat.getDrawable(context, resId);
        if (icon != null) {
            icon.setTint(topColor);
        }
        return this;
    }

    public LovelyInfoDialog setTopColor(int color) {
        topColor = color;
        return this;
    }

    public LovelyInfoDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LovelyInfoDialog setConfirmButtonColor(int color) {
        confirmButtonColor = color;
        return this;
    }

    public LovelyInfoDialog setConfirmButtonText(String text) {
        confirmButtonText = text;
        return this;
    }

    /**
     * Each call creates a new dialog from the same builder, so settings changed between calls
     * apply to the next dialog.
     */
    public void show() {
        if (icon != null) {
            builder.setIcon(icon);
        }

        builder.setCustomTitle(createTitleView());

        if (message != null) {
            builder.setMessage(message);
        }

        // Pressing the button only dismisses the dialog.
        builder.setPositiveButton(confirmButtonText, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();

        // The button only exists once the dialog is shown, so color it then
        dialog.setOnShowListener(d -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(confirmButtonColor);
        });

        dialog.show();
    }

    private TextView createTitleView() {
        TextView title = new TextView(context);
        title.setBackgroundColor(topColor);
        // The custom title takes the place of the builder's, so the icon is shown on it.
        title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // These padding values are in pixels, so the spacing does not scale with screen density.
        title.setPadding(16, 16, 16, 16);
        return title;
    }
}
