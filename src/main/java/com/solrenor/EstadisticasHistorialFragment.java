/*
 * Shows a player's stored Historic index values as two bar charts of up to ten bars each, with one
 * chart visible at a time. onViewCreated opens Realm and reads the Configuration color used to
 * tint the "more" button, the arrow icons and the bars. It builds both charts up front, so the
 * next and prev buttons only swap visibility. Each chart's labels and bars read the same
 * RealmResults by absolute index, so a label always matches the record that its bar came from.
 */
package com.solrenor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.Historic;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EstadisticasHistorialFragment extends Fragment {

    private ImageButton mNext, mPrev;
    private BarChart mFirstChart, mSecondChart;
    private Typeface mType;
    private Realm mRealm;
    private Configuration mConfiguration;
    /**
     * Player id from the "id" argument, used to filter Historic records by their player field.
     */
    private String id;

    public EstadisticasHistorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estadisticas_historial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        mConfiguration = mRealm.where(Configuration.class).findFirst();
        mFirstChart = view.findViewById(R.id.estadisticas_historial_first_chart);
        mSecondChart = view.findViewById(R.id.estadisticas_historial_second_chart);
        mType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/century.ttf");
        ((TextView) view.findViewById(R.id.tv_title)).setTypeface(mType);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        Button more = view.findViewById(R.id.b_more);
        more.getBackground().setColorFilter(Color.parseColor(mConfiguration.getColor()), PorterDuff.Mode.SRC);
        more.setOnClickListener(v -> WebFragment.openFullScreenURL(Configuration.HANDICAP_HISTORY_URL, getContext()));
        Drawable front = ContextCompat.getDrawable(getActivity(), R.drawable.front);
        Drawable back = ContextCompat.getDrawable(getActivity(), R.drawable.back);
        // SRC_IN keeps each arrow icon's shape and replaces its color with the configured one.
        front.setColorFilter(Color.parseColor(mConfiguration.getColor()), PorterDuff.Mode.SRC_IN);
        back.setColorFilter(Color.parseColor(mConfiguration.getColor()), PorterDuff.Mode.SRC_IN);
        mNext = view.findViewById(R.id.ib_next);
        mNext.setImageDrawable(front);
        mPrev = view.findViewById(R.id.ib_prev);
        mPrev.setImageDrawable(back);
        // Next hides itself and the first chart and shows prev and the second chart; prev does the
        // reverse. The two buttons therefore swap visibility on each click.
        mNext.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mPrev.setVisibility(View.VISIBLE);
            mFirstChart.setVisibility(View.GONE);
            mSecondChart.setVisibility(View.VISIBLE);
        });
        mPrev.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            mFirstChart.setVisibility(View.VISIBLE);
            mSecondChart.setVisibility(View.GONE);
        });
        // Both charts are filled now, so a button press needs no further query.
        loadFirstChart();
        loadSecondChart();
    }

    private void loadFirstChart() {
        loadChart(mFirstChart, 1);
    }

    private void loadSecondChart() {
        loadChart(mSecondChart, 2);
    }

    /**
     * An option of 1 covers records 0 to 9 and any other value covers 10 to 19. The same query and
     * formatter setup runs for both charts.
     */
    private void loadChart(BarChart chart, int option) {
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mType);
        // A rotation of -90 degrees makes the date labels vertical so ten of them fit under the
        // bars.
        xAxis.setLabelRotationAngle(-90f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);
        xAxis.setTextSize(16f);
        // No sort is applied, so the bars follow the order in which Realm returns the matching
        // records.
        RealmResults<Historic> results = mRealm.where(Historic.class).equalTo("player", id).findAll();
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM", locale);
        // Bars use absolute record indices as x values, so the label at x = 13 formats record 13's
        // getIdrev as year/month. Its value must be something SimpleDateFormat can format.
        xAxis.setValueFormatter((value, axis) -> {
            Historic current = results.get((int) value);
            return format.format(current.getIdrev());
        });
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int start = 0;
        int end = 10;
        if (option != 1) {
            start = 10;
            end = 20;
        }
        // The x value is the record index itself, so the second chart's bars sit at 10 to 19, not
        // at 0 to 9.
        for (int i = start; i < end; i++) {
            // An index past the end that raises ArrayIndexOutOfBoundsException is logged and
            // skipped. With 14 records, for example, the second chart only gets bars at 10 to 13.
            try {
                Historic current = results.get(i);
                yVals.add(new BarEntry(i, new float[]{(float) current.getIndex()}));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setDrawIcons(false);
        set1.setColors(getColors());
        // Each bar label is the raw float value turned into a string, with no rounding.
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        set1.setValueTextSize(16f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.BLACK);
        chart.setData(data);
        chart.setExtraBottomOffset(5);
        chart.getDescription().setEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setFitBars(true);
    }

    /**
     * Returns the configured color fully opaque and the same color at alpha 128. The chart cycles
     * these two colors across the bars.
     */
    private int[] getColors() {
        int a = Color.parseColor(mConfiguration.getColor());
        int b = ColorUtils.setAlphaComponent(Color.parseColor(mConfiguration.getColor()), 128);
        return new int[]{a, b};
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onViewCreated; the RealmResults held by the axis formatters
        // come from it.
        mRealm.close();
    }
}
