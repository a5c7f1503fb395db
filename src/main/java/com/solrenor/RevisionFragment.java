/*
 * Shows one player's handicap summary and a list of their score differentials read from the
 * default Realm. onViewCreated opens Realm, fills the index labels from the Jugador whose id came
 * in the "id" argument, then calls getLista before getSpinner. getLista creates the shared
 * revisionItems list and adapter that every later spinner choice clears, refills and refreshes in
 * place. Tapping a row opens a web scorecard or shows a toast, and the Realm opened in
 * onViewCreated is closed in onDestroyView.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.Diferential;
import com.solrenor.Models.Jugador;
import com.solrenor.Models.RevisionItem;
import com.solrenor.adapters.RevisionAdapter;
import com.solrenor.ui.WebFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RevisionFragment extends Fragment {
    private static final String TAG = RevisionFragment.class.getSimpleName();
    /**
     * Sentinel stored on a RevisionItem whose differential has no card id; every row click handler
     * compares against it before opening a card.
     */
    private static final long INVALID_ID_CARD = -1L;
    /**
     * Player id from the "id" argument; it selects the Jugador and is the "player" filter in every
     * differential query.
     */
    String id;
    TextView tvIndex, tvIndext, tvIndexLow, tvIndextLow, tvFecha, tvFechaLow;
    MaterialSpinner spinner;
    RecyclerView lista;
    RevisionAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ArrayList<RevisionItem> revisionItems;
    TextView tvMensajeAdicional;

    Activity activity;
    String[] ITEMS;
    Realm realm;
    private String mensajeNocard;
    Configuration configuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.revision, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Opened here and closed in onDestroyView; every query, and the Configuration and Jugador
        // read from it, depend on this instance staying open while the view exists.
        realm = Realm.getDefaultInstance();
        configuration = realm.where(Configuration.class).findFirst();

        this.activity = getActivity();
        // The order of these labels must match the positions handled by the switch in getSpinner:
        // 0 actual, 1 last months, 2 tournaments, 3 practice, 4 combined.
        ITEMS = new String[]{getString(R.string.revision_actual), getString(R.string.ultimos), getString(R.string.torneos), getString(R.string.practica), getString(R.string.combinados)};
        lista = v.findViewById(R.id.revision_lista);
        tvFecha = v.findViewById(R.id.revision_fecha);
        tvIndex = v.findViewById(R.id.revision_index);
        tvIndext = v.findViewById(R.id.revision_index_titulo);
        tvFechaLow = v.findViewById(R.id.revision_fecha_low);
        tvIndexLow = v.findViewById(R.id.revision_index_low);
        tvIndextLow = v.findViewById(R.id.revision_index_low_titulo);
        tvMensajeAdicional = v.findViewById(R.id.tv_mensaje_adicional);
        spinner = v.findViewById(R.id.revision_spinner);
        Bundle args = getArguments();

        if (args != null) {
            id = args.getString("id");
        }
        Jugador user = realm.where(Jugador.class).equalTo("id", id).findFirst();
        tvIndex.setText(user.getIndex());
        tvIndexLow.setText(user.getIndexLow());

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
        tvIndex.setTypeface(font);
        tvIndexLow.setTypeface(font);
        tvIndext.setTypeface(font);
        tvIndextLow.setTypeface(font);
        tvMensajeAdicional.setTypeface(font);
        tvFecha.setTypeface(font);
        tvFechaLow.setTypeface(font);
        // Date labels start hidden and are shown only by the penalty branch below.
        tvFecha.setVisibility(View.GONE);
        tvFechaLow.setVisibility(View.GONE);

        // A non-empty penalty marks both indexes, e.g. "12.4" becomes "12.4(p)", and shows the
        // vence value as the date under each.
        if (user.getPenalty() != null && !user.getPenalty().equals("")) {
            tvIndex.setText(user.getIndex() + "(p)");
            tvIndexLow.setText(user.getIndexLow() + "(p)");

            tvFecha.setText(user.getVence());
            tvFechaLow.setText(user.getVence());

            tvFecha.setVisibility(View.VISIBLE);
            tvFechaLow.setVisibility(View.VISIBLE);
        }
        if (user.getMensajeAdicional() != null && !user.getMensajeAdicional().isEmpty()) {
            tvMensajeAdicional.setText(user.getMensajeAdicional());
            tvMensajeAdicional.setVisibility(View.VISIBLE);
        }

        mensajeNocard = user.getMensajeNocard();
        // Order matters: getLista creates revisionItems and adapter, which the spinner handlers
        // clear and notify, so it must run before the spinner listener is attached.
        getLista();
        getSpinner();

    }

    /**
     * Wraps ITEMS in an ArrayAdapter whose closed view and dropdown rows both get the asset font;
     * the TextView casts hold because both framework row layouts are single TextViews.
     */
    void getSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, ITEMS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
                ((TextView) v).setTypeface(font);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");
                ((TextView) v).setTypeface(font);
                return v;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Each position reloads revisionItems with a different query; an unhandled
                // position leaves the list as it was.
                switch (position) {
                    case 0:
                        getActual();
                        break;

                    case 1:
                        getListaMeses();
                        break;

                    case 2:
                        getListaTorneos();
                        break;

                    case 3:
                        getListaPractica();
                        break;
                    case 4:
                        getListaCombinados();
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Initial load: at most the first 20 of the player's differentials in Realm's default order,
     * dated as month/year. For 35 records fin is 20; for 7 it is 7.
     */
    void getLista() {
        revisionItems = new ArrayList<>();
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id).findAll();
        int fin = Math.min(values.size(), 20);
        addRevisions(revisionItems, values, fin, "MM/yy");
        adapter = new RevisionAdapter(activity, revisionItems);
        linearLayoutManager = new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(adapter);
        // The listener reads revisionItems at click time, so it stays valid after later refills of
        // the same list.
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    /**
     * Same rows as getLista but reuses the existing list and adapter, so it only works after
     * getLista has run.
     */
    void getActual() {
        revisionItems.clear();
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id).findAll();
        int fin = Math.min(values.size(), 20);
        addRevisions(revisionItems, values, fin, "MM/yy");
        adapter.notifyDataSetChanged();
        lista.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    /**
     * A card is opened only when the item allows it; the URL combines the federation directory
     * from Configuration with the item's card id. Otherwise the player's no-card message is
     * toasted.
     */
    private void goToPlyCard(RevisionItem revisionItem) {
        if (revisionItem.hasShowCard()) {
            String federacion = configuration.getHcp_asoc_dir();
            WebFragment.openFullScreenURL(String.format(Locale.getDefault(), "https://appx.example/plycard.php?fed=%s&idr=%d&fd=json", federacion, revisionItem.getIdCard()), getContext());
        } else {
            Toast.makeText(activity, mensajeNocard, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every differential dated between one year before today and today, with no 20-row cap and
     * full day/month/year dates.
     */
    void getListaMeses() {

        LocalDate to = LocalDate.now();
        LocalDate from = to.minusYears(1);
        revisionItems.clear();
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id).between("date", from.toDate(), to.toDate()).findAll();
        addRevisions(revisionItems, values, values.size(), "dd/MM/yyyy");
        adapter.notifyDataSetChanged();
        lista.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    /**
     * Tournament rounds only (tiposcore "T"), newest first, all of them.
     */
    void getListaTorneos() {
        revisionItems.clear();
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id).equalTo("tiposcore", "T").sort("date", Sort.DESCENDING).findAll();
        addRevisions(revisionItems, values, values.size(), "dd/MM/yyyy");
        adapter.notifyDataSetChanged();
        lista.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    void getListaPractica() {
        revisionItems.clear();
        // Practice rounds: tiposcore "A" or "H". The player filter is repeated on both sides of
        // or() so each alternative is limited to this player. Newest first.
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id).equalTo("tiposcore", "A").or().equalTo("player", id).equalTo("tiposcore", "H").sort("date", Sort.DESCENDING).findAll();
        addRevisions(revisionItems, values, values.size(), "dd/MM/yyyy");
        adapter.notifyDataSetChanged();
        lista.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    /**
     * Appends up to fin items from values, skipping null entries; callers pass fin no larger than
     * values.size(). Empty results add nothing. The pattern sets how each date is printed.
     */
    private void addRevisions(ArrayList<RevisionItem> revisionItems, RealmResults<Diferential> values, int fin, String pattern) {
        if (!values.isEmpty()) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            for (int i = 0; i < fin; i++) {
                Diferential dif = values.get(i);
                if (dif != null) {
                    RevisionItem revision = buildRevisionItem(dif, formatter);
                    revisionItems.add(revision);
                }
            }
        }
    }

    /**
     * Converts one differential to a display row: the score is rounded to a whole number (87.6
     * gives "88"), slope and rating are joined as "slope/rating", and a null card id becomes
     * INVALID_ID_CARD.
     */
    private RevisionItem buildRevisionItem(Diferential dif, DateTimeFormatter formatter) {
        LocalDate date = new LocalDate(dif.getDate());
        RevisionItem revision = new RevisionItem(dif.getId(), date.toString(formatter), "" + Math.round(dif.getScore()), "" + dif.getDif(), dif.getTiposcore() + "", dif.getSlope() + "/" + dif.getRating(), dif.getIs_used(), dif.getClub());
        if (dif.getIdCard() != null) {
            revision.setIdCard(dif.getIdCard());
        } else {
            revision.setIdCard(INVALID_ID_CARD);
        }
        revision.setHasShowCard(dif.hasShowCard());
        return revision;
    }

    /**
     * Combined rounds only (tiposcore "C"), newest first.
     */
    void getListaCombinados() {
        revisionItems.clear();
        RealmResults<Diferential> values = realm.where(Diferential.class).equalTo("player", id)
                .equalTo("tiposcore", "C").sort("date", Sort.DESCENDING).findAll();
        addRevisions(revisionItems, values, values.size(), "dd/MM/yyyy");
        adapter.notifyDataSetChanged();
        lista.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (revisionItems.get(position).getIdCard() != INVALID_ID_CARD) {
                goToPlyCard(revisionItems.get(position));
            } else {
                Log.d(TAG, "getLista: INVALID ID CARD");
            }
        });
    }

    /**
     * Closes the Realm opened in onViewCreated; after this the Configuration and query results
     * read through it can no longer be used.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }
}
