/*
 * Binds a list of Hole records to scorecard rows, one row per hole, and lets the user edit
 * strokes, putts, drive and three check flags in place. Each edit is written into the row's Hole,
 * and then updatePlayer saves that hole's values to the "wtot_vals" shared preferences under keys
 * built from the hole number. Stroke edits also reach the listener through onStrokeChanged. One
 * adapter-wide flag holds the stats switch state, so the extra tables show or hide on every row
 * bound after a toggle. clearItems resets the list to 18 empty holes.
 */
package com.solrenor.ui.myplus.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

import java.util.List;

public class MyHoleRecyclerViewAdapter extends RecyclerView.Adapter<MyHoleRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so clearItems and getItemCount work on the
     * same object whoever passed it in.
     */
    private final List<Hole> mValues;
    private HoleFragmentList.OnHoleListInteractionListener mListener;
    /**
     * All rows share this flag: the last toggle of any row's stats switch decides the switch state
     * applied when later rows are bound.
     */
    private boolean mIsStatsChecked;
    private Context mContext;

    MyHoleRecyclerViewAdapter(List<Hole> items, Context context, HoleFragmentList.OnHoleListInteractionListener listener) {
        mValues = items;
        mContext = context;
        mListener = listener;
    }

    /**
     * Looks up the row's views once per inflated layout; mItem is reassigned on each bind, so the
     * listeners read the Hole currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Hole mItem;

        private final TextView mTvStrokes;
        private final Spinner mSPutts;
        private final View mTable2;
        private final View mTable3;
        private final SwitchCompat mSStats;
        private final CheckBox firCheckBox;
        private final CheckBox girCheckBox;
        private final CheckBox sandSaveCheckBox;
        private final EditText mEtDrive;
        private final TextView mTvPar;
        private final Button mBLess;
        private final Button mBMore;

        public ViewHolder(View view) {
            super(view);
            mTvStrokes = view.findViewById(R.id.tv_strokes);
            mSPutts = view.findViewById(R.id.puttsSpinner);
            mTable2 = view.findViewById(R.id.table2);
            mTable3 = view.findViewById(R.id.table3);
            mSStats = view.findViewById(R.id.s_stats);
            firCheckBox = view.findViewById(R.id.firCheckBox);
            girCheckBox = view.findViewById(R.id.girCheckBox);
            sandSaveCheckBox = view.findViewById(R.id.sandSaveCheckBox);
            mEtDrive = view.findViewById(R.id.driveEditText);
            mTvPar = view.findViewById(R.id.parTV);
            mBLess = view.findViewById(R.id.b_less);
            mBMore = view.findViewById(R.id.b_more);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_hole_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        // Captured at bind time and used by the stroke handlers, whereas the putts, drive and
        // check listeners ask the holder for its current binding position when they fire.
        final int position = pos;
        holder.mItem = mValues.get(position);
        holder.mTvPar.setText(String.valueOf(holder.mItem.getPar()));

        // Attached before setChecked, so restoring the shared flag runs this listener and updates
        // table visibility whenever it changes the switch state.
        holder.mSStats.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsStatsChecked = isChecked;
            if (isChecked) {
                holder.mTable2.setVisibility(View.VISIBLE);
                holder.mTable3.setVisibility(View.VISIBLE);
            } else {
                holder.mTable2.setVisibility(View.GONE);
                holder.mTable3.setVisibility(View.GONE);
            }
        });
        holder.mSStats.setChecked(mIsStatsChecked);

        holder.mBLess.setOnClickListener(v -> {
            // Text that is not a number, such as "-", counts as 0, meaning an empty score.
            int current = 0;
            try {
                current = Integer.parseInt(holder.mItem.getStrokes());
            } catch (NumberFormatException ex) {
                current = 0;
            }
            // An empty score starts at par
            int strokes = 0;
            // Example with par 4: "-" becomes 4, "5" becomes 4, and "1" becomes 0; the next press
            // then reads 0 and jumps back to 4. A negative value leaves strokes at 0.
            if (current == 0) {
                strokes = holder.mItem.getPar();
            } else if (current - 1 >= 0) {
                strokes = current - 1;
            }
            setNewStrokesValue(strokes, position, holder);
        });

        holder.mBMore.setOnClickListener(v -> {
            int current = 0;
            try {
                current = Integer.parseInt(holder.mItem.getStrokes());
            } catch (NumberFormatException ex) {
                current = 0;
            }
            // An empty score starts at par
            int strokes = current + 1;
            if (current == 0) {
                strokes = holder.mItem.getPar();
            } else if (strokes > 35) {
                strokes = 35;
            }
            setNewStrokesValue(strokes, position, holder);
        });

        // A hole with no strokes yet is set to "-", the same marker that the dialog's empty choice
        // writes.
        if (holder.mItem.getStrokes() == null) {
            holder.mItem.setStrokes("-");
        }
        holder.mTvStrokes.setText(String.valueOf(holder.mItem.getStrokes()));

        holder.mTvStrokes.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder
                    .setTitle(R.string.strokes)
                    .setItems(R.array.strokes_array, new DialogInterface.OnClickListener() {
                        // These map the strokes dialog's item indices to outcomes; any index
                        // outside 0–3 leaves result null, so nothing is stored, reported or saved.
                        private final static int EMPTY = 0;
                        private final static int PAR = 1;
                        private final static int NOT_PLAYED = 2;
                        private final static int PICKED_BALL = 3;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String result = null;

                            switch (which) {
                                case EMPTY:
                                    result = "-";
                                    break;
                                case PAR:
                                    result = String.valueOf(holder.mItem.getPar());
                                    break;
                                case NOT_PLAYED:
                                    result = mContext.getString(R.string.np);
                                    break;
                                case PICKED_BALL:
                                    result = mContext.getString(R.string.pb);
                                    break;
                            }

                            if (result != null) {
                                holder.mItem.setStrokes(result);
                                holder.mTvStrokes.setText(result);
                                // Same update, notify and save sequence as setNewStrokesValue, but
                                // the value can be a label instead of a number.
                                mListener.onStrokeChanged(position, result);
                                updatePlayer(position, holder.mItem);
                            }
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        });

        // A new adapter is built on every bind from numbers_array, using the custom text layout
        // for both the closed spinner and its drop-down.
        ArrayAdapter<String> puttsAdapter = new ArrayAdapter<>(mContext,
                R.layout.textview_with_font_change, mContext.getResources().getStringArray(R.array.numbers_array));
        puttsAdapter.setDropDownViewResource(R.layout.textview_with_font_change);
        holder.mSPutts.setAdapter(puttsAdapter);
        // The stored putts count is used directly as the entry index, and onItemSelected parses
        // the chosen entry's text back into the count, so the entries must be integers.
        holder.mSPutts.setSelection(holder.mItem.getPutts());
        holder.mSPutts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                holder.mItem.setPutts(Integer.parseInt(parent.getItemAtPosition(pos).toString()));
                updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the Hole is left unchanged but is still saved.
                updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
            }
        });

        // The drive stays free text on the Hole; only updatePlayer converts it to a number when
        // saving.
        holder.mEtDrive.setText(holder.mItem.getDrive());
        holder.mEtDrive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                holder.mItem.setDrive(editable.toString());
                updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
            }
        });

        holder.firCheckBox.setChecked(holder.mItem.isFirCheck());
        holder.girCheckBox.setChecked(holder.mItem.isGirCheck());
        holder.sandSaveCheckBox.setChecked(holder.mItem.isSandSaveCheck());

        holder.firCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.mItem.setFirCheck(isChecked);
            updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
        });

        holder.girCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.mItem.setGirCheck(isChecked);
            updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
        });

        holder.sandSaveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.mItem.setSandSaveCheck(isChecked);
            updatePlayer(holder.getBindingAdapterPosition(), holder.mItem);
        });
    }

    /**
     * Writes the count to the Hole and the strokes label, tells the listener, then saves.
     * mListener is called without a null check, so it must be set before any stroke change.
     */
    private void setNewStrokesValue(int strokes, int position, final ViewHolder holder) {
        holder.mItem.setStrokes(String.valueOf(strokes));
        holder.mTvStrokes.setText(String.valueOf(holder.mItem.getStrokes()));
        mListener.onStrokeChanged(position, String.valueOf(strokes));
        updatePlayer(position, holder.mItem);
    }

    /**
     * Turns the check flags into 1 or 0 for the int preference values.
     */
    private int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Does nothing without a context. Example: position 0 gives suffix "_1", so the keys are
     * "_1_strokes", "_1_putts", "_1_fir", "_1_gir", "_1_sandsave" and "_1_drive"; saving a hole
     * again overwrites its earlier keys.
     */
    private void updatePlayer(int holePosition, Hole hole) {
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("wtot_vals", Context.MODE_PRIVATE).edit();
            String suffix = "_" + (holePosition + 1);
            editor.putString(suffix + "_strokes", hole.getStrokes());
            editor.putInt(suffix + "_putts", hole.getPutts());
            editor.putInt(suffix + "_fir", boolToInt(hole.isFirCheck()));
            editor.putInt(suffix + "_gir", boolToInt(hole.isGirCheck()));
            editor.putInt(suffix + "_sandsave", boolToInt(hole.isSandSaveCheck()));
            int drive;
            try {
                // Empty or non-numeric drive text, such as "" or "250m", is saved as 0.
                drive = Integer.parseInt(hole.getDrive());
            } catch (NumberFormatException ex) {
                drive = 0;
            }

            editor.putInt(suffix + "_drive", drive);
            // apply puts the whole batch into memory at once and writes it to disk in the
            // background without reporting errors.
            editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    void setListener(HoleFragmentList.OnHoleListInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Empties the shared list and refills it with 18 new Hole objects, one for each hole number
     * from 1 to 18 used in the preference keys.
     */
    public void clearItems() {
        mValues.clear();
        for (int i = 0; i < 18; i++) {
            mValues.add(new Hole());
        }
    }
}
