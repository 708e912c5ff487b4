/*
 * Stand-in for Realm's RealmResults (see Realm.java in this folder). The results are live: after
 * any change to the Realm they show its current rows, sorted again.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Field field;
    private final Sort sortOrder;
    private List<E> snapshot = new ArrayList<>();
    private int version = -1;

    RealmResults(Realm realm, Class<E> clazz, String fieldName, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.sortOrder = sortOrder;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName(), e);
        }
        field.setAccessible(true);
    }

    public int size() {
        return rows().size();
    }

    public E get(int location) {
        return rows().get(location);
    }

    private List<E> rows() {
        if (version != realm.version) {
            snapshot = new ArrayList<>();
            if (realm.rows.containsKey(clazz)) {
                for (RealmObject object : realm.rows.get(clazz)) {
                    snapshot.add(clazz.cast(object));
                }
            }
            Collections.sort(snapshot, new Comparator<E>() {
                @Override
                public int compare(E left, E right) {
                    int order = compareField(left, right);
                    return sortOrder == Sort.ASCENDING ? order : -order;
                }
            });
            version = realm.version;
        }
        return snapshot;
    }

    @SuppressWarnings("unchecked")
    private int compareField(E left, E right) {
        try {
            // A null value in the sort field throws here, where Realm sorts nulls rather than
            // failing.
            return ((Comparable<Object>) field.get(left)).compareTo(field.get(right));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
