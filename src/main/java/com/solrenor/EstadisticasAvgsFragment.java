/*
 * Shows a player's par 3, par 4 and par 5 averages as a chart of three stacked bars. onViewCreated
 * opens Realm and reads the first Configuration row for the button tint. It reads the player id
 * from the arguments, points the "more" button at a web page, and then calls getLista to build the
 * chart. getLista reads through the Realm that onViewCreated opened and onDestroyView closes, so
 * it only works while the view exists.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Jugador;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

import java.util.ArrayList;

public class EstadisticasAvgsFragment extends Fragment {

    Realm realm;
    TextView titulo;
    Activity activity;
    BarChart chart;
    Typeface type;
    Configuration configuration;
    /**
     * Player id taken from the "id" argument; it stays null when the fragment was created without
     * arguments.
     */
    String id;

    public EstadisticasAvgsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.estadisticas_avgs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This Realm is shared with getLista and closed in onDestroyView, so each created view
        // opens exactly one instance.
        realm = Realm.getDefaultInstance();
        // findFirst returns null when no Configuration row exists, and the getColor call below
        // then throws. The stored color must also be a string that Color.parseColor accepts.
        configuration = realm.where(Configuration.class).findFirst();
        activity = getActivity();
        chart = view.findViewById(R.id.estadisticas_avgs_chart);
        titulo = view.findViewById(R.id.estadisticas_avgs_titulo);
        type = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
        titulo.setTypeface(type);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        Button more = view.findViewById(R.id.b_more);
        Drawable background = more.getBackground();
        // SRC mode replaces the button background's pixels with the configured color instead of
        // blending with them.
        background.setColorFilter(Color.parseColor(configuration.getColor()), PorterDuff.Mode.SRC);
        more.setOnClickListener(v -> WebFragment.openFullScreenURL(Configuration.PAR_AVERAGE_URL, getContext()));
        // Runs last because it needs realm, chart, type and id to be set already.
        getLista();
    }

    void getLista() {
        // The player and its getOnline() record are used below without null checks, so the id must
        // match a stored Jugador.
        Jugador player = realm.where(Jugador.class).equalTo("id", id).findFirst();

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(type);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps axis labels on whole x positions, matching the three entries at
        // 0, 1 and 2.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(3);
        xAxis.setTextSize(16f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float position is truncated to an int; 0, 1 and 2 get par labels and any
                // other position gets an empty label.
                switch ((int) value) {
                    case 0:
                        return "PAR 3";
                    case 1:
                        return "PAR 4";
                    case 2:
                        return "PAR 5";
                }
                return "";
            }
        });

        ArrayList<BarEntry> yVals = new ArrayList<>();
        float P1;
        float P2;
        float P3;

        // Each bar stacks a first segment from P and the real average. Below par, P is the gap, so
        // 2.8 gives 0.2 + 2.8 = 3.0. At or above par, P is the par itself, so 3.4 gives 3 + 3.4.
        if (player.getOnline().getAVG3() < 3) P1 = (float) (3 - player.getOnline().getAVG3());
        else P1 = 3;
        if (player.getOnline().getAVG4() < 4) P2 = (float) (4 - player.getOnline().getAVG4());
        else P2 = 4;
        if (player.getOnline().getAVG5() < 5) P3 = (float) (5 - player.getOnline().getAVG5());
        else P3 = 5;

        yVals.add(new BarEntry(0, new float[]{P1, (float) player.getOnline().getAVG3()}));
        yVals.add(new BarEntry(1, new float[]{P2, (float) player.getOnline().getAVG4()}));
        yVals.add(new BarEntry(2, new float[]{P3, (float) player.getOnline().getAVG5()}));

        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setDrawIcons(false);
        set1.setValueTextSize(16f);
        // The chart gives the two colors to the two stack segments in order: bar1 for the first
        // value and bar5 for the average.
        set1.setColors(getColors());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.BLACK);

        chart.setData(data);

        chart.setExtraBottomOffset(5);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setFitBars(true);
    }

    /**
     * Needs activity, which onViewCreated sets before getLista runs.
     */
    private int[] getColors() {
        return new int[]{
                ContextCompat.getColor(activity, R.color.bar1),
                ContextCompat.getColor(activity, R.color.bar5)
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated; the Realm objects read through it must not
        // be used afterward.
        realm.close();
    }
}
