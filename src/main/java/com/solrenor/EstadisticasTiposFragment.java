/*
 * Shows a player's breakdown of hole results as seven bars, along with a separate percentage
 * figure. onViewCreated opens Realm, sets the typeface and tints on its views, reads the player id
 * and points the "more" button at a web page, then calls getLista. getLista reads the player's
 * online statistics through that Realm. It prints avgTx times 100 rounded to two places, then
 * builds one bar per result type, each rounded to one decimal by the static round helper.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Jugador;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

import java.util.ArrayList;

public class EstadisticasTiposFragment extends Fragment {

    private TextView mAvgtx;
    private BarChart mChart;
    private Realm mRealm;
    private Typeface mType;
    private String id;
    /**
     * Stored for getColors, which resolves the bar colors against this activity.
     */
    private Activity mActivity;

    public EstadisticasTiposFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estadisticas_tipos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        // findFirst returns null when no Configuration row exists, and the button tint below then
        // throws.
        Configuration configuration = mRealm.where(Configuration.class).findFirst();
        mActivity = getActivity();
        mChart = view.findViewById(R.id.estadisticas_tipos_chart);
        ImageView skull = view.findViewById(R.id.estadisticas_tipos_skull);
        TextView titulo = view.findViewById(R.id.estadisticas_tipos_titulo);
        mAvgtx = view.findViewById(R.id.estadisticas_tipos_avgx);
        TextView avgTexto = view.findViewById(R.id.estadisticas_tipos_avgx_texto);
        mType = Typeface.createFromAsset(mActivity.getAssets(), "fonts/century.ttf");
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.danger);
        // SRC_IN keeps the icon's shape and paints it in the gris color.
        drawable.setColorFilter(ContextCompat.getColor(mActivity, R.color.gris), PorterDuff.Mode.SRC_IN);
        skull.setImageDrawable(drawable);
        titulo.setTypeface(mType);
        mAvgtx.setTypeface(mType);
        avgTexto.setTypeface(mType);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        Button more = view.findViewById(R.id.b_more);
        more.getBackground().setColorFilter(Color.parseColor(configuration.getColor()), PorterDuff.Mode.SRC);
        more.setOnClickListener(v -> WebFragment.openFullScreenURL(Configuration.BY_SCORE_URL, getContext()));
        // Runs last because it uses mRealm, mChart, mType, mAvgtx and id.
        getLista();
    }

    void getLista() {
        // The player and getOnline() are used without null checks, so id must match a stored
        // Jugador.
        Jugador player = mRealm.where(Jugador.class).equalTo("id", id).findFirst();
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mType);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6);
        xAxis.setTextSize(16f);
        // Truncates the position to an int; positions 0 to 6 get the seven type labels and any
        // other position gets an empty string.
        xAxis.setValueFormatter((value, axis) -> {
            switch ((int) value) {
                case 0:
                    return "ALB";
                case 1:
                    return "EAG";
                case 2:
                    return "BIR";
                case 3:
                    return "PAR";
                case 4:
                    return "BOG";
                case 5:
                    return "DBG";
                case 6:
                    return "OTH";
            }
            return "";
        });
        // For example, an avgTx of 0.125 becomes 12.5, round(12.5, 2) gives 12.5, and the view
        // shows "12.5".
        double avgTx = player.getOnline().getAvgTx() * 100d;
        mAvgtx.setText(String.valueOf(round(avgTx, 2)));
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Bars sit at x 0 to 6 in the same order as the axis labels. Each value is rounded to one
        // decimal before the cast to float.
        yVals.add(new BarEntry(0, new float[]{(float) round(player.getOnline().getALB(), 1)}));
        yVals.add(new BarEntry(1, new float[]{(float) round(player.getOnline().getEAG(), 1)}));
        yVals.add(new BarEntry(2, new float[]{(float) round(player.getOnline().getBIR(), 1)}));
        yVals.add(new BarEntry(3, new float[]{(float) round(player.getOnline().getPAR(), 1)}));
        yVals.add(new BarEntry(4, new float[]{(float) round(player.getOnline().getBOG(), 1)}));
        yVals.add(new BarEntry(5, new float[]{(float) round(player.getOnline().getDBG(), 1)}));
        yVals.add(new BarEntry(6, new float[]{(float) round(player.getOnline().getOTH(), 1)}));
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setDrawIcons(false);
        // Six colors for seven bars; the chart cycles the list, so the bar at x = 6 reuses the
        // first color.
        set1.setColors(getColors());
        // Rounds again because the float has been widened to double. A stored 2.3f widens to
        // 2.2999999523, times 10 is 22.99999952, Math.round gives 23, and the label reads "2.3".
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(round(value, 1)));
        set1.setValueTextSize(16f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);
        mChart.setExtraBottomOffset(5);
        mChart.getDescription().setEnabled(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setFitBars(true);
    }

    private int[] getColors() {
        return new int[]{
                ContextCompat.getColor(mActivity, R.color.bar1),
                ContextCompat.getColor(mActivity, R.color.bar2),
                ContextCompat.getColor(mActivity, R.color.bar3),
                ContextCompat.getColor(mActivity, R.color.bar4),
                ContextCompat.getColor(mActivity, R.color.bar5),
                ContextCompat.getColor(mActivity, R.color.bar)
        };
    }

    /**
     * Scales by 10^places, rounds with Math.round (halves go toward positive infinity) and scales
     * back. For example, round(1.25, 1) gives 13 / 10 = 1.3, and round(-1.25, 1) gives -12 / 10 =
     * -1.2. A negative places value throws IllegalArgumentException. If the scaled value exceeds
     * the long range, Math.round saturates at the long limits.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onViewCreated, ending the use of the player object read
        // through it.
        mRealm.close();
    }
}
