/*
 * Holds the app's configuration as a Realm-persisted object, plus a set of static URL strings used
 * across the app. Almost every persisted value is kept as the raw String it was stored with,
 * behind plain getter and setter pairs. A few accessors turn those strings into something easier
 * to use: a blank default for the login flag, an int for the snap duration, a combined check on
 * the three randa fields, and a boolean for the GPS flag. The static URLs are not stored in Realm.
 * Some are "%s" templates that callers must format, and the rest are built once when the class
 * loads.
 */
package com.solrenor.Models;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

/**
 * This class represents the app configuration. It's mapped to a Realm database.
 **/
public class Configuration extends RealmObject
{
    /**
     * Final templates like this one carry a "%s" placeholder, so callers must pass them through
     * String.format with a language code before use. For example, formatting with "en" puts "en"
     * after "lang=".
     */
    public static final String BASE_HOLE_19_URL = "https://portal.sample-club.example/app/h19?lang=%s";
    public static final String BASE_ACCOUNT_URL = "https://portal.sample-club.example/app/account/edit?lang=%s";
    /**
     * Unlike the final templates, these non-final strings are formatted once, during class
     * initialisation, with the language of the default locale at that moment. If the device locale
     * changes later, they keep the old language until the process restarts and the class is loaded
     * again. Being non-final, any code can also reassign them at runtime.
     */
    public static String BASE_LEARN_MORE = String.format("https://portal.sample-club.example/app/about?lang=%s", Locale.getDefault().getLanguage());
    public static String RANDA_URL = String.format("https://api.sample-club.example/help/rules.php?lang=%S", Locale.getDefault().getLanguage());
    public static String HANDICAP_HISTORY_URL = String.format("https://api.sample-club.example/help/hcp_graphic_0.php?lang=%s", Locale.getDefault().getLanguage());
    public static String SCORING_AVG_URL = String.format("https://api.sample-club.example/help/hcp_graphic_1.php?lang=%s", Locale.getDefault().getLanguage());
    public static String BY_SCORE_URL = String.format("https://api.sample-club.example/help/hcp_graphic_2.php?lang=%s", Locale.getDefault().getLanguage());
    public static String PAR_AVERAGE_URL = String.format("https://api.sample-club.example/help/hcp_graphic_3.php?lang=%s", Locale.getDefault().getLanguage());
    public static String HCP_CALC = String.format("https://api.sample-club.example/help/hcp_calc.php?lang=%s", Locale.getDefault().getLanguage());
    public static String EQUITABLE_STROKE_CONTROL_URL = String.format("https://api.sample-club.example/help/hcp_graphic_4.php?lang=%s", Locale.getDefault().getLanguage());
    public static String MY_GROUP_URL = String.format("https://api.sample-club.example/help/hcp_mygroup.php?lang=%s", Locale.getDefault().getLanguage());
    public static String SCORES_INIT = String.format("https://api.sample-club.example/help/myscores_inicio.php?lang=%s", Locale.getDefault().getLanguage());
    public static String SCORES_FORM = String.format("https://api.sample-club.example/help/myscores_form.php?lang=%s", Locale.getDefault().getLanguage());
    public static String SCORES_COURSE = String.format("https://api.sample-club.example/help/myscores_course.php?lang=%s", Locale.getDefault().getLanguage());

    /**
     * These are "%s" templates in the same form as those above and must be formatted the same way
     * before use.
     */
    public static final String BASE_SCORES_URL = "https://portal.sample-club.example/app/game/scores?lang=%s";
    public static final String BASE_GAME_URL = "https://portal.sample-club.example/app/game?lang=%s";
    public static final String BASE_POST_SCORE = "https://api.sample-club.example/postscore?lang=%s";
    /**
     * These two have no placeholder and can be used as they stand; passing them through
     * String.format with an argument leaves them unchanged.
     */
    public static final String BASE_FORGOT_PASSWORD_URL = "https://portal.sample-club.example/register/reset/";
    public static final String BASE_SIGNUP_URL = "https://portal.sample-club.example/register";

