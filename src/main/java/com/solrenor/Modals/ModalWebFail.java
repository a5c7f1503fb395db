package com.solrenor.Modals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solrenor.R;

/**
 * Tells the user a page could not load and offers to retry. The host activity gets the answer.
 */
public class ModalWebFail extends DialogFragment {

    public interface WebFailListener {
        void onRetryWebClicked();

        void onCancelWebClicked();

        /** The dialog went away, by either button, back or an outside tap. */
        void onDismissWebFail();
    }

    public static ModalWebFail newInstance() {
        return new ModalWebFail();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebFailListener listener = (WebFailListener) requireActivity();
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.web_fail_message)
                .setPositiveButton(R.string.web_fail_retry, (dialog, which) -> listener.onRetryWebClicked())
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onCancelWebClicked())
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ((WebFailListener) requireActivity()).onDismissWebFail();
    }
}
