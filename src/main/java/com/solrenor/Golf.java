/*
 * Application subclass whose onCreate runs once at process start. It stores itself in a static
 * field for getContext and initialises Realm and Colorful. It then installs the default Realm
 * configuration at schema version 23, with a migration that only adds fields. Finally it installs
 * a Picasso singleton that loads images through an OkHttp client with a disk cache. Every
 * migration step checks hasField before addField, so the migration can open a file from any older
 * version without adding a field twice. Fragments that call Realm.getDefaultInstance depend on
 * this configuration being set first.
 */
package com.solrenor;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.polaric.colorful.Colorful;

public class Golf extends MultiDexApplication {
    /**
     * Set at the start of onCreate. getContext dereferences it, so it can only be used after the
     * application has been created.
     */
    private static Golf instance ;
    @Override
    public void onCreate() {
        super.onCreate();
        instance =this;
        // Realm.init must come before building a RealmConfiguration or opening any Realm.
        Realm.init(this);
        Colorful.init(this);
        // Realm runs the migration when the file on disk has a lower schema version than this one.
        // Adding a model field therefore needs both a higher number here and a guarded addField
        // below.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(23)//Última 23
                .migration((realm, oldVersion, newVersion) -> {
                    RealmObjectSchema playerSchema = realm.getSchema().get("Player");
                    if (playerSchema != null && !playerSchema.hasField("idmg")) {
                        // A primitive long is added as a required field, so existing rows get 0.
                        playerSchema.addField("idmg", long.class);
                    }

                    RealmObjectSchema jugadorSchema = realm.getSchema().get("Jugador");
                    if (jugadorSchema != null && !jugadorSchema.hasField("indexLow")) {
                        jugadorSchema.addField("indexLow", String.class);
                    }

                    if (jugadorSchema != null && !jugadorSchema.hasField("mensajeAdicional")) {
                        jugadorSchema.addField("mensajeAdicional", String.class);
                    }
                    if (jugadorSchema != null && !jugadorSchema.hasField("mensajeNocard")) {
                        jugadorSchema.addField("mensajeNocard", String.class);
                    }


                    RealmObjectSchema playerArSchema = realm.getSchema().get("PlayerAr");
                    if (playerArSchema != null && !playerArSchema.hasField("idmg")) {
                        playerArSchema.addField("idmg", long.class);
                    }



                    RealmObjectSchema diferentialSchema = realm.getSchema().get("Diferential");
                    if (diferentialSchema != null && !diferentialSchema.hasField("idCard")) {
                        // The boxed Long makes this a nullable field, so existing rows get null
                        // rather than 0.
                        diferentialSchema.addField("idCard", Long.class);
                    }

                    if (diferentialSchema != null && !diferentialSchema.hasField("hasShowCard")) {
                        // A primitive boolean is added as required, so existing rows read false.
                        diferentialSchema.addField("hasShowCard", boolean.class);
                    }


                    // The Configuration class receives most of the new columns. The helper methods
                    // below group them, and each guards its own fields with hasField.
                    RealmObjectSchema schema = realm.getSchema().get("Configuration");
                    if(schema!=null){
                        if (!schema.hasField("crParMode")) {
                            schema.addField("crParMode", String.class);
                        }
                        addSponsor(schema);
                        addRanda(schema);
                        if (!schema.hasField("snap_url")) {
                            schema.addField("snap_url", String.class);
                        }
                        if (!schema.hasField("logo_url")) {
                            schema.addField("logo_url", String.class);
                        }
                        if (!schema.hasField("isPostscore")) {
                            schema.addField("isPostscore", boolean.class);
                        }
                        // Agregar a todos los campos nuevos a la configuración
                        addHomeMenues(schema);
                        addBottomBarItems(schema);
                        addLoginRequired(schema);
                        addHcpTexts(schema);

                        if (!schema.hasField("playerdata_url")) {
                            schema.addField("playerdata_url", String.class);
                        }
                        if (!schema.hasField("courses")) {
                            schema.addField("courses", String.class);
                        }
                        if (!schema.hasField("gpsActive")) {
                            schema.addField("gpsActive", String.class);
                        }

                    }
                }).build();
        // Realm.getDefaultInstance elsewhere in the app opens files with this configuration and
        // migration.
        Realm.setDefaultConfiguration(config);
        // The cache lives in the app cache directory with a size limit of Integer.MAX_VALUE bytes.
        // The network interceptor rewrites every response to max-age=31536000 seconds (365 ×
        // 86400), so cached images count as fresh for a year whatever the server sends.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(getApplicationContext().getCacheDir(), Integer.MAX_VALUE))
                .addInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "max-age=31536000").build()).build();

        // Picasso with cache
        Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext())
                .downloader(new OkHttp3Downloader(client)).loggingEnabled(true).indicatorsEnabled(true)
                .build());



    }

    /**
     * Adds the sponsor URL and title as nullable strings.
     */
    private void addSponsor(RealmObjectSchema schema){
        if (!schema.hasField("sponsor_url")) {
            schema.addField("sponsor_url", String.class);
        }
        if (!schema.hasField("sponsor_tit")) {
            schema.addField("sponsor_tit", String.class);
        }
    }

    /**
     * Adds three nullable string columns whose names start with "randa".
     */
    private void addRanda(RealmObjectSchema schema){
        if (!schema.hasField("randa_tit")) {
            schema.addField("randa_tit", String.class);
        }
        if (!schema.hasField("randa_tit_en")) {
            schema.addField("randa_tit_en", String.class);
        }
        if (!schema.hasField("randa_android")) {
            schema.addField("randa_android", String.class);
        }
    }

    /**
     * Adds the home menu columns, each as a nullable string, so existing rows read null for all of
     * them.
     */
    private void addHomeMenues(RealmObjectSchema schema) {
        if (!schema.hasField("home")) {
            schema.addField("home", String.class);
        }
        if (!schema.hasField("home_tit")) {
            schema.addField("home_tit", String.class);
        }
        if (!schema.hasField("home_tit_en")) {
            schema.addField("home_tit_en", String.class);
        }
        // Los campos en español y inglés
        if (!schema.hasField("home_social")) {
            schema.addField("home_social", String.class);
        }
        if (!schema.hasField("home_social_sp")) {
            schema.addField("home_social_sp", String.class);
        }
        if (!schema.hasField("home_social_en")) {
            schema.addField("home_social_en", String.class);
        }
        if (!schema.hasField("home_contact")) {
            schema.addField("home_contact", String.class);
        }
        if (!schema.hasField("home_contact_sp")) {
            schema.addField("home_contact_sp", String.class);
        }
        if (!schema.hasField("home_contact_en")) {
            schema.addField("home_contact_en", String.class);
        }
        if (!schema.hasField("home_virtualid")) {
            schema.addField("home_virtualid", String.class);
        }
        if (!schema.hasField("home_virtualid_sp")) {
            schema.addField("home_virtualid_sp", String.class);
        }
        if (!schema.hasField("home_virtualid_en")) {
            schema.addField("home_virtualid_en", String.class);
        }
        if (!schema.hasField("home_invites")) {
            schema.addField("home_invites", String.class);
        }
        if (!schema.hasField("home_invites_sp")) {
            schema.addField("home_invites_sp", String.class);
        }
        if (!schema.hasField("home_invites_en")) {
            schema.addField("home_invites_en", String.class);
        }
    }

    /**
     * Adds the scoring calendar, entry and ranking columns with their titles, plus
     * sponsor_handicap_url.
     */
    private void addBottomBarItems(RealmObjectSchema schema) {
        if (!schema.hasField("scoring_calendar")) {
            schema.addField("scoring_calendar", String.class);
        }
        if (!schema.hasField("scoring_calendar_tit")) {
            schema.addField("scoring_calendar_tit", String.class);
        }
        if (!schema.hasField("scoring_calendar_tit_en")) {
            schema.addField("scoring_calendar_tit_en", String.class);
        }
        if (!schema.hasField("scoring_entry")) {
            schema.addField("scoring_entry", String.class);
        }
        if (!schema.hasField("scoring_entry_tit")) {
            schema.addField("scoring_entry_tit", String.class);
        }
        if (!schema.hasField("scoring_entry_tit_en")) {
            schema.addField("scoring_entry_tit_en", String.class);
        }
        if (!schema.hasField("scoring_ranking")) {
            schema.addField("scoring_ranking", String.class);
        }
        if (!schema.hasField("scoring_ranking_tit")) {
            schema.addField("scoring_ranking_tit", String.class);
        }
        if (!schema.hasField("scoring_ranking_tit_en")) {
            schema.addField("scoring_ranking_tit_en", String.class);
        }
        if (!schema.hasField("sponsor_handicap_url")) {
            schema.addField("sponsor_handicap_url", String.class);
        }
    }

    /**
     * Adds login_required, login_message and snap_duration_seconds. The duration is kept as a
     * string like the other columns.
     */
    private void addLoginRequired(RealmObjectSchema schema) {
        if (!schema.hasField("login_required")) {
            schema.addField("login_required", String.class);
        }
        if (!schema.hasField("login_message")) {
            schema.addField("login_message", String.class);
        }
        if (!schema.hasField("snap_duration_seconds")) {
            schema.addField("snap_duration_seconds", String.class);
        }
    }

    /**
     * Adds the two handicap text columns.
     */
    private void addHcpTexts(RealmObjectSchema schema) {
        if (!schema.hasField("hcp_main_text")) {
            schema.addField("hcp_main_text", String.class);
        }
        if (!schema.hasField("hcp_note")) {
            schema.addField("hcp_note", String.class);
        }
    }

    /**
     * Gives the application context to code that has no Context of its own. It is only valid after
     * onCreate has set instance.
     */
    public static Context getContext(){
        return instance.getApplicationContext();
    }
}
