// Stand-in for Realm's io.realm.RealmSchema: the model classes of a DynamicRealm by simple name (the real
// library's native core does not load on the JVM).
package io.realm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The schemas of the model classes the store holds.
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema(Collection<Class<?>> modelClasses) {
        for (Class<?> modelClass : modelClasses) {
            schemas.put(modelClass.getSimpleName(), new RealmObjectSchema(modelClass));
        }
    }

    /**
     * The schema of the class with this simple name, or null when the store has no such class.
     */
    public RealmObjectSchema get(String className) {
        return schemas.get(className);
    }
}
