/*
 * Splash screen that draws its images from the stored Configuration, waits a delay, then either
 * moves on or, when login is required, checks permissions and shows a login form. The delay and
 * the login decision both come from the Configuration row read in onCreate. A successful login
 * stores the returned token through UserManager before moving on. goToNextScreen forwards the
 * incoming extras to the next activity and finishes the splash. The Realm opened in onCreate is
 * closed in onDestroy.
 */
package com.solrenor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.User;
import com.solrenor.data.UserManager;
import com.solrenor.ui.HomeActivity;
import com.solrenor.utils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity {

    /**
     * Intent extra overriding the splash delay in milliseconds. Without it the delay is
     * snap_duration_seconds times 1000 when login is required (4 seconds gives 4000) or 3000
     * otherwise.
     */
    public static final String EXTRA_DELAY = "extraDelay";
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        realm = Realm.getDefaultInstance();
        final Configuration configuration = realm.where(Configuration.class).findFirst();
        loadSplashUrl(configuration);
        Handler handler = new Handler();
        // Login is required only when login_required equals "si", ignoring case.
        if (configuration != null && configuration.getLogin_required().equalsIgnoreCase("si")) {
            handler.postDelayed(() -> Utilities.checkUserPermissions(isUserLoggedIn -> {
                if (isUserLoggedIn) {
                    goToNextScreen();
                } else {
                    showLogin(configuration);
                }
            }), getIntent().getIntExtra(EXTRA_DELAY, configuration.getSnap_duration_seconds() * 1000));
        } else {
            handler.postDelayed(this::goToNextScreen, getIntent().getIntExtra(EXTRA_DELAY, 3000));
        }
    }

    private void loadSplashUrl(Configuration configuration) {
        // The sponsor view id is resolved by name at runtime instead of through R.id; when no view
        // is found, the sponsor image is skipped.
        int logoResourceId = getResources().getIdentifier("logo_sponsor", "id", getPackageName());
        // Any exception while loading images is logged to Crashlytics (when it has a message) and
        // printed, and the splash carries on.
        try {
            ImageView logoSponsor = findViewById(logoResourceId);
            if (logoSponsor != null) {
                if (configuration != null && !TextUtils.isEmpty(configuration.getSponsor_url())) {
                    Glide.with(this)
                            .load(configuration.getSponsor_url())
                            .into(logoSponsor);
                } else {
                    logoSponsor.setImageResource(R.drawable.sponsor);
                }
            }

            ImageView splashImage = findViewById(R.id.fondo);
            if (splashImage != null) {
                // Uses the remote snap_url image when one is configured, otherwise the bundled
                // splash drawable.
                if (configuration != null && !TextUtils.isEmpty(configuration.getSnap_url())) {
                    Glide.with(this)
                            .load(configuration.getSnap_url())
                            .into(splashImage);
                } else {
                    splashImage.setImageResource(R.drawable.splash);
                }
            }
            ImageView federacionLogo = findViewById(R.id.logo_federacion);
            if (federacionLogo != null && configuration != null && !TextUtils.isEmpty(configuration.getLogo_url())) {
                Glide.with(this).load(configuration.getLogo_url()).into(federacionLogo);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    private void goToNextScreen() {
        // A boolean resource decides whether the next screen is MainActivity or HomeActivity.
        boolean originalUi = getApplicationContext().getResources().getBoolean(R.bool.original_ui);
        Intent nextActivity = new Intent(this, originalUi ? MainActivity.class : HomeActivity.class);

        // Extras that launched the splash are passed on so the next screen receives them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            nextActivity.putExtras(getIntent().getExtras());
        }

        startActivity(nextActivity);
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }

    /**
     * Reveals the cc_login form. The button reads both fields when it is pressed, not when the
     * form is shown.
     */
    private void showLogin(Configuration configuration) {
        TextView loginMessage = findViewById(R.id.tvLoginMessage);
        EditText username = findViewById(R.id.usernameEditText);
        EditText password = findViewById(R.id.passwordEditText);
        Button loginButton = findViewById(R.id.loginButton);
        loginMessage.setText(configuration.getLogin_message());

        // The configuration's codigo goes with the credentials as "codigopost".
        loginButton.setOnClickListener(view -> doLogin(username.getText().toString(), password.getText().toString(), configuration.getCodigo()));
        findViewById(R.id.cc_login).setVisibility(View.VISIBLE);
        View tvForgotPassword = findViewById(R.id.tv_forgot_password);
        tvForgotPassword.setOnClickListener(view -> Utilities.openFullScreenURL("https://my.example/register/reset/", view.getContext()));
    }

    private void doLogin(String user, String password, String codigo) {
        final ProgressBar progressBar = findViewById(R.id.loginProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = Utilities.getAsyncHttpClientInstance();
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("code", password);
        map.put("codigopost", codigo);
        RequestParams params = new RequestParams(map);
        String url = "https://store.example/applg/login.php";
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String json = new String(response);
                // The body carries the session token, so only the status is logged
                Log.d("onSuccess", "onSuccess: " + statusCode);
                try {
                    JSONObject result = new JSONObject(json);
                    result = result.getJSONObject("mypluslogin");

                    // The body is expected as {"mypluslogin":{"login":...,"token":...}}. Any login
                    // value other than "ok" shows the token field as the alert text. A JSON error
                    // is ignored and leaves the user on the form.
                    if (!result.getString("login").equals("ok")) {
                        Utilities.alert(result.getString("token"), SecondSplashActivity.this);
                    } else {
                        try {
                            User signedInUser = new User();
                            signedInUser.setToken(result.getString("token"));
                            // The token is stored before goToNextScreen, so the next screen sees
                            // the signed-in user.
                            UserManager.setSignedInUser(signedInUser);
                        } catch (JSONException ignored) {
                        }
                        goToNextScreen();
                    }
                } catch (JSONException ignored) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Every failure shows the same incorrect-login alert; the error body is only
                // logged.
                progressBar.setVisibility(View.GONE);
                String json = errorResponse != null ? new String(errorResponse) : "";
                Log.d("onFailure", "onFailure: " + json);
                Utilities.alert(getResources().getString(R.string.incorrect_login), SecondSplashActivity.this);
            }
        });
    }

    /**
     * Closes the Realm opened in onCreate; the Configuration captured by the delayed callbacks
     * came from this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