    /**
     * The Realm primary key, so two Configuration objects with the same id refer to one stored
     * row. It is a primitive int, so an instance whose id is never set has id 0.
     */
    @PrimaryKey
    int id;

    /**
     * Apart from isPostscore, every persisted value from here down is stored as an unparsed
     * String, including the ones that act as flags or numbers. Interpretation is left to the
     * accessors below or to callers, and all of them may be null if never set.
     */
    String codigo;
    String nombre;
    String scoring;
    String noticias;
    String ranking;
    String reserva;
    String update;
    String myply;
    String hay_handicap;
    String hay_booking;
    String hay_ranking;
    String hay_myplus;
    /**
     * This is stored as text; getSnap_duration_seconds is the only accessor and converts it to an
     * int, with 0 as the fallback.
     */
    String snap_duration_seconds;
    /**
     * This is read through getLogin_required, which never returns null.
     */
    String login_required;
    String login_message;
    String hcp_main_text;
    String hcp_note;
    String playerdata_url;
    String scoring_historico;
    String modo_handicap;
    String color;
    String hcp_asoc_dir;
    String myplus_url;
    String home;
    String home_tit;
    String home_tit_en;
    String scoring_tit;
    String scoring_tit_en;
    String handicap_tit;
    String handicap_tit_en;
    String myplus_tit;
    String myplus_tit_en;


    /**
     * This value is kept only as a plain string here; nothing in this class compares or parses it.
     */
    String androidVersion;

    private String sponsor_url;
    private String sponsor_tit;
    private String courses;
    String search_url;
    String player_url;
    private String snap_url;
    private String logo_url;
    private String sponsor_handicap_url;
    /**
     * This is a primitive boolean, so it starts as false until setPostScore is called.
     */
    private boolean isPostscore;
    private String randa_tit;
    private String randa_tit_en;
    private String randa_android;
    private String home_social;
    private String home_social_sp;
    private String home_social_en;
    private String home_contact;
    private String home_contact_sp;
    private String home_contact_en;

    private String home_virtualid;
    private String home_virtualid_sp;
    private String home_virtualid_en;
    private String home_invites;
    private String home_invites_sp;

    private String home_invites_en;
    private String scoring_calendar;
    private String scoring_calendar_tit;
    private String scoring_calendar_tit_en;
    private String scoring_entry;
    private String scoring_entry_tit;
    private String scoring_entry_tit_en;
    private String scoring_ranking;
    private String scoring_ranking_tit;
    private String scoring_ranking_tit_en;
    /**
     * This holds the raw flag text. isGpsActive decides from it whether GPS is on, and
     * getGpsActive returns it unchanged.
     */
    private String gpsActive;
    private String crParMode;

    /**
     * Realm needs a public no-argument constructor to create instances when reading rows. All
     * fields start out as null, 0 or false.
     */
    public Configuration()
    {
    }


