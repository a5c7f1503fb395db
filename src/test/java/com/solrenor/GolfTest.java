package com.solrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.User;
import com.solrenor.data.UserManager;
import com.solrenor.ui.HomeActivity;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every test of the app needs: the back-end stand-in running, Firebase initialised as a
 * device's FirebaseInitProvider would, the main looper run while the app waits for the server,
 * and the process-wide singletons that a new Application would find empty on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GolfTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** The activities a test made; they end with it, as the static buses outlive them. */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void initFirebase() {
        app().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
        });
        // Crashlytics' handler ends the process on any uncaught exception, and Firebase Sessions'
        // binding to its service fails under Robolectric on a background thread: keep the JVM's.
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        FirebaseApp.initializeApp(app());
        Thread.setDefaultUncaughtExceptionHandler(jvm);
    }

    @After
    public void resetProcess() throws Exception {
        for (Activity activity : new ArrayList<>(activities)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        }
        FirebaseApp.clearInstancesForTest();
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the app started last, created and shown as the system would. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Stores a club's configuration from the back end as SplashActivity does, for the clubs other
     * than the app's own (app_code), which SplashActivity downloads itself.
     */
    protected static Configuration useClub(String code) throws Exception {
        JSONObject json = new JSONObject(read(new URL("https://shop.example/appini/v5/" + code + ".json").openConnection()));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Configuration.class);
        Configuration configuration = realm.createOrUpdateObjectFromJson(Configuration.class, json);
        realm.commitTransaction();
        realm.close();
        return configuration;
    }

    /**
     * A server in the back end's place on its http port that answers every request with one body,
     * as a faulty server would; on close the back end starts again, as new.
     */
    protected static final class FaultyServer implements AutoCloseable {
        private final HttpServer server;
        private final AtomicInteger answered = new AtomicInteger();

        FaultyServer(int status, String body) throws Exception {
            Backend.stop();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 0);
            server.createContext("/", exchange -> {
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
                answered.incrementAndGet();
            });
            server.start();
        }

        /** Runs the main looper until the screen has taken an answer: its loading bar is gone. */
        void awaitAnswer(View loading) {
            waitFor(() -> answered.get() > 0 && loading.getVisibility() != View.VISIBLE);
        }

        @Override
        public void close() {
            server.stop(0);
            Backend.start();
        }
    }

    /** The loading bar of the screen part that holds this view. */
    protected static View loadingOf(View view) {
        View loading = view.findViewById(R.id.loading);
        return loading != null ? loading : loadingOf((View) view.getParent());
    }

    /** Points the stored configuration's search and player addresses at the back end's http port. */
    protected static void plainHttp() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Configuration configuration = realm.where(Configuration.class).findFirst();
        configuration.setSearch_url(configuration.getSearch_url().replace("https:", "http:"));
        configuration.setPlayerdata_url(configuration.getPlayerdata_url().replace("https:", "http:"));
        realm.commitTransaction();
        realm.close();
    }

    /** Signs a user in with the back end's login, as the login form does. */
    protected static User signIn(String user, String password) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL("https://store.example/applg/login.php").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("user=" + user + "&code=" + password + "&codigopost=demo").getBytes());
        User signedIn = new User();
        signedIn.setToken(new JSONObject(read(login)).getJSONObject("mypluslogin").getString("token"));
        UserManager.setSignedInUser(signedIn);
        return signedIn;
    }

    private static String read(URLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the app from its launcher, as a user does, and returns the home it reaches. */
    protected static HomeActivity launchHome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startedActivity(SecondSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeActivity home = startedActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The texts a user sees on the screen, in layout order. */
    protected static String screen(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
