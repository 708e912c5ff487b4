/*
 * Stand-in for Realm's RealmQuery (see Realm.java in this folder): all rows of one class, sorted
 * by one text field.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, fieldName, sortOrder);
    }
}
