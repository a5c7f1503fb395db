// Stand-in for Realm's io.realm.Realm: an in-memory object store shared by every Realm instance of the
// process; the real library's native core does not load on the JVM.
package io.realm;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A handle on the store that the last init made. The rows are the model objects themselves, kept per
 * class in insertion order, and queries hand back those objects, so setters called on them inside a
 * transaction change the stored row. Writes need an open transaction; the transaction state belongs to
 * the store, so every instance (one thread) sees it. As with the real Realm, a thread gets one cached
 * instance that counts its opens; the last close closes it, and a closed instance refuses every call.
 */
public class Realm {
    private static Store current;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final ThreadLocal<Realm> OPEN = new ThreadLocal<>();

    final Store data;
    private int references;

    /**
     * The rows of one store by model class, and whether a transaction is open.
     */
    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        boolean inTransaction;
        /** The rows and their field values when the open transaction began, for a cancel. */
        private final Map<Class<?>, List<RealmObject>> savedTables = new LinkedHashMap<>();
        private final Map<RealmObject, Object[]> savedValues = new IdentityHashMap<>();

        void begin() {
            savedTables.clear();
            savedValues.clear();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject row : table.getValue()) {
                    List<Field> fields = fields(row.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = read(fields.get(i), row);
                    }
                    savedValues.put(row, values);
                }
            }
            inTransaction = true;
        }

        /** Puts back the rows and values that the transaction began with. */
        void rollback() {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.store = null;
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
                List<Field> fields = fields(saved.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    write(fields.get(i), saved.getKey(), saved.getValue()[i]);
                }
                saved.getKey().store = this;
            }
            inTransaction = false;
        }

        List<RealmObject> rows(Class<?> modelClass) {
            List<RealmObject> rows = tables.get(modelClass);
            return rows != null ? rows : Collections.emptyList();
        }

        void checkInTransaction() {
            if (!inTransaction) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        void add(RealmObject row) {
            tables.computeIfAbsent(row.getClass(), c -> new ArrayList<>()).add(row);
            row.store = this;
        }

        void remove(RealmObject row) {
            List<RealmObject> rows = tables.get(row.getClass());
            if (rows != null) {
                rows.removeIf(stored -> stored == row);
            }
            row.store = null;
        }
    }

    private Realm(Store data) {
        this.data = data;
    }

    /**
     * Starts a new, empty store, as a new process would.
     */
    public static void init(Context context) {
        current = new Store();
    }

    /**
     * Keeps the configuration. The store starts empty, so there is never an older schema to migrate.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * The thread's open instance, or a new one on the current store, counting one more open.
     */
    public static Realm getDefaultInstance() {
        if (current == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = OPEN.get();
        if (realm == null || realm.data != current) {
            realm = new Realm(current);
            OPEN.set(realm);
        }
        realm.references++;
        return realm;
    }

    public void close() {
        if (references > 0 && --references == 0 && OPEN.get() == this) {
            OPEN.remove();
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    private void checkIfValid() {
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public boolean isInTransaction() {
        checkIfValid();
        return data.inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (data.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        data.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        data.checkInTransaction();
        data.inTransaction = false;
    }

    /**
     * Ends the open transaction and undoes its writes.
     */
    public void cancelTransaction() {
        checkIfValid();
        data.checkInTransaction();
        data.rollback();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> modelClass) {
        checkIfValid();
        return new RealmQuery<>(this, modelClass);
    }

    /**
     * Stores a new object made with the no-argument constructor and the given primary key, converted to
     * the key field's type. A key that is already stored is refused.
     */
    public <E extends RealmObject> E createObject(Class<E> modelClass, Object primaryKeyValue) {
        checkIfValid();
        data.checkInTransaction();
        Field key = primaryKey(modelClass);
        Object value = convert(primaryKeyValue, key.getType());
        if (findByKey(modelClass, key, value) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + value);
        }
        E row = newInstance(modelClass);
        write(key, row, value);
        data.add(row);
        return row;
    }

    /**
     * Writes the object's fields over the stored row with the same primary key, or stores a copy when
     * there is none, and returns the stored row. A stored object is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        data.checkInTransaction();
        if (object.store == data) {
            return object;
        }
        Class<E> modelClass = (Class<E>) object.getClass();
        Field key = primaryKey(modelClass);
        E row = findByKey(modelClass, key, read(key, object));
        if (row == null) {
            row = newInstance(modelClass);
            data.add(row);
        }
        copyFields(object, row);
        return row;
    }

    /**
     * Finds the row whose primary key is the JSON's (or stores a new one) and sets every field named by a
     * key of the JSON; the other fields keep their values. JSON strings convert to numeric fields and
     * JSON null gives null, 0 or false.
     */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> modelClass, JSONObject json) {
        checkIfValid();
        data.checkInTransaction();
        Field key = primaryKey(modelClass);
        if (!json.has(key.getName())) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + key.getName() + "'.");
        }
        Object keyValue = convert(json.opt(key.getName()), key.getType());
        E row = findByKey(modelClass, key, keyValue);
        if (row == null) {
            row = newInstance(modelClass);
            data.add(row);
        }
        for (Field field : fields(modelClass)) {
            if (json.has(field.getName())) {
                write(field, row, convert(json.opt(field.getName()), field.getType()));
            }
        }
        return row;
    }

    public void delete(Class<? extends RealmObject> modelClass) {
        checkIfValid();
        data.checkInTransaction();
        for (RealmObject row : new ArrayList<>(data.rows(modelClass))) {
            data.remove(row);
        }
    }

    private <E extends RealmObject> E findByKey(Class<E> modelClass, Field key, Object value) {
        for (RealmObject row : data.rows(modelClass)) {
            if (Objects.equals(read(key, row), value)) {
                return modelClass.cast(row);
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(modelClass.getSimpleName() + " has no @PrimaryKey field.");
    }

    private static <E> E newInstance(Class<E> modelClass) {
        try {
            java.lang.reflect.Constructor<E> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create a " + modelClass.getSimpleName(), e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : fields(from.getClass())) {
            write(field, to, read(field, from));
        }
    }

    /**
     * The instance fields of a model class and of its superclasses up to RealmObject.
     */
    static List<Field> fields(Class<?> modelClass) {
        return FIELDS.computeIfAbsent(modelClass, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field findField(Class<?> modelClass, String name) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The value of the named field of a row; an unknown name is refused, as a real query refuses it.
     */
    static Object read(Object row, String fieldName) {
        Field field = findField(row.getClass(), fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' is not a field of "
                    + row.getClass().getSimpleName());
        }
        return read(field, row);
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts a key or a JSON value to a field's type: numbers and numeric strings to the numeric types,
     * anything to its text for String, null (or JSON null) to null, 0 or false.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            if (!type.isPrimitive()) {
                return null;
            }
            return type == boolean.class ? Boolean.FALSE : convert(0, type);
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
        }
        if (value instanceof Number || value instanceof String) {
            Number number = value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        throw new IllegalArgumentException("Cannot store " + value + " in a field of type " + type.getSimpleName());
    }
}
