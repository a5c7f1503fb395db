package com.solrenor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.handicap.FullPlayerFragment;
import com.solrenor.ui.handicap.HandicapBus;

import io.realm.Realm;

/**
 * The original home's player screen for the "id" extra. It hosts FullPlayerFragment, handing it
 * the player through its "player" argument, which the fragment replays when its view is built.
 */
public class JugadorActivity extends AppCompatActivity {

    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        Configuration configuration = realm.where(Configuration.class).findFirst();
        setContentView(R.layout.activity_jugador);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(configuration.getColor()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            FullPlayerFragment fragment = FullPlayerFragment.newInstance();
            fragment.getArguments().putSerializable("player", new HandicapBus.PlayerRequest(getIntent().getStringExtra("id")));
            getSupportFragmentManager().beginTransaction().add(R.id.jugador_contenedor, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
