// Stand-in for Realm's io.realm.RealmObjectSchema: the fields of one model class (the real library's native
// core does not load on the JVM).
package io.realm;

import java.util.HashSet;
import java.util.Set;

/**
 * A model class's fields: those the Java class declares, plus the names added by addField. Adding only
 * records the name, since the stand-in stores the model objects themselves.
 */
public class RealmObjectSchema {
    private final Class<?> modelClass;
    private final Set<String> addedFields = new HashSet<>();

    RealmObjectSchema(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public boolean hasField(String fieldName) {
        return addedFields.contains(fieldName) || Realm.findField(modelClass, fieldName) != null;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        addedFields.add(fieldName);
        return this;
    }
}
