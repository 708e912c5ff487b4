/*
 * Stand-in for Realm's RealmChangeListener (see Realm.java in this folder).
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
