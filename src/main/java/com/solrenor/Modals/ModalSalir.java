/*
 * Shows a yes/no dialog asking whether to leave and passes the choice to the host activity's
 * onFinishSalir: true for yes, false for no.
 */
package com.solrenor.Modals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solrenor.Interfaces.Salir;
import com.solrenor.R;

/**
 * Asks whether to leave the app and hands the answer to the host activity.
 */
public class ModalSalir extends DialogFragment {

    public static ModalSalir newInstance() {
        return new ModalSalir();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement Salir, or this cast throws ClassCastException when the
        // dialog is built.
        Salir host = (Salir) requireActivity();
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.salir_pregunta)
                .setPositiveButton(R.string.yes, (dialog, which) -> host.onFinishSalir(true))
                .setNegativeButton(R.string.no, (dialog, which) -> host.onFinishSalir(false))
                .create();
    }
}
