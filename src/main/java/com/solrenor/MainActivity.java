/*
 * Hosts the app's main screen: a toolbar coloured from the stored Configuration, a navigation
 * drawer built from a fixed list of DrawerItem rows, and the main_contenedor container, where
 * tagged fragments are swapped in. A tap in the drawer maps the item's id to a fragment, tagged
 * with the item's name. Handicap, ranking and booking are each shown only when a Configuration
 * flag allows it; otherwise an info dialog appears. Back first closes the drawer, then lets the
 * section shown go back in its own history or returns to MainFragment. When MainFragment itself is
 * shown, setBack repeats these checks in its child fragments and finally shows ModalSalir, whose
 * answer comes back through onFinishSalir.
 */
package com.solrenor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Interfaces.Salir;
import com.solrenor.Modals.ModalSalir;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.DrawerItem;
import com.solrenor.adapters.DrawerAdapter;
import com.solrenor.view.LovelyInfoDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import io.realm.Realm;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements Salir {

    /**
     * Read in onCreate; the drawer listener reads its colour and hay_* flags at tap time, so it is
     * used while realm stays open.
     */
    Configuration configuration;
    Realm realm;

    /**
     * The drawer listener indexes this by position, uses each item's id to choose a fragment, and
     * uses its name as the fragment tag.
     */
    ArrayList<DrawerItem> drawerItems;
    DrawerAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView lista;

    Activity activity;

    DrawerLayout drawer;

    /**
     * Inflated in getListaDrawer and inserted above the drawer list.
     */
    View header;
    RoundedImageView imagen;
    TextView nombre;

    /**
     * Returns true without inflating any menu, so the toolbar shows no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();

        configuration = realm.where(Configuration.class).findFirst();

        // With true, content is laid out inside the system bars instead of behind them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView( R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(configuration.getColor()));
        setSupportActionBar(toolbar);

        activity = this;

        drawer = findViewById(R.id.drawer_layout);
        // Connects the toolbar's navigation icon to the drawer; syncState sets the icon to match
        // whether the drawer starts open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        lista= findViewById(R.id.drawer_lista);
        // Needs lista and configuration to be set first, because it binds the adapter and reads
        // the header name.
        getListaDrawer();

        // Runs on every onCreate, so the container starts at MainFragment, tagged with the
        // R.string.inicio text that setBack looks up.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
        transaction.commit();
    }

    /**
     * The ids are not in display order: the order sets each row's position, and the id selects the
     * fragment. For example, the second row has id 5 and opens NoticiasFragment.
     */
    void getListaDrawer() {

        drawerItems = new ArrayList<>();

        // The fourth argument is true only for this first row.
        drawerItems.add(new DrawerItem(1, R.drawable.home, getString(R.string.inicio), true));
        drawerItems.add(new DrawerItem(5, R.drawable.user, getString(R.string.noticias), false));
        drawerItems.add(new DrawerItem(7, R.drawable.calendar, getString(R.string.calendario), false));
        // Id 3 opens ScoringHistoricoFragment, which is then tagged "Scoring". onBackPressed and
        // setBack search for that tag.
        drawerItems.add(new DrawerItem(3, R.drawable.scoring, "Scoring", false));
        drawerItems.add(new DrawerItem(6, R.drawable.golf_hole, getString(R.string.booking), false));
        drawerItems.add(new DrawerItem(4, R.drawable.medal, "Ranking", false));
        // Id 2 is tagged "Handicap" when shown, matching the lookups in onBackPressed and setBack.
        drawerItems.add(new DrawerItem(2, R.drawable.ic_calculator, "Handicap", false));
        adapter = new DrawerAdapter(activity, drawerItems);
        linearLayoutManager = new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(adapter);

        // The header goes above lista, in the drawer panel that holds it.
        header = LayoutInflater.from(activity).inflate(R.layout.nav_header_main, lista, false);
        ((ViewGroup) lista.getParent()).addView(header, 0);
        imagen = header.findViewById(R.id.header_imagen);
        nombre = header.findViewById(R.id.header_nombre);

        Typeface cf= Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        nombre.setTypeface(cf);
        // The configured name is passed through Html.fromHtml, so markup in it is rendered, not
        // shown as text.
        nombre.setText(Html.fromHtml(configuration.getNombre()));

        // When a gated section is switched off, fragment stays null: nothing is replaced, but the
        // drawer still closes.
        adapter.setOnItemClickListener(position -> {
            Fragment fragment = null;

            switch (drawerItems.get(position).getId()){

                case 1:
                    fragment = new MainFragment();
                    break;

                case 2:
                    // The flag is compared case-insensitively with "si", so "SI" or "Si" enables
                    // the section and any other value shows the dialog.
                    if(configuration.getHay_handicap().equalsIgnoreCase("si")){
                        fragment = new HandicapFragment();
                    } else {
                        new LovelyInfoDialog(activity)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTopColor(Color.parseColor(configuration.getColor()))
                                .setMessage( getString(R.string.seccion_diponible))
                                .setConfirmButtonColor(ContextCompat.getColor(activity, R.color.negro))
                                .setConfirmButtonText("Ok")
                                .show();
                    }
                    break;

                case 3:
                    fragment = new ScoringHistoricoFragment();
                    break;

                case 4:
                    if(configuration.getHay_ranking().equalsIgnoreCase("si")){
                        fragment = new RankingFragment();
                    } else {
                        new LovelyInfoDialog(activity)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTopColor(Color.parseColor(configuration.getColor()))
                                .setMessage( getString(R.string.seccion_diponible))
                                .setConfirmButtonColor(ContextCompat.getColor(activity, R.color.negro))
                                .setConfirmButtonText("Ok")
                                .show();
                    }
                    break;

                case 5:
                    fragment = new NoticiasFragment();
                    break;

                case 6:
                    if(configuration.getHay_booking().equalsIgnoreCase("si")){
                        fragment = new BookingFragment();
                    } else {
                        new LovelyInfoDialog(activity)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTopColor(Color.parseColor(configuration.getColor()))
                                .setMessage( getString(R.string.seccion_diponible))
                                .setConfirmButtonColor(ContextCompat.getColor(activity, R.color.negro))
                                .setConfirmButtonText("Ok")
                                .show();
                    }
                    break;

                case 7:
                    // Id 7 is the row labelled with R.string.calendario, so ScoringFragment ends
                    // up tagged with the calendar text. This is why onBackPressed checks that tag
                    // for a ScoringFragment.
                    fragment = new ScoringFragment();
                    break;

                default:
                    break;
            }

            if(fragment != null){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The tag is the row's name, which is how the back handling finds the section now
                // shown.
                transaction.replace(R.id.main_contenedor, fragment, drawerItems.get(position).getName());
                transaction.commit();
            }

            // Runs whether or not a fragment was swapped in.
            drawer.closeDrawer(Gravity.START);

        });

    }

    /**
     * super.onBackPressed is never called, so Back alone does not finish the activity; finishing
     * happens only through ModalSalir and onFinishSalir.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {

            // These tags must match the drawer item names used when the fragments were added. A
            // missing tag gives null, which fails every instanceof test below.
            Fragment frag_booking = getSupportFragmentManager().findFragmentByTag(getString(R.string.booking));
            Fragment frag_noticias = getSupportFragmentManager().findFragmentByTag(getString(R.string.noticias));
            Fragment frag_scoring_historico = getSupportFragmentManager().findFragmentByTag("Scoring");
            Fragment frag_ranking = getSupportFragmentManager().findFragmentByTag("Ranking");
            Fragment frag_handicap = getSupportFragmentManager().findFragmentByTag("Handicap");
            Fragment frag_calendario = getSupportFragmentManager().findFragmentByTag(getString(R.string.calendario));


            // The checks run in a fixed order: booking, news, scoring history, ranking, handicap,
            // calendar. The first match found takes Back.
            if(frag_booking instanceof BookingFragment){
                BookingFragment bookingFragment = ((BookingFragment) frag_booking);
                // Only when the section cannot go back in its own history is it replaced by a
                // fresh MainFragment.
                if(bookingFragment.canGoBack()){
                    bookingFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_noticias instanceof NoticiasFragment){
                NoticiasFragment noticiasFragment = ((NoticiasFragment) frag_noticias);
                if(noticiasFragment.canGoBack()){
                    noticiasFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_scoring_historico instanceof ScoringHistoricoFragment){
                ScoringHistoricoFragment scoringHistoricoFragment = ((ScoringHistoricoFragment) frag_scoring_historico);
                if(scoringHistoricoFragment.canGoBack()){
                    scoringHistoricoFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_ranking instanceof RankingFragment){
                RankingFragment rankingFragment = ((RankingFragment) frag_ranking);
                if(rankingFragment.canGoBack()){
                    rankingFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_handicap instanceof HandicapFragment){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                transaction.commit();
            } else if(frag_calendario instanceof ScoringFragment){
                ScoringFragment scoringFragment = ((ScoringFragment) frag_calendario);
                if(scoringFragment.canGoBack()){
                    scoringFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else {

                // No section fragment was found under the top-level tags, so the home screen's own
                // children are checked next.
                setBack();

            }

        }
    }

    /**
     * Repeats the back logic for section fragments found in MainFragment's child FragmentManager
     * under the same tags. When a child cannot go back, the whole container is replaced by a new
     * MainFragment. If no MainFragment is tagged with R.string.inicio, nothing happens.
     */
    public void setBack() {
        Fragment main_fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.inicio));
        if(main_fragment instanceof MainFragment){
            // Lookups use the child manager, so these tags must match those used when MainFragment
            // adds its own section fragments.
            Fragment frag_booking = main_fragment.getChildFragmentManager().findFragmentByTag(getString(R.string.booking));
            Fragment frag_noticias = main_fragment.getChildFragmentManager().findFragmentByTag(getString(R.string.noticias));
            Fragment frag_scoring_historico = main_fragment.getChildFragmentManager().findFragmentByTag("Scoring");
            Fragment frag_ranking = main_fragment.getChildFragmentManager().findFragmentByTag("Ranking");
            Fragment frag_handicap = main_fragment.getChildFragmentManager().findFragmentByTag("Handicap");
            Fragment frag_calendario = main_fragment.getChildFragmentManager().findFragmentByTag(getString(R.string.calendario));

            if(frag_booking instanceof BookingFragment){
                BookingFragment bookingFragment = ((BookingFragment) frag_booking);
                if(bookingFragment.canGoBack()){
                    bookingFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_noticias instanceof NoticiasFragment){
                NoticiasFragment noticiasFragment = ((NoticiasFragment) frag_noticias);
                if(noticiasFragment.canGoBack()){
                    noticiasFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_scoring_historico instanceof ScoringHistoricoFragment){
                ScoringHistoricoFragment scoringHistoricoFragment = ((ScoringHistoricoFragment) frag_scoring_historico);
                if(scoringHistoricoFragment.canGoBack()){
                    scoringHistoricoFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_ranking instanceof RankingFragment){
                RankingFragment rankingFragment = ((RankingFragment) frag_ranking);
                if(rankingFragment.canGoBack()){
                    rankingFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else if(frag_handicap instanceof HandicapFragment){
                // As at the top level, a handicap child goes straight back to a new MainFragment.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                transaction.commit();
            } else if(frag_calendario instanceof ScoringFragment){
                ScoringFragment scoringFragment = ((ScoringFragment) frag_calendario);
                if(scoringFragment.canGoBack()){
                    scoringFragment.goBack();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_contenedor, new MainFragment(), getString(R.string.inicio));
                    transaction.commit();
                }
            } else {

                // Nothing else is left to go back to, so the exit dialog is shown; its choice
                // returns through onFinishSalir.
                ModalSalir.newInstance().show(getSupportFragmentManager(), "dialog");

            }

        }

    }

    /**
     * No item is handled here; the drawer toggle, built with the toolbar, handles taps on the
     * navigation icon itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {



            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, configuration can no longer be read, so no drawer tap can run once the
        // activity is destroyed.
        realm.close();
    }

    /**
     * Called back through the Salir interface with the user's choice from ModalSalir: true
     * finishes the activity, false leaves the screen as it is.
     */
    @Override
    public void onFinishSalir(boolean salir) {
        if(salir){
            finish();
        }
    }
}
