/*
 * Stand-in for Realm (io.realm:realm-android), whose native library does not load on this JVM.
 * Only the members the app calls. Rows are plain objects held per class in memory, written as JSON
 * to "default.realm" in the app's files folder on each commit and read back on the first open
 * after init. Change listeners run after each commit.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static File defaultFile;
    private static Realm defaultInstance;

    private final Gson gson = new Gson();
    private final File file;
    final Map<Class<?>, List<RealmObject>> rows = new LinkedHashMap<>();
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
    /** Counts every change, so live results know when to look again. */
    int version;

    public static void init(Context context) {
        defaultFile = new File(context.getFilesDir(), "default.realm");
        defaultInstance = null;
    }

    public static Realm getDefaultInstance() {
        if (defaultFile == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm(defaultFile);
        }
        return defaultInstance;
    }

    private Realm(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new FileReader(file)) {
            JsonObject stored = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : stored.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    add((RealmObject) gson.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * Empty here, unlike Realm, which opens a write transaction and rejects changes made outside
     * one; this stub accepts writes at any time.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        Map<String, List<RealmObject>> stored = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : rows.entrySet()) {
            stored.put(entry.getKey().getName(), entry.getValue());
        }
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(stored, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        version++;
        for (RealmChangeListener<Realm> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    /**
     * Stores and returns the very object passed in, where Realm returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        add(object);
        return object;
    }

    private void add(RealmObject object) {
        List<RealmObject> list = rows.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            rows.put(object.getClass(), list);
        }
        list.add(object);
        object.realm = this;
        version++;
    }

    void remove(RealmObject object) {
        List<RealmObject> list = rows.get(object.getClass());
        if (list != null && list.remove(object)) {
            object.realm = null;
            version++;
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        List<RealmObject> list = rows.remove(clazz);
        if (list != null) {
            for (RealmObject object : list) {
                object.realm = null;
            }
        }
        version++;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }
}
