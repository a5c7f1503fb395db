/*
 * Shows every locally stored player row in a RecyclerView. It picks one of two data sets from the
 * handicap mode in the stored Configuration: "ar" mode copies PlayerAr rows into JugadorArItem for
 * FavoritoArAdapter, and any other mode copies Player rows into JugadorItem for FavoritosAdapter.
 * onViewCreated opens a Realm, reads the configuration and builds the list once through loadList.
 * Later, each time the tab becomes visible, setUserVisibleHint refills the same list in place and
 * warns if no user is logged in. The Realm stays open for the lifetime of the view and is closed
 * in onDestroyView.
 */
package com.solrenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.JugadorArItem;
import com.solrenor.Models.JugadorItem;
import com.solrenor.Models.Player;
import com.solrenor.Models.PlayerAr;
import com.solrenor.adapters.FavoritoArAdapter;
import com.solrenor.adapters.FavoritosAdapter;
import com.solrenor.data.UserManager;
import com.solrenor.ui.WebFragment;
import com.solrenor.ui.handicap.HandicapBus;
import com.solrenor.view.LovelyInfoDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavoritosFragment extends Fragment {

    private static final String TAG = "FavoritosFragment";
    RecyclerView lista;
    ArrayList<JugadorItem> jugadorItems;
    ArrayList<JugadorArItem> jugadorArItems;
    Activity activity;
    FavoritosAdapter adapter;
    FavoritoArAdapter favoritoArAdapter;
    LinearLayoutManager linearLayoutManager;
    Realm realm;
    /**
     * Starts true and is set false by the first full build in getLista or getListaAr.
     * setUserVisibleHint refreshes only once it is false, because the refresh methods clear lists
     * and notify adapters that exist only after that first build.
     */
    boolean inicial=true;

    Typeface type;

    public FavoritosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favoritos, container, false);
    }
    /**
     * First Configuration row in Realm, read in onViewCreated. Its getColor and getModo_handicap
     * results are used without null checks, so a Configuration row must already be stored before
     * this view is created.
     */
    Configuration configuration;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This instance serves every query in the fragment and is closed in onDestroyView, so the
        // list and refresh methods may only run while the view exists.
        realm=Realm.getDefaultInstance();
        configuration=realm.where(Configuration.class).findFirst();
        activity=getActivity();
        lista=view.findViewById(R.id.favoritos_lista);
        lista.setNestedScrollingEnabled(true);
        type = Typeface.createFromAsset(activity.getAssets(), "fonts/century.ttf");

        Button more=view.findViewById(R.id.b_more);
        // The button tint comes from the stored colour string. Color.parseColor accepts forms such
        // as "#1A5C2B" and throws IllegalArgumentException on anything it cannot parse.
        more.getBackground().setColorFilter(Color.parseColor(configuration.getColor()), PorterDuff.Mode.SRC);
        more.setOnClickListener(v -> WebFragment.openFullScreenURL(Configuration.MY_GROUP_URL,getContext()));
        loadList();
    }

    public void loadList(){
        // The comparison ignores case, so "AR" or "Ar" also select the AR list. Any other value,
        // including an empty string, selects the standard list.
        if(configuration.getModo_handicap().toLowerCase().equals("ar")){
            getListaAr();
        }else{
            getLista();
        }

    }

    /**
     * Builds a new jugadorItems list and a new adapter, then attaches a fresh layout manager. It
     * is meant for the first build; later updates go through getListaRefresh so the adapter keeps
     * the same list.
     */
    void getLista(){
        inicial=false;
        jugadorItems =new ArrayList<>();
        RealmResults<Player> realmResults=realm.where(Player.class).findAll();
        Log.e("plater", ""+realmResults.size());
        for (int i=0;i<realmResults.size();i++){
            // Each Player becomes a JugadorItem that takes its index value in the third slot, an
            // empty string in the fourth and true in the last.
            jugadorItems.add(new JugadorItem(realmResults.get(i).getId(),realmResults.get(i).getNombre(),realmResults.get(i).getIndex(),"",realmResults.get(i).getStatus(),realmResults.get(i).getPenalty(),true));

        }

        adapter=new FavoritosAdapter(activity, jugadorItems,this);
        linearLayoutManager=new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(adapter);

        // The position indexes jugadorItems, the same list the adapter was given. Positions
        // therefore stay aligned only while refreshes mutate that list instead of replacing it.
        adapter.setOnItemClickListener(position -> {
            // Rows whose status is "b", in either case, only show an info dialog and never open
            // the player.
            if(jugadorItems.get(position).getStatus().toLowerCase().equals("b")){
                new LovelyInfoDialog(activity)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTopColor(Color.parseColor(configuration.getColor()))
                        .setMessage(getString(R.string.jugador_baja))
                        .setConfirmButtonColor(ContextCompat.getColor(activity, R.color.negro))
                        .setConfirmButtonText("Ok")
                        .show();
            }else{
                // The original_ui resource flag chooses the navigation: true starts
                // JugadorActivity with the player id as the "id" extra, and false publishes the id
                // on HandicapBus for another screen to handle.
                if(getContext().getResources().getBoolean(R.bool.original_ui)){
                    Intent intent=new Intent(activity,JugadorActivity.class);
                    intent.putExtra("id",jugadorItems.get(position).getId());
                    startActivity(intent);
                }else{
                    HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(jugadorItems.get(position).getId()));
                }
            }
        });
    }


    /**
     * Mirrors getLista for PlayerAr rows, but the click listener has no status check, so every row
     * opens.
     */
    void getListaAr(){
        inicial=false;
        jugadorArItems =new ArrayList<>();
        RealmResults<PlayerAr> realmResults=realm.where(PlayerAr.class).findAll();
        Log.e("player", ""+realmResults.size());
        for (int i=0;i<realmResults.size();i++){
            jugadorArItems.add(new JugadorArItem(realmResults.get(i).getId(),realmResults.get(i).getNombre(),realmResults.get(i).getHcp_std(),realmResults.get(i).getHcp_par3(),realmResults.get(i).getStatus(),realmResults.get(i).getSubidas_anio(),realmResults.get(i).getClub(),realmResults.get(i).getVigencia(),true));
        }

        favoritoArAdapter=new FavoritoArAdapter(activity, jugadorArItems,this);
        linearLayoutManager=new LinearLayoutManager(activity);
        lista.setLayoutManager(linearLayoutManager);
        lista.setAdapter(favoritoArAdapter);

        favoritoArAdapter.setOnItemClickListener(position -> {
            if(getContext().getResources().getBoolean(R.bool.original_ui)){
                Intent intent=new Intent(activity,RevisionArActivity.class);
                intent.putExtra("id",jugadorArItems.get(position).getId());
                startActivity(intent);
            }else{
                HandicapBus.publishPlayerClicked(new HandicapBus.PlayerRequest(jugadorArItems.get(position).getId()));
            }
        });
    }

    /**
     * Clears and refills the existing jugadorItems rather than allocating a new list, so the
     * adapter and the click listener keep seeing the same list. It depends on getLista having run
     * first.
     */
    public void getListaRefresh(){
        jugadorItems.clear();
        RealmResults<Player> realmResults=realm.where(Player.class).findAll();
        for (int i=0;i<realmResults.size();i++){
            jugadorItems.add(new JugadorItem(realmResults.get(i).getId(),realmResults.get(i).getNombre(),realmResults.get(i).getIndex(),"",realmResults.get(i).getStatus(),realmResults.get(i).getPenalty(),true));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * AR counterpart of getListaRefresh. It relies on getListaAr having created jugadorArItems and
     * favoritoArAdapter.
     */
    public void getListaRefreshAr(){
        jugadorArItems.clear();
        RealmResults<PlayerAr> realmResults=realm.where(PlayerAr.class).findAll();
        Log.e("plater", ""+realmResults.size());
        for (int i=0;i<realmResults.size();i++){
            jugadorArItems.add(new JugadorArItem(realmResults.get(i).getId(),realmResults.get(i).getNombre(),realmResults.get(i).getHcp_std(),realmResults.get(i).getHcp_par3(),realmResults.get(i).getStatus(),realmResults.get(i).getSubidas_anio(),realmResults.get(i).getClub(),realmResults.get(i).getVigencia(),true));
        }

        favoritoArAdapter.notifyDataSetChanged();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() keeps this body from running while the pager calls it before the view
        // exists, when configuration and the lists are still unset.
        if (isVisible() && isVisibleToUser) {
            if(!inicial){
                // The mode is read again here, so the refresh targets the same list type that
                // loadList built, provided the mode has not changed.
                if(configuration.getModo_handicap().toLowerCase().equals("ar")){
                    getListaRefreshAr();
                }else{
                    getListaRefresh();
                }
            }
            // The list refresh runs first, then the dialog is shown on every visible call while
            // UserManager reports no login.
            if(!UserManager.isLoggedIn()){ // Verifica con el manager
                String mensaje = getResources().getString(R.string.my_group_error);
                AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
                dialogo.setMessage(mensaje);
                dialogo.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
                dialogo.create().show();

            }
            Log.e("MyFragment", "Not visible anymore.  Stopping audio.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Realm opened in onViewCreated. A new one is opened if the view is created
        // again.
        realm.close();
    }
}
