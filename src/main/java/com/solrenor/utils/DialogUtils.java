/*
 * Shows a one-button information dialog with the launcher icon, telling the user that all
 * information has to be completed, for both course-adding and tee-creation failures.
 */
package com.solrenor.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.solrenor.R;
import com.solrenor.view.LovelyInfoDialog;

public class DialogUtils {

    public static void showOnAddCourseFailureDialog(Context context) {
        new LovelyInfoDialog(context).setIcon(R.mipmap.ic_launcher).setMessage(context.getString(R.string.you_have_to_complete_all_information)).setConfirmButtonColor(ContextCompat.getColor(context, R.color.negro)).setConfirmButtonText("Ok").show();
    }

    /**
     * Builds the same dialog as the add-course method; each call creates and shows a new instance.
     */
    public static void showCreateTeeErrorDialog(Context context) {
        new LovelyInfoDialog(context).setIcon(R.mipmap.ic_launcher).setMessage(context.getString(R.string
                .you_have_to_complete_all_information)).setConfirmButtonColor(ContextCompat.getColor(context, R.color.negro)).setConfirmButtonText("Ok").show();
    }

}
