package com.solrenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. It downloads the club configuration, keeps it in Realm as the one Configuration
 * row and goes on to SecondSplashActivity. Without the server it goes on with the stored row; with
 * neither it says so and stays.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.getAsyncHttpClientInstance().get(new Config().getUrl(this), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json;
                try {
                    json = new JSONObject(new String(responseBody));
                } catch (JSONException e) {
                    Log.e(TAG, "the configuration is not JSON", e);
                    goOnWithStoredConfiguration();
                    return;
                }
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.delete(Configuration.class);
                realm.createOrUpdateObjectFromJson(Configuration.class, json);
                realm.commitTransaction();
                realm.close();
                goToSecondSplash();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "configuration download failed: " + statusCode, error);
                goOnWithStoredConfiguration();
            }
        });
    }

    private void goOnWithStoredConfiguration() {
        Realm realm = Realm.getDefaultInstance();
        boolean stored = realm.where(Configuration.class).findFirst() != null;
        realm.close();
        if (stored) {
            goToSecondSplash();
        } else {
            Utilities.alert(getString(R.string.configuracion_no_disponible), this);
        }
    }

    /**
     * The extras (a notification's type and landingURL, a delay) are passed on to the next screens.
     */
    private void goToSecondSplash() {
        Intent intent = new Intent(this, SecondSplashActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