    public String getCourses() {
        return courses;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }


    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }


    public String getPlayer_url() {
        return player_url;
    }

    public void setPlayer_url(String player_url) {
        this.player_url = player_url;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCodigo()
    {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNoticias()
    {
        return noticias;
    }

    public void setNoticias(String noticias) {
        this.noticias = noticias;
    }

    public String getScoring() {
        return scoring;
    }

    public void setScoring(String scoring) {
        this.scoring = scoring;
    }
    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getScoring_historico() {
        return scoring_historico;
    }

    public void setScoring_historico(String scoring_historico) {
        this.scoring_historico = scoring_historico;
    }

    public String getReserva() {
        return reserva;
    }

    public void setReserva(String reserva) {
        this.reserva = reserva;
    }

    public String getMyply() {
        return myply;
    }

    public void setMyply(String myply) {
        this.myply = myply;
    }

    /**
     * Returns the raw flag string with no interpretation; callers decide what values mean enabled.
     * The same goes for the other flag getters (hay_booking, hay_ranking, hay_myplus).
     */
    public String getHay_handicap() {
        return hay_handicap;
    }

    public void setHay_handicap(String hay_handicap) {
        this.hay_handicap = hay_handicap;
    }

    /**
     * Replaces a null value with an empty string, so callers can call equals or isEmpty on the
     * result without a null check. A stored empty string and a never-set value both come back as
     * "".
     */
    public String getLogin_required() {
        if (login_required == null)
            return "";
        else
            return login_required;
    }

    public void setLogin_required(String login_required) {
        this.login_required = login_required;
    }

    public String getLogin_message() {
        return login_message;
    }

    public void setLogin_message(String login_message) {
        this.login_message = login_message;
    }

    public String getHcp_main_text() {
        return hcp_main_text;
    }

    public void setHcp_main_text(String hcp_main_text) {
        this.hcp_main_text = hcp_main_text;
    }

    public String getHcp_note() {
        return hcp_note;
    }

    public void setHcp_note(String hcp_note) {
        this.hcp_note = hcp_note;
    }

    public String getPlayerdata_url() {
        return playerdata_url;
    }


    public void setPlayerdata_url(String playerdata_url) {
        this.playerdata_url = playerdata_url;
    }

    /**
     * Parses the stored text as a base-10 int and returns 0 whenever parsing fails. For example,
     * "15" gives 15, and "+15" gives 15. " 15" (leading space), "15s", "", null and "3000000000"
     * (above Integer.MAX_VALUE) all throw NumberFormatException and give 0. A stored "-5" is
     * returned as -5, since no range check is done.
     */
    public int getSnap_duration_seconds() {
        try
        {
            return Integer.parseInt(snap_duration_seconds);
        }
        catch (NumberFormatException exception)
        {
            return 0;
        }
    }

    /**
     * The value is stored as given; it is only checked when getSnap_duration_seconds parses it.
     */
    public void setSnap_duration_seconds(String snap_duration_seconds) {
        this.snap_duration_seconds = snap_duration_seconds;
    }

    public String getModo_handicap() {
        return modo_handicap;
    }

    public void setModo_handicap(String modo_handicap) {
        this.modo_handicap = modo_handicap;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the primary key; see the field for how duplicates map to one row.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This returns the stored string unchanged; no comparison or parsing happens in this class.
     */
    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getHay_booking() {
        return hay_booking;
    }

    public void setHay_booking(String hay_booking) {
        this.hay_booking = hay_booking;
    }

    public String getHay_ranking() {
        return hay_ranking;
    }

    public void setHay_ranking(String hay_ranking) {
        this.hay_ranking = hay_ranking;
    }

    public String getHcp_asoc_dir() {
        return hcp_asoc_dir;
    }

    public void setHcp_asoc_dir(String hcp_asoc_dir) {
        this.hcp_asoc_dir = hcp_asoc_dir;
    }

    public String getMyplus_url() {
        return myplus_url;
    }

    public void setMyplus_url(String myplus_url) {
        this.myplus_url = myplus_url;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getHome_tit() {
        return home_tit;
    }

    public void setHome_tit(String home_tit) {
        this.home_tit = home_tit;
    }

    public String getHome_tit_en() {
        return home_tit_en;
    }

    public void setHome_tit_en(String home_tit_en) {
        this.home_tit_en = home_tit_en;
    }

    public String getScoring_tit() {
        return scoring_tit;
    }

    public void setScoring_tit(String scoring_tit) {
        this.scoring_tit = scoring_tit;
    }

    public String getScoring_tit_en() {
        return scoring_tit_en;
    }

    public void setScoring_tit_en(String scoring_tit_en) {
        this.scoring_tit_en = scoring_tit_en;
    }

    public String getHandicap_tit() {
        return handicap_tit;
    }

    public void setHandicap_tit(String handicap_tit) {
        this.handicap_tit = handicap_tit;
    }

    public String getHandicap_tit_en() {
        return handicap_tit_en;
    }

    public void setHandicap_tit_en(String handicap_tit_en) {
        this.handicap_tit_en = handicap_tit_en;
    }

    public String getHay_myplus() {
        return hay_myplus;
    }

    public void setHay_myplus(String hay_myplus) {
        this.hay_myplus = hay_myplus;
    }

    public String getMyplus_tit() {
        return myplus_tit;
    }

    public void setMyplus_tit(String myplus_tit) {
        this.myplus_tit = myplus_tit;
    }

    public String getMyplus_tit_en() {
        return myplus_tit_en;
    }

    public void setMyplus_tit_en(String myplus_tit_en) {
        this.myplus_tit_en = myplus_tit_en;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    /**
     * The accessor names here are camel case, but the persisted field is sponsor_handicap_url.
     * Realm maps the field, not these method names, so renaming the field changes the stored
     * schema while renaming these methods does not.
     */
    public void setSponsorHandicapUrl(String sponsor_handicap_url) {
        this.sponsor_handicap_url = sponsor_handicap_url;
    }

    public String getSponsorHandicapUrl() {
        return sponsor_handicap_url;
    }

    /**
     * This is a raw mode string; this class does not check it against any set of allowed values.
     */
    public void setCrParMode(String crParMode) {
        this.crParMode = crParMode;
    }

    public String getCrParMode() {
        return crParMode;
    }


    public void setSponsor_url(String sponsor_url) {
        this.sponsor_url = sponsor_url;
    }

    public String getSponsor_url() {
        return sponsor_url;
    }

    public void setSponsor_tit(String sponsor_tit) {
        this.sponsor_tit = sponsor_tit;
    }

    public String getSponsor_tit() {
        return sponsor_tit;
    }

    public void setRanda_tit(String randa_tit) {
        this.randa_tit = randa_tit;
    }

    public String getRanda_tit() {
        return randa_tit;
    }

    public void setRanda_tit_en(String randa_tit_en) {
        this.randa_tit_en = randa_tit_en;
    }

    public String getRanda_tit_en() {
        return randa_tit_en;
    }

    public void setRanda_android(String randa_android) {
        this.randa_android = randa_android;
    }

    public String getRanda_android() {
        return randa_android;
    }

    /**
     * Returns true only when all three randa fields (randa_android, randa_tit and randa_tit_en)
     * hold at least one character. TextUtils.isEmpty treats null and "" as empty. For example,
     * with randa_tit_en null the result is false even if the other two are set. A value of only
     * spaces, such as " ", counts as present.
     */
    public boolean getHay_randa() {
        return !(TextUtils.isEmpty(randa_android)) && !(TextUtils.isEmpty(randa_tit)) && !(TextUtils.isEmpty(randa_tit_en)) ;
    }

    public void setSnap_url(String snap_url) {
        this.snap_url = snap_url;
    }

    public String getSnap_url() {
        return snap_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    /**
     * This returns the boolean field directly, so it is false for any instance where setPostScore
     * was never called.
     */
    public boolean isPostScore() {
        return isPostscore;
    }

    /**
     * The parameter name differs from the field, but this writes isPostscore, the same field
     * isPostScore reads.
     */
    public void setPostScore(boolean isActive) {
        this.isPostscore = isActive;
    }




    /**
     * The social, contact, virtualid and invites groups each keep a base value plus separate _sp
     * and _en variants. Each variant is stored and returned on its own; no getter falls back from
     * one variant to another when a value is missing.
     */
    public void setHome_social(String home_social) {
        this.home_social = home_social;
    }

    public String getHome_social() {
        return home_social;
    }

    public void setHome_social_sp(String home_social_sp) {
        this.home_social_sp = home_social_sp;
    }

    public String getHome_social_sp() {
        return home_social_sp;
    }

    public void setHome_social_en(String home_social_en) {
        this.home_social_en = home_social_en;
    }

    public String getHome_social_en() {
        return home_social_en;
    }

    public void setHome_contact(String home_contact) {
        this.home_contact = home_contact;
    }

    public String getHome_contact() {
        return home_contact;
    }

    public void setHome_contact_sp(String home_contact_sp) {
        this.home_contact_sp = home_contact_sp;
    }

    public String getHome_contact_sp() {
        return home_contact_sp;
    }

    public void setHome_contact_en(String home_contact_en) {
        this.home_contact_en = home_contact_en;
    }

    public String getHome_contact_en() {
        return home_contact_en;
    }

    public void setHome_virtualid(String home_virtualid) {
        this.home_virtualid = home_virtualid;
    }

    public String getHome_virtualid() {
        return home_virtualid;
    }

    public void setHome_virtualid_sp(String home_virtualid_sp) {
        this.home_virtualid_sp = home_virtualid_sp;
    }

    public String getHome_virtualid_sp() {
        return home_virtualid_sp;
    }

    public void setHome_virtualid_en(String home_virtualid_en) {
        this.home_virtualid_en = home_virtualid_en;
    }

    public String getHome_virtualid_en() {
        return home_virtualid_en;
    }

    public void setHome_invites(String home_invites) {
        this.home_invites = home_invites;
    }

    public String getHome_invites() {
        return home_invites;
    }

    public void setHome_invites_sp(String home_invites_sp) {
        this.home_invites_sp = home_invites_sp;
    }

    public String getHome_invites_sp() {
        return home_invites_sp;
    }

    public void setHome_invites_en(String home_invites_en) {
        this.home_invites_en = home_invites_en;
    }

    public String getHome_invites_en() {
        return home_invites_en;
    }

    /**
     * The scoring calendar, entry and ranking groups follow the same pattern: a base value plus a
     * title and an _en title. Nothing here links or checks them together, unlike the randa trio
     * checked by getHay_randa.
     */
    public void setScoring_calendar(String scoring_calendar) {
        this.scoring_calendar = scoring_calendar;
    }

    public String getScoring_calendar() {
        return scoring_calendar;
    }

    public void setScoring_calendar_tit(String scoring_calendar_tit) {
        this.scoring_calendar_tit = scoring_calendar_tit;
    }

    public String getScoring_calendar_tit() {
        return scoring_calendar_tit;
    }

    public void setScoring_calendar_tit_en(String scoring_calendar_tit_en) {
        this.scoring_calendar_tit_en = scoring_calendar_tit_en;
    }

    public String getScoring_calendar_tit_en() {
        return scoring_calendar_tit_en;
    }

    public void setScoring_entry(String scoring_entry) {
        this.scoring_entry = scoring_entry;
    }

    public String getScoring_entry() {
        return scoring_entry;
    }


    public void setScoring_entry_tit(String scoring_entry_tit) {
        this.scoring_entry_tit = scoring_entry_tit;
    }

    public String getScoring_entry_tit() {
        return scoring_entry_tit;
    }


    public void setScoring_entry_tit_en(String scoring_entry_tit_en) {
        this.scoring_entry_tit_en = scoring_entry_tit_en;
    }

    public String getScoring_entry_tit_en() {
        return scoring_entry_tit_en;
    }



    public void setScoring_ranking(String scoring_ranking) {
        this.scoring_ranking = scoring_ranking;
    }

    public String getScoring_ranking() {
        return scoring_ranking;
    }

    public void setScoring_ranking_tit(String scoring_ranking_tit) {
        this.scoring_ranking_tit = scoring_ranking_tit;
    }

    public String getScoring_ranking_tit() {
        return scoring_ranking_tit;
    }

    public void setScoring_ranking_tit_en(String scoring_ranking_tit_en) {
        this.scoring_ranking_tit_en = scoring_ranking_tit_en;
    }

    public String getScoring_ranking_tit_en() {
        return scoring_ranking_tit_en;
    }




    /**
     * Returns the raw flag text, which may be null. Use isGpsActive when a yes/no answer is
     * needed.
     */
    public String getGpsActive() {
        return gpsActive;
    }

    public void setGpsActive(String gpsActive) {
        this.gpsActive = gpsActive;
    }

    /**
     * Compares case-insensitively against "S", so both "S" and "s" give true. Null, "", "N" and
     * any other text give false. The literal is the receiver of equalsIgnoreCase, so a null field
     * cannot throw here.
     */
    public boolean isGpsActive() {
        return "S".equalsIgnoreCase(gpsActive);
    }
}
