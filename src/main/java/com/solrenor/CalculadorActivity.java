/*
 * Shows the playing handicap on each of the club's tees for a handicap index that the user types
 * or that the launching intent passes. onCreate opens a Realm and reads the stored Configuration
 * for the toolbar color and the club code. When an "index" extra is present, it fills the field
 * and calls calcular at once. calcular checks the text, asks Config.IDX_TO_HCP_URL through the
 * shared async HTTP client and rebuilds the list from the reply's "tees" array. The Realm stays
 * open until onDestroy closes it, because configuration is read from it on every request.
 */
package com.solrenor;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.utils.Utilities;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handicap calculator: the playing handicap on each of the club's tees for the index of the
 * "index" extra (a Float, may be absent), which the user can change and recalculate.
 */
public class CalculadorActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy. configuration is a live Realm object, so it can
     * only be read while this Realm is open.
     */
    Realm realm;
    Configuration configuration;
    EditText index;
    LinearLayout lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // Needs a stored Configuration: findFirst returns null when there is none, and the color
        // and club code reads would then throw.
        configuration = realm.where(Configuration.class).findFirst();
        setContentView(R.layout.activity_calculador);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(configuration.getColor()));
        setSupportActionBar(toolbar);
        setTitle(R.string.hcp_calculador_titulo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        index = findViewById(R.id.calculador_index);
        lista = findViewById(R.id.calculador_lista);
        Button calcular = findViewById(R.id.calculador_calcular);
        calcular.setOnClickListener(v -> calcular());

        // Only a Float extra passes this cast. A missing extra gives null, which leaves the field
        // empty and sends no request.
        Float extra = (Float) getIntent().getSerializableExtra("index");
        if (extra != null) {
            index.setText(String.valueOf(extra));
            calcular();
        }
    }

    /**
     * Asks Config.IDX_TO_HCP_URL for the playing handicaps of the typed index and lists them, one
     * row per tee. An empty or non-numeric index only shows a message.
     */
    void calcular() {
        String value = index.getText().toString().trim();
        try {
            // The text is parsed only to check it, and the trimmed text itself goes into the URL.
            // For example, "12.4" is sent as index=12.4, while "" or "abc" stops here with the
            // toast.
            Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.hcp_calculador_error, Toast.LENGTH_LONG).show();
            return;
        }
        String url = Config.IDX_TO_HCP_URL + "?index=" + value + "&club=" + configuration.getCodigo();
        Utilities.getAsyncHttpClientInstance().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray tees = new JSONObject(new String(responseBody)).getJSONArray("tees");
                    // The JSON is parsed before the rows are cleared, so a malformed reply or one
                    // with no "tees" key leaves the previous list in place.
                    lista.removeAllViews();
                    for (int i = 0; i < tees.length(); i++) {
                        // Each tee becomes a two-line row: text1 holds its name and text2 its hcp
                        // string formatted into hcp_calculador_hcp. attachToRoot is false because
                        // addView attaches the row.
                        View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, lista, false);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(tees.getJSONObject(i).getString("name"));
                        ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.hcp_calculador_hcp, tees.getJSONObject(i).getString("hcp")));
                        lista.addView(row);
                    }
                } catch (JSONException e) {
                    Log.e("e", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged, and the list keeps the rows it already showed.
                Log.e("errpr", error.getMessage(), error);
            }
        });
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
