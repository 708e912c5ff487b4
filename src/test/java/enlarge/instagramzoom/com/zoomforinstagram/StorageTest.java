/*
 * Robolectric test of the stored history as read through RealmController. Results stay live and
 * put the broadcast row ahead of the 2020 row, a broadcast for an id already stored updates that
 * row instead of adding one, and rows survive application startup until cleared.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.service.ZoomClipBoadService;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import io.realm.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

/** The store: live results newest first, one row per id from the service, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceKeepsOneLiveRowPerIdAcrossRestarts() {
        // Fetched before any row exists; later size and get calls on this same object show it
        // follows the store.
        RealmResults<ItemSave> all = RealmController.with(app).getAllItemSave();
        store("OLD", "o", "", "", "", "2020/01/01 00:00:00");
        ServiceController<ZoomClipBoadService> service =
                Robolectric.buildService(ZoomClipBoadService.class).create().startCommand(0, 1);
        send("first");
        ItemSave row = all.get(0);
        // Count and all six fields go into one string so a single assertion reports every
        // mismatch: two rows, X1 first, carrying the extras sent.
        assertEquals("2 X1 first pic share img vid", all.size() + " " + row.getId() + " " + row.getUserName() + " "
                + row.getProfilePicUrl() + " " + row.getLinkShare() + " " + row.getLinkImage() + " " + row.getLinkVideo());
        Realm realm = RealmController.getInstance().getRealm();
        realm.beginTransaction();
        row.setPathImage("/a.png");
        realm.commitTransaction();

        send("second");
        // Still two rows: the second broadcast for X1 changed the user name to second and kept the
        // /a.png set in between.
        assertEquals("2 X1 second /a.png OLD", rows(all));
        // Re-runs application startup and fetches afresh; the same two rows must come back.
        app.onCreate();
        all = RealmController.with(app).getAllItemSave();
        assertEquals("2 X1 second /a.png OLD", rows(all));
        RealmController.getInstance().clearAll();
        assertEquals(0, all.size());
        // After a further startup the store is still empty, so the clear was kept and not only
        // dropped from memory.
        app.onCreate();
        assertEquals(0, RealmController.with(app).getAllItemSave().size());
        service.destroy();
    }

    private String rows(RealmResults<ItemSave> all) {
        return all.size() + " " + all.get(0).getId() + " " + all.get(0).getUserName() + " "
                + all.get(0).getPathImage() + " " + all.get(1).getId();
    }

    private void send(String user) {
        app.sendBroadcast(new Intent("broadcast_send_item_save").setPackage(app.getPackageName())
                .putExtra("id", "X1").putExtra("profile_pic_url", "pic").putExtra("user_name", user)
                .putExtra("link_share", "share").putExtra("link_image", "img").putExtra("link_video", "vid"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
