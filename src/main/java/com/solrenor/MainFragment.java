/*
 * Builds the home grid of six tiles, each a LinearLayout with a TextView label, and sends taps on
 * them to other screens. onViewCreated opens a Realm and reads the first Configuration row. It
 * then styles every tile with one shared normal drawable, one shared pressed drawable and a font
 * from assets. Last, it wires touch listeners for pressed feedback and click listeners that swap a
 * fragment into the activity's main_contenedor. The handicap, ranking and booking tiles depend on
 * "si" flags in that Configuration: when a flag is off, the tile gets no press feedback and its
 * click shows an info dialog instead of navigating. The Realm is closed again in onDestroyView.
 */
package com.solrenor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrenor.Models.Configuration;
import com.solrenor.view.LovelyInfoDialog;

import io.realm.Realm;

/**
 * Home screen fragment. Every field is assigned in onViewCreated rather than in a constructor, so
 * all of them are null until the view exists.
 */
public class MainFragment extends Fragment {
    LinearLayout noticias,scoring,calendario,booking,ranking,handicap;
    TextView noticias_text,scoring_text,calendario_text,booking_text,ranking_text,handicap_text;
    AppCompatActivity activity;
    /**
     * Each drawable is loaded once and shared by all six tiles. Each touch listener swaps its tile
     * between the two.
     */
    Drawable pressed,normal;
    /**
     * Opened in onViewCreated and closed in onDestroyView, so its lifetime matches the view's. The
     * configuration object that the click lambdas read comes from this Realm.
     */
    Realm realm;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates content_main without attaching it to container. The fragment machinery attaches
        // the returned view itself.
        return inflater.inflate(R.layout.content_main,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is an AppCompatActivity. Its support fragment manager is what
        // every navigation click below uses.
        activity = (AppCompatActivity) getActivity();
        realm = Realm.getDefaultInstance();

        // Only the first Configuration row is read. Its hay_handicap, hay_ranking and hay_booking
        // strings decide which tiles navigate, and its color string tints the info dialogs. Every
        // check lowercases first, so "SI" or "Si" count the same as "si", while any other value,
        // such as "no", turns the tile off.
        final Configuration configuration = realm.where(Configuration.class).findFirst();

        booking = view.findViewById(R.id.home_booking);
        noticias = view.findViewById(R.id.home_noticias);
        scoring = view.findViewById(R.id.home_scoring);
        ranking = view.findViewById(R.id.home_ranking);
        handicap = view.findViewById(R.id.home_handicap);
        calendario = view.findViewById(R.id.home_calendario);

        booking_text = view.findViewById(R.id.home_booking_texto);
        noticias_text = view.findViewById(R.id.home_noticias_texto);
        handicap_text = view.findViewById(R.id.home_handicap_texto);
        scoring_text = view.findViewById(R.id.home_scoring_texto);
        ranking_text = view.findViewById(R.id.home_ranking_texto);
        calendario_text = view.findViewById(R.id.home_calendario_texto);

        // Both drawables come from the activity context and every tile starts on normal. Five
        // labels are made white here; the handicap label's colour is chosen further down from its
        // flag.
        normal = ContextCompat.getDrawable(activity, R.drawable.bg_main);
        pressed = ContextCompat.getDrawable(activity, R.drawable.bg_main_pressed);
        noticias.setBackground(normal);
        noticias_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
        scoring.setBackground(normal);
        scoring_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
        ranking.setBackground(normal);
        ranking_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
        booking.setBackground(normal);
        booking_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
        calendario.setBackground(normal);
        handicap.setBackground(normal);
        calendario_text.setTextColor(ContextCompat.getColor(activity,R.color.white));

        // The font is read from assets once, and the same Typeface object is applied to all six
        // labels.
        Typeface font = Typeface.createFromAsset(activity.getAssets(),"fonts/century.ttf");
        calendario_text.setTypeface(font);
        booking_text.setTypeface(font);
        ranking_text.setTypeface(font);
        scoring_text.setTypeface(font);
        noticias_text.setTypeface(font);
        handicap_text.setTypeface(font);

        // A disabled handicap tile keeps the normal background but its label turns gris_oscuro.
        // The ranking and booking labels stay white whatever their flags say.
        if(configuration.getHay_handicap().toLowerCase().equals("si")){
            handicap_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
        }
        else{
            handicap_text.setTextColor(ContextCompat.getColor(activity,R.color.gris_oscuro));
        }
        // Press feedback is attached only when the flag is on, so a disabled handicap tile never
        // switches to the pressed background.
        if(configuration.getHay_handicap().toLowerCase().equals("si")){
            // ACTION_DOWN switches the tile to pressed and ACTION_UP switches it back to normal.
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and the click listener set further down fires; returning true would swallow the
            // tap.
            handicap.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    handicap.setBackground(pressed);
                    handicap_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    handicap.setBackground(normal);
                    handicap_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
                }
                return false;
            });
        }
        // The news, scoring and calendar tiles use the same press pattern, attached without any
        // flag check.
        noticias.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                noticias.setBackground(pressed);
                noticias_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                noticias.setBackground(normal);
                noticias_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
            return false;
        });
        scoring.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                scoring.setBackground(pressed);
                scoring_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                scoring.setBackground(normal);
                scoring_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
            return false;
        });
        // Ranking and booking follow the handicap rule: press feedback is attached only when their
        // flag lowercases to "si".
        if(configuration.getHay_ranking().toLowerCase().equals("si")){
            ranking.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ranking.setBackground(pressed);
                    ranking_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    ranking.setBackground(normal);
                    ranking_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
                }
                return false;
            });
        }
        if(configuration.getHay_booking().toLowerCase().equals("si")) {
            booking.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    booking.setBackground(pressed);
                    booking_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    booking.setBackground(normal);
                    booking_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
                return false;
            });
        }
        calendario.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                calendario.setBackground(pressed);
                calendario_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                calendario.setBackground(normal);
                calendario_text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
            return false;
        });

        // Each click builds a new fragment and replaces whatever sits in main_contenedor, tagged
        // with a string resource or a literal name. The transaction is committed without
        // addToBackStack.
        noticias.setOnClickListener(v -> {
            NoticiasFragment fragment = new NoticiasFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
            transactionFragment.replace(R.id.main_contenedor, fragment, getString(R.string.noticias));
            transactionFragment.commit();
        });
        booking.setOnClickListener(v -> {
            // The flag is checked again at click time because this click listener is attached
            // whatever the flag says. When it is off, the else branch shows the
            // section-unavailable dialog, tinted with the configured colour, instead of
            // navigating.
            if(configuration.getHay_booking().toLowerCase().equals("si")){
                BookingFragment fragment = new BookingFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
                transactionFragment.replace(R.id.main_contenedor, fragment, getString(R.string.booking));
                transactionFragment.commit();
            }
            else{
                new LovelyInfoDialog(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTopColor(Color.parseColor(configuration.getColor()))
                        .setMessage(getString(R.string.seccion_diponible))
                        .setConfirmButtonColor(ContextCompat.getColor(activity,R.color.negro))
                        .setConfirmButtonText("Ok")
                        .show();
            }
        });
        scoring.setOnClickListener(v -> {
            ScoringHistoricoFragment fragment = new ScoringHistoricoFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
            transactionFragment.replace(R.id.main_contenedor, fragment, "Scoring");
            transactionFragment.commit();
        });
        ranking.setOnClickListener(v -> {
            // Same gate as booking: ranking navigates only for a "si" flag and otherwise shows the
            // same dialog.
            if(configuration.getHay_ranking().toLowerCase().equals("si")){
                RankingFragment fragment = new RankingFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
                transactionFragment.replace(R.id.main_contenedor, fragment, "Ranking");
                transactionFragment.commit();
            }
            else{
                new LovelyInfoDialog(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTopColor(Color.parseColor(configuration.getColor()))
                        .setMessage(getString(R.string.seccion_diponible))
                        .setConfirmButtonColor(ContextCompat.getColor(activity,R.color.negro))
                        .setConfirmButtonText("Ok")
                        .show();
            }
        });
        handicap.setOnClickListener(v -> {
            // Same gate again for handicap, matching the grey label and the missing press feedback
            // set up earlier.
            if(configuration.getHay_handicap().toLowerCase().equals("si")){
                HandicapFragment fragment = new HandicapFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
                transactionFragment.replace(R.id.main_contenedor, fragment, "Handicap");
                transactionFragment.commit();
            }
            else{
                new LovelyInfoDialog(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTopColor(Color.parseColor(configuration.getColor()))
                        .setMessage(getString(R.string.seccion_diponible))
                        .setConfirmButtonColor(ContextCompat.getColor(activity,R.color.negro))
                        .setConfirmButtonText("Ok")
                        .show();
            }
        });
        // The calendar tile opens ScoringFragment under the calendario tag, while the scoring tile
        // opens ScoringHistoricoFragment.
        calendario.setOnClickListener(v -> {
            ScoringFragment fragment = new ScoringFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
            transactionFragment.replace(R.id.main_contenedor, fragment, getString(R.string.calendario));
            transactionFragment.commit();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here pairs with getDefaultInstance in onViewCreated. After this, the managed
        // configuration object read from the Realm can no longer be accessed.
        realm.close();
    }
}
