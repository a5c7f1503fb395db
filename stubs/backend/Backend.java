/*
 * Back-end stand-in: replaces the app's remote server at shop.example, store.example and api.example
 * (club configuration, login, player search and revisions, my group, handicap calculator, countries,
 * clubs, tees and courses, user picture, web pages). stubs/hosts points those names at 127.0.0.1, where
 * this JDK-only server answers on ports 80 and 443, computing each answer from the request and the JSON
 * files in stubs/backend/data.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The app's back end on this machine: one handler for both ports. Users' tokens, groups and courses
 * live in memory from start() to stop().
 */
public final class Backend {
    /** How many of the newest 20 differentials make the index, by how many there are (WHS). */
    private static final int[] USED = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 8};
    /** The index adjustment for 3 to 6 differentials (WHS). */
    private static final double[] ADJUST = {0, 0, 0, -2, -1, 0, -1};
    /** Statistics of a round with hole scores: holes by score to par, average strokes by hole par, ESC. */
    private static final String[] STATS = {"ALB", "EAG", "BIR", "PAR", "BOG", "DBG", "OTH", "AVG3", "AVG4", "AVG5",
            "esc_cant", "esc_total"};

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static JSONObject clubs, players, countries;
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, Long>> groups = new HashMap<>();
    private static final Map<String, List<JSONObject>> courses = new HashMap<>();
    private static final List<String> log = new ArrayList<>();
    private static long nextId;

    private Backend() {
    }

    /** Reads the data and starts both servers; does nothing when they already run. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
            clubs = read(dir, "clubs.json");
            players = read(dir, "players.json");
            countries = read(dir, "courses.json");
            JSONArray list = read(dir, "users.json").getJSONArray("users");
            nextId = 1;
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                String name = u.getString("user");
                users.put(name, u);
                Map<String, Long> group = new LinkedHashMap<>();
                for (int j = 0; j < u.getJSONArray("group").length(); j++) {
                    group.put(u.getJSONArray("group").getString(j), nextId++);
                }
                groups.put(name, group);
                List<JSONObject> mine = new ArrayList<>();
                for (int j = 0; j < u.getJSONArray("courses").length(); j++) {
                    JSONArray c = u.getJSONArray("courses").getJSONArray(j);
                    mine.add(course(c.getString(0), c.getString(1), c.getString(2)));
                }
                courses.put(name, mine);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The JDK's own TLS, whatever providers a test runner has put first.
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            // It listens where the hosts file given to the JVM points the app's hosts (127.0.0.1).
            InetAddress address = InetAddress.getByName("api.example");
            http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", Backend::handle);
                server.setExecutor(pool);
                server.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("back-end stand-in did not start", e);
        }
    }

    /** Stops both servers and forgets tokens, groups, added courses and the request log. */
    public static synchronized void stop() {
        for (HttpServer server : new HttpServer[]{http, https}) {
            if (server != null) {
                server.stop(0);
            }
        }
        if (pool != null) {
            pool.shutdown();
        }
        http = https = null;
        pool = null;
        users.clear();
        tokens.clear();
        groups.clear();
        courses.clear();
        log.clear();
    }

    /** The requests received since start, as "METHOD path?query" plus " body" for a form post, decoded. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** Starts the server and keeps it running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> p = params(query);
            p.putAll(params(form));
            Object answer;
            synchronized (Backend.class) {
                log.add(method + " " + path + (query == null ? "" : "?" + decode(query))
                        + (form.isEmpty() ? "" : " " + decode(form)));
                answer = answer(method, path, p);
            }
            if (answer instanceof byte[]) {
                type = "image/png";
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) answer).getBytes(UTF_8);
            } else {
                out = answer.toString().getBytes(UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = "{\"result\":\"error\"}".getBytes(UTF_8);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The answer for one request: a JSONObject, an HTML page (String) or a PNG (byte[]). */
    private static Object answer(String method, String path, Map<String, String> p) throws Exception {
        if (path.matches("/appini/v5/[^/]+\\.json|/appx/[^/]+\\.php")) {
            return config(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        } else if (path.startsWith("/web/")) {
            String code = path.split("/").length > 2 ? path.split("/")[2] : "";
            JSONObject club = clubs.getJSONObject("clubs").optJSONObject(code);
            String title = path.substring(5) + (club == null ? "" : " - " + config(code).getString("nombre"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p><a href=\"" + path + "/mas\">M&aacute;s</a></p></body></html>";
        }
        LocalDate today = LocalDate.now();
        switch (path) {
            case "/search.php": {
                boolean ar = isAr(p.get("club"));
                String wanted = plain(p.getOrDefault("apellido", ""));
                JSONArray found = new JSONArray();
                JSONArray all = players.getJSONArray(ar ? "ar" : "players");
                for (int i = 0; i < all.length(); i++) {
                    if (plain(all.getJSONObject(i).getString("lastname")).contains(wanted)) {
                        found.put(summary(all.getJSONObject(i), ar, today));
                    }
                }
                return new JSONObject().put("Lista_Jugadores", found);
            }
            case "/playerdata.php":
                return new JSONObject().put("revision", revision(player("players", p.get("j")), today));
            case "/json_ar.php":
                return new JSONObject().put("revision", revisionAr(player("ar", p.get("ply")), today));
            case "/applg/login.php": {
                JSONObject u = users.get(p.getOrDefault("user", ""));
                String password = p.getOrDefault("code", ""), token = null, message;
                if (password.isEmpty()) {
                    message = "Ingresá tu contraseña.";
                } else if (u == null || !u.getString("password").equals(password)) {
                    message = "Usuario o contraseña incorrectos.";
                } else {
                    byte[] random = new byte[16];
                    new SecureRandom().nextBytes(random);
                    message = token = String.format("%032x", new BigInteger(1, random));
                    tokens.put(token, u.getString("user"));
                }
                return new JSONObject().put("mypluslogin",
                        new JSONObject().put("login", token == null ? "error" : "ok").put("token", message));
            }
            case "/mygroup.php":
                return "POST".equals(method) ? changeGroup(user(p), p) : group(user(p), isAr(p.get("club")), today);
            case "/firetoken.php":
                return new JSONObject().put("result", "ok");
            case "/idx2hcp.php": {
                double index;
                try {
                    index = Double.parseDouble(p.getOrDefault("index", ""));
                } catch (NumberFormatException e) {
                    throw new Fail(400);
                }
                JSONObject club = clubs.getJSONObject("clubs").optJSONObject(p.getOrDefault("club", ""));
                if (club == null) {
                    throw new Fail(404);
                }
                JSONObject course = club(club.getString("home_club"));
                JSONArray tees = new JSONArray();
                for (int i = 0; i < course.getJSONArray("tees").length(); i++) {
                    JSONObject tee = course.getJSONArray("tees").getJSONObject(i);
                    int slope = tee.getInt("slope"), par = sum(course.getJSONArray("pars"));
                    double rating = tee.getDouble("rating");
                    tees.put(new JSONObject().put("name", tee.getString("name")).put("slope", slope)
                            .put("rating", rating).put("par", par)
                            .put("hcp", Math.round(index * slope / 113 + rating - par)));
                }
                return new JSONObject().put("tees", tees);
            }
            case "/mypaises.php": {
                JSONArray list = new JSONArray();
                JSONArray all = countries.getJSONArray("countries");
                for (int i = 0; i < all.length(); i++) {
                    list.put(new JSONObject().put("code", all.getJSONObject(i).getString("code"))
                            .put("name", all.getJSONObject(i).getString("name")));
                }
                return new JSONObject().put("paises", list);
            }
            case "/mydataconn.php": {
                JSONObject country = find(countries.getJSONArray("countries"), "code", p.get("country"));
                JSONArray clubList = country == null ? new JSONArray() : country.getJSONArray("clubs");
                JSONArray list = new JSONArray();
                if ("clubs".equals(p.get("action"))) {
                    for (int i = 0; i < clubList.length(); i++) {
                        list.put(new JSONObject().put("name", clubList.getJSONObject(i).getString("name"))
                                .put("country_code", country.getString("code"))
                                .put("country_name", country.getString("name")));
                    }
                    return new JSONObject().put("clubs", list);
                } else if ("tees".equals(p.get("action"))) {
                    JSONObject club = find(clubList, "name", p.get("club"));
                    for (int i = 0; club != null && i < club.getJSONArray("tees").length(); i++) {
                        JSONObject tee = club.getJSONArray("tees").getJSONObject(i);
                        list.put(new JSONObject().put("name", tee.getString("name"))
                                .put("ready", tee.optString("ready", "S")).put("pars", club.getJSONArray("pars")));
                    }
                    return new JSONObject().put("tees", list);
                }
                throw new Fail(400);
            }
            case "/mycourses.php":
                return new JSONObject().put("courses", new JSONArray(courses.get(user(p))));
            case "/mycourses_add.php": {
                List<JSONObject> mine = courses.get(user(p));
                JSONObject added = course(p.get("country"), p.get("club"), p.get("tee"));
                if (added == null) {
                    throw new Fail(400);
                }
                mine.add(added);
                return new JSONObject().put("result", "ok").put("id", added.getString("id"));
            }
            case "/mypicture.php": {
                // A solid square whose colour comes from the user's name.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = users.get(user(p)).getString("name").hashCode() & 0xFFFFFF;
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
            default:
                throw new Fail(404);
        }
    }

    /** The club's configuration: the base fields, then the club's own, with {code} replaced. */
    private static JSONObject config(String code) throws JSONException {
        JSONObject club = clubs.getJSONObject("clubs").optJSONObject(code);
        if (club == null) {
            throw new Fail(404);
        }
        JSONObject config = new JSONObject();
        for (JSONObject part : new JSONObject[]{clubs.getJSONObject("base"), club.getJSONObject("config")}) {
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = part.get(key);
                config.put(key, value instanceof String ? ((String) value).replace("{code}", code) : value);
            }
        }
        return config;
    }

    private static boolean isAr(String code) throws JSONException {
        JSONObject club = clubs.getJSONObject("clubs").optJSONObject(code == null ? "" : code);
        return club != null && "ar".equalsIgnoreCase(club.getJSONObject("config").optString("modo_handicap"));
    }

    /** A player's line in a search or group: the normal keys, or the "ar" ones. */
    private static JSONObject summary(JSONObject pl, boolean ar, LocalDate today) throws JSONException {
        double index = index(rounds(pl, today));
        String full = pl.getString("lastname") + ", " + pl.getString("name");
        JSONObject s = new JSONObject().put("id", pl.getString("id")).put("status", pl.getString("status"));
        if (ar) {
            return s.put("lastname", full).put("hcp_std", Double.isNaN(index) ? "-" : String.valueOf(index))
                    .put("hcp_par3", pl.getString("hcp_par3")).put("subidas_anio", pl.getString("subidas_anio"))
                    .put("club", pl.getString("club"))
                    .put("vigencia", today.plusDays(pl.getInt("vigencia")).toString());
        }
        return s.put("name", pl.getString("name")).put("lastname", pl.getString("lastname"))
                .put("custom_info", full + " - " + pl.getString("club"))
                .put("index", Double.isNaN(index) ? "-" : String.valueOf(index))
                .put("penalty", pl.optString("penalidad", ""));
    }

    private static JSONObject group(String user, boolean ar, LocalDate today) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : groups.get(user).entrySet()) {
            JSONObject pl = find(players.getJSONArray(ar ? "ar" : "players"), "id", e.getKey());
            if (pl != null) {
                list.put(summary(pl, ar, today).put("idmg", e.getValue())
                        .put("name", pl.getString("lastname") + ", " + pl.getString("name")));
            }
        }
        return new JSONObject().put("grupo", list);
    }

    private static JSONObject changeGroup(String user, Map<String, String> p) throws JSONException {
        Map<String, Long> group = groups.get(user);
        String id = p.getOrDefault("id", "");
        Long idmg;
        if ("add".equals(p.get("action"))) {
            idmg = group.computeIfAbsent(id, k -> nextId++);
        } else if ("remove".equals(p.get("action"))) {
            idmg = group.remove(id);
        } else {
            throw new Fail(400);
        }
        return new JSONObject().put("result", "ok").put("idmg", idmg == null ? 0 : idmg);
    }

    /** The playerdata revision: profile, differentials (newest first), history and the computed summary. */
    private static JSONObject revision(JSONObject pl, LocalDate today) throws JSONException {
        List<Round> rounds = rounds(pl, today);
        double index = index(rounds), low = Double.NaN;
        JSONArray difs = new JSONArray(), history = new JSONArray();
        double[] totals = new double[STATS.length];
        int withHoles = 0, strokes = 0, toPar = 0;
        for (int i = 0; i < rounds.size(); i++) {
            Round r = rounds.get(i);
            // ESC's highest hole score by course handicap: double bogey up to 9, then 7 to 10.
            long course = Double.isNaN(index) ? 0 : Math.round(index * r.slope / 113 + r.rating - r.par);
            double[] stats = r.stats(course <= 9 ? -1 : (int) Math.min(10, 7 + (course - 10) / 10));
            JSONObject d = new JSONObject().put("date", r.date.toString()).put("dif", String.valueOf(r.dif))
                    .put("club", r.club).put("tiposcore", r.row.getString("t")).put("is_used", r.used ? "S" : "N")
                    .put("score", r.score).put("rating", r.rating).put("slope", r.slope)
                    .put("par", String.valueOf(r.par)).put("ScoreToPar", String.valueOf(r.score - r.par))
                    .put("show_card", r.row.optString("show", "S")).put("AvgTx", "");
            if (r.row.has("card")) {
                d.put("idcard", r.row.getLong("card"));
            }
            for (int k = 0; k < STATS.length; k++) {
                d.put(STATS[k], stats == null ? "" : num(stats[k]));
                totals[k] += stats == null || i >= 20 ? 0 : stats[k];
            }
            withHoles += stats == null || i >= 20 ? 0 : 1;
            for (int h = 1; h <= 18; h++) {
                String n = String.format(Locale.US, "%02d", h);
                d.put("c" + n, r.holes == null ? "" : String.valueOf(r.holes.getInt(h - 1))).put("H1" + n, "")
                        .put("CE1" + n, "");
            }
            difs.put(d);
            if (i < 20) {
                strokes += r.score;
                toPar += r.score - r.par;
            }
            // The index as it stood after this round, from this round and the older ones.
            double then = index(rounds.subList(i, rounds.size()));
            if (!Double.isNaN(then)) {
                history.put(new JSONObject().put("idrev", r.date.toString()).put("index", then));
                if (r.date.isAfter(today.minusYears(1)) && (Double.isNaN(low) || then < low)) {
                    low = then;
                }
            }
        }
        int counted = Math.min(20, rounds.size());
        JSONObject summary = new JSONObject()
                .put("Revision", (rounds.isEmpty() ? today : rounds.get(0).date).toString())
                .put("ScoringAverage", counted == 0 ? "" : num((double) strokes / counted))
                .put("ScoreToPar", counted == 0 ? "" : num((double) toPar / counted))
                .put("AvgTx", pl.optString("AvgTx", ""));
        for (int k = 0; k < STATS.length; k++) {
            summary.put(STATS[k], withHoles == 0 ? "" : num(totals[k] / withHoles));
        }
        String vence = pl.has("vence")
                ? today.plusDays(pl.getInt("vence")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) : "";
        JSONObject player = new JSONObject().put("Name", pl.getString("name")).put("LastName", pl.getString("lastname"))
                .put("Club", pl.getString("club")).put("index_actual", Double.isNaN(index) ? 0 : index)
                .put("index_low", Double.isNaN(low) ? (Double.isNaN(index) ? 0 : index) : low)
                .put("penalidad", pl.optString("penalidad", "")).put("vence", vence)
                .put("mensaje_adicional", pl.optString("mensaje_adicional", ""))
                .put("mensaje_nocard", players.getString("mensaje_nocard"));
        return new JSONObject().put("player", player).put("diferenciales", difs).put("OnComputado", summary)
                .put("historico", history);
    }

    /** The "ar" revision: the player with both handicaps and the differentials, newest first. */
    private static JSONObject revisionAr(JSONObject pl, LocalDate today) throws JSONException {
        List<Round> rounds = rounds(pl, today);
        double index = index(rounds);
        JSONArray difs = new JSONArray();
        for (Round r : rounds) {
            difs.put(new JSONObject().put("date", r.date.toString()).put("dif", String.valueOf(r.dif))
                    .put("club", r.club).put("tiposcore", r.row.getString("t")).put("is_used", r.used ? "*" : "")
                    .put("score", r.score).put("rating", r.rating));
        }
        JSONObject player = new JSONObject().put("Name", pl.getString("name") + " " + pl.getString("lastname"))
                .put("Club", pl.getString("club")).put("revision", today.plusDays(pl.getInt("revision")).toString())
                .put("handicap_st", Double.isNaN(index) ? "-" : String.valueOf(index))
                .put("handicap_par3", pl.getString("hcp_par3"));
        return new JSONObject().put("player", player).put("diferenciales", difs);
    }

    /** The player's rounds, newest first, the best of the newest 20 marked used. */
    private static List<Round> rounds(JSONObject pl, LocalDate today) throws JSONException {
        List<Round> rounds = new ArrayList<>();
        JSONArray rows = pl.getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            rounds.add(new Round(rows.getJSONObject(i), pl, today));
        }
        rounds.sort((a, b) -> b.date.compareTo(a.date));
        List<Round> best = new ArrayList<>(rounds.subList(0, Math.min(20, rounds.size())));
        best.sort(Comparator.comparingDouble(r -> r.dif));
        for (Round r : best.subList(0, USED[best.size()])) {
            r.used = true;
        }
        return rounds;
    }

    /** The handicap index from the newest 20 of these rounds (newest first); NaN for fewer than three. */
    private static double index(List<Round> rounds) {
        int n = Math.min(20, rounds.size());
        if (n < 3) {
            return Double.NaN;
        }
        double[] difs = rounds.subList(0, n).stream().mapToDouble(r -> r.dif).sorted().toArray();
        double sum = 0;
        for (int i = 0; i < USED[n]; i++) {
            sum += difs[i];
        }
        return Math.round((sum / USED[n] + (n < ADJUST.length ? ADJUST[n] : 0)) * 10) / 10.0;
    }

    private static JSONObject player(String list, String id) throws JSONException {
        JSONObject pl = find(players.getJSONArray(list), "id", id);
        if (pl == null) {
            throw new Fail(404);
        }
        return pl;
    }

    /** A club by name in any country. */
    private static JSONObject club(String name) throws JSONException {
        JSONArray all = countries.getJSONArray("countries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject club = find(all.getJSONObject(i).getJSONArray("clubs"), "name", name);
            if (club != null) {
                return club;
            }
        }
        return null;
    }

    /** A new course for a ready tee, with a fresh id; null for an unknown tee or one not ready. */
    private static JSONObject course(String countryCode, String clubName, String teeName) throws JSONException {
        JSONObject country = find(countries.getJSONArray("countries"), "code", countryCode);
        JSONObject club = country == null ? null : find(country.getJSONArray("clubs"), "name", clubName);
        JSONObject tee = club == null ? null : find(club.getJSONArray("tees"), "name", teeName);
        if (tee == null || !"S".equals(tee.optString("ready", "S"))) {
            return null;
        }
        return new JSONObject().put("id", String.valueOf(nextId++)).put("name", teeName).put("club", clubName)
                .put("country_code", countryCode).put("country_name", country.getString("name"))
                .put("pars", club.getJSONArray("pars"));
    }

    /** The signed-in user of the request's token. */
    private static String user(Map<String, String> p) {
        String user = tokens.get(p.getOrDefault("token", ""));
        if (user == null) {
            throw new Fail(401);
        }
        return user;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static int sum(JSONArray numbers) throws JSONException {
        int sum = 0;
        for (int i = 0; i < numbers.length(); i++) {
            sum += numbers.getInt(i);
        }
        return sum;
    }

    private static String num(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** Lower case without accents, so "gomez" finds "Gómez". */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, UTF_8);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> p = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return p;
    }

    private static JSONObject read(File dir, String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8));
    }

    /** One round of a player: its date, tee, score and differential. */
    private static final class Round {
        final JSONObject row;
        final LocalDate date;
        final String club;
        final JSONArray pars, holes;
        final int slope, par, score;
        final double rating, dif;
        boolean used;

        Round(JSONObject row, JSONObject pl, LocalDate today) throws JSONException {
            this.row = row;
            date = today.plusDays(row.getInt("d"));
            club = row.optString("club", pl.getString("club"));
            JSONObject course = club(club);
            JSONObject tee = find(course.getJSONArray("tees"), "name", row.optString("tee", pl.getString("tee")));
            pars = course.getJSONArray("pars");
            holes = row.optJSONArray("h");
            slope = tee.getInt("slope");
            rating = tee.getDouble("rating");
            par = sum(pars);
            score = holes == null ? row.getInt("s") : sum(holes);
            dif = Math.round((score - rating) * 113 / slope * 10) / 10.0;
        }

        /** The STATS values of this round, or null without hole scores; escMax -1 means double bogey. */
        double[] stats(int escMax) throws JSONException {
            if (holes == null) {
                return null;
            }
            double[] s = new double[STATS.length];
            int[] count = new int[3];
            for (int h = 0; h < 18; h++) {
                int holePar = pars.getInt(h), strokes = holes.getInt(h), max = escMax < 0 ? holePar + 2 : escMax;
                s[Math.max(0, Math.min(6, strokes - holePar + 3))]++;
                s[7 + holePar - 3] += strokes;
                count[holePar - 3]++;
                if (strokes > max) {
                    s[10]++;
                    s[11] += strokes - max;
                }
            }
            for (int k = 0; k < 3; k++) {
                s[7 + k] = count[k] == 0 ? 0 : s[7 + k] / count[k];
            }
            return s;
        }
    }

    /** Ends a request with an error status and {"result":"error"}. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }
}
