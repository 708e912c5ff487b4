/*
 * Stand-in for Realm's RealmObject (see Realm.java in this folder): a row knows its Realm so that
 * it can delete itself.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not stored in a Realm");
        }
        realm.remove(this);
    }

    /** False once the row is deleted. */
    public final boolean isValid() {
        // False also for never-stored objects; Realm calls those valid.
        return realm != null;
    }
}
