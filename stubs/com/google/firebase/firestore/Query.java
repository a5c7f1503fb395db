// Stand-in for Cloud Firestore's Query (not served by Maven Central): filters and a limit applied
// to a collection of the data file when the query runs.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Immutable: each where or limit call returns a new query. */
public class Query {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final List<Predicate<DocumentSnapshot>> filters;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, new ArrayList<>(), Long.MAX_VALUE);
    }

    private Query(FirebaseFirestore firestore, String collection, List<Predicate<DocumentSnapshot>> filters, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(doc -> same(fieldValue(doc, field), value));
    }

    /** FieldPath.documentId() compares the document id. */
    public Query whereEqualTo(FieldPath fieldPath, Object value) {
        return whereEqualTo(fieldPath.toString(), value);
    }

    public Query whereIn(String field, List<?> values) {
        return where(doc -> {
            Object actual = fieldValue(doc, field);
            for (Object value : values) {
                if (same(actual, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public Query limit(long limit) {
        return new Query(firestore, collection, filters, limit);
    }

    /** Runs the query now; the Task's listeners run on the main thread as with the real one. */
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        try {
            source.setResult(run());
        } catch (FirebaseFirestoreException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Posts the current snapshot once to the main looper; remove() before then cancels it. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Runnable deliver = () -> {
            try {
                listener.onEvent(run(), null);
            } catch (FirebaseFirestoreException e) {
                listener.onEvent(null, e);
            }
        };
        main.post(deliver);
        return () -> main.removeCallbacks(deliver);
    }

    private Query where(Predicate<DocumentSnapshot> filter) {
        List<Predicate<DocumentSnapshot>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collection, more, limit);
    }

    private QuerySnapshot run() throws FirebaseFirestoreException {
        List<DocumentSnapshot> matches = new ArrayList<>();
        for (DocumentSnapshot doc : firestore.documents(collection)) {
            if (matches.size() < limit && filters.stream().allMatch(f -> f.test(doc))) {
                matches.add(doc);
            }
        }
        return new QuerySnapshot(matches);
    }

    private static Object fieldValue(DocumentSnapshot doc, String field) {
        return FieldPath.DOCUMENT_ID.equals(field) ? doc.getId() : doc.get(field);
    }

    /** Firestore compares numbers by value, whatever their Java type. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }
}
