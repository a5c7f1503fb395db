// Stand-in for Cloud Firestore (not served by Maven Central): a read-only document store whose
// collections come from a JSON data file, {"<collection>": {"<docId>": {fields}}}, named by the
// system property firestore.data.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One instance per FirebaseApp; every query reads the data file afresh. */
public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new IdentityHashMap<>();

    private final FirebaseApp app;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    /** The instance of the default FirebaseApp. */
    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore firestore = INSTANCES.get(app);
        if (firestore == null) {
            firestore = new FirebaseFirestore(app);
            INSTANCES.put(app, firestore);
        }
        return firestore;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection, ordered by id as Firestore returns them without orderBy. */
    List<DocumentSnapshot> documents(String collection) throws FirebaseFirestoreException {
        String path = System.getProperty("firestore.data", "stubs/firestore/courses.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONObject docs = data.optJSONObject(collection);
            List<DocumentSnapshot> result = new ArrayList<>();
            if (docs != null) {
                for (Iterator<String> ids = docs.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) value(docs.getJSONObject(id));
                    result.add(new DocumentSnapshot(id, fields));
                }
            }
            result.sort(Comparator.comparing(DocumentSnapshot::getId));
            return result;
        } catch (IOException | JSONException e) {
            throw new FirebaseFirestoreException("Cannot read the data file " + path, e);
        }
    }

    /** JSON to Firestore values: maps, lists, Long for whole numbers, Double for the others. */
    private static Object value(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i)));
            }
            return list;
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json;
    }
}
