// Stand-in for Realm's io.realm.RealmList: a plain list of model objects for the in-memory store in
// io.realm.Realm (the real library's native core does not load on the JVM).
package io.realm;

import java.util.ArrayList;

/**
 * A to-many field of a model. The stand-in keeps it as an ordinary list.
 */
public class RealmList<E> extends ArrayList<E> {
}
