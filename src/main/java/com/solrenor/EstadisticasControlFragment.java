/*
 * Shows one player's equitable stroke control count and total, read from the Online summary of the
 * Jugador that is stored in Realm under the "id" argument. onCreateView only inflates the layout,
 * and onViewCreated does the rest in order. It opens a Realm, sets the bundled century font on the
 * three texts and tints the more button with the configured color. That button opens the equitable
 * stroke control page full screen, and the two numbers are filled last.
 */
package com.solrenor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.Jugador;
import com.solrenor.Models.Online;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The player's equitable stroke control count and total, from the Online row of the stored
 * Jugador.
 */
public class EstadisticasControlFragment extends Fragment {

    /**
     * Opened in onViewCreated. The Jugador and Online reads below need it open.
     */
    Realm realm;
    String id;

    public EstadisticasControlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.estadisticas_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realm = Realm.getDefaultInstance();
        Configuration configuration = realm.where(Configuration.class).findFirst();
        TextView titulo = view.findViewById(R.id.estadisticas_control_titulo);
        TextView cant = view.findViewById(R.id.estadisticas_control_cant);
        TextView total = view.findViewById(R.id.estadisticas_control_total);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/century.ttf");
        titulo.setTypeface(type);
        cant.setTypeface(type);
        total.setTypeface(type);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without an "id" argument, id stays null, equalTo matches no Jugador and findFirst
            // returns null, so the screen needs the argument.
            id = bundle.getString("id");
        }
        Button more = view.findViewById(R.id.b_more);
        // Needs a stored Configuration whose color string Color.parseColor accepts.
        more.getBackground().setColorFilter(Color.parseColor(configuration.getColor()), PorterDuff.Mode.SRC);
        more.setOnClickListener(v -> WebFragment.openFullScreenURL(Configuration.EQUITABLE_STROKE_CONTROL_URL, getContext()));

        // The stored Jugador must also have an Online row. Both values are shown through
        // String.valueOf, with no formatting.
        Online online = realm.where(Jugador.class).equalTo("id", id).findFirst().getOnline();
        cant.setText(String.valueOf(online.getEsc_cant()));
        total.setText(String.valueOf(online.getEsc_total()));
    }
}
