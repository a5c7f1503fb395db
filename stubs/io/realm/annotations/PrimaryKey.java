// Stand-in for Realm's io.realm.annotations.PrimaryKey: marks the field that identifies a row of the in-memory
// store in io.realm.Realm (the real library's native core does not load on the JVM).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The store reads it at run time to find a model's key field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
