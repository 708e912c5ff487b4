/*
 * Wraps one Realm opened by the constructor on the calling thread. with() replaces the static
 * instance on every call, so getInstance() returns null until with() has run and the latest
 * controller after that. Screens and the service read and clear ItemSave rows through it.
 */
package enlarge.instagramzoom.com.zoomforinstagram.until;

import android.content.Context;

import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Holds the default Realm for the screens and the service. with() sets the one controller that
 * getInstance() returns.
 */
public class RealmController {
    private static RealmController instance;
    private final Realm realm;

    private RealmController() {
        // Needs Realm.init to have run, which App.onCreate does.
        realm = Realm.getDefaultInstance();
    }

    /**
     * The context is not read; each call opens a new default Realm.
     */
    public static RealmController with(Context context) {
        instance = new RealmController();
        return instance;
    }

    public static RealmController getInstance() {
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Live results: rows added or deleted later show in the same object. "time" is written as
     * "yyyy/MM/dd HH:mm:ss", so sorting the text puts the newest first.
     */
    public RealmResults<ItemSave> getAllItemSave() {
        return realm.where(ItemSave.class).findAllSorted("time", Sort.DESCENDING);
    }

    /**
     * One transaction deletes every ItemSave, and live results from getAllItemSave become empty.
     */
    public void clearAll() {
        realm.beginTransaction();
        realm.delete(ItemSave.class);
        realm.commitTransaction();
    }
}
