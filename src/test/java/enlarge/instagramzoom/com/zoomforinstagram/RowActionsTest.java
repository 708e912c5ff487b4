/*
 * Exercises each control on a home list row plus the two open-Instagram buttons. home() launches
 * with rows made by store(), pick() clicks a popup menu item by id, and share() unwraps the
 * chooser. Network actions are checked twice: with a local server serving a real PNG, and after
 * offline() clears the network, when only a toast may appear and no activity may start. Rows sort
 * by time descending, so row 0 is always the store() call with the later time.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;

import enlarge.instagramzoom.com.zoomforinstagram.activity.MainActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.ZoomActivity;
import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** A row's photo, save, share and menu; home's Instagram buttons. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    /**
     * Opening bytes that every picture the app saves or shares must start with; head() reads the
     * same two bytes back.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView list;

    /** Home once n rows show, the first-launch guide intent dropped. */
    private void home(int n) throws Exception {
        main = AppTestSupport.<MainActivity>launch().get();
        shadowOf(main).getNextStartedActivity();
        list = main.findViewById(R.id.rcvImageSave);
        // Row views bind after launch, so taps wait until getChildAt can reach every row.
        waitFor(() -> list.getChildCount() == n);
    }

    private void tap(int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        // Idling runs posted work such as popup display, toasts and start requests before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static RealmResults<ItemSave> rows() {
        return RealmController.getInstance().getAllItemSave();
    }

    /** Picks an item in the row's popup menu as shown on screen. */
    private void pick(int row, int itemId) {
        tap(row, R.id.imgMore);
        // The shadow records the menu as a PopupWindow whose content is a ListView of MenuItem
        // entries.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                // Clicks by position after matching the id, so the menu's order does not matter.
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // A toast case must not also start an activity, and the reset stops the next check from
        // seeing an old toast.
        assertNull(started());
        ShadowToast.reset();
    }

    private void offline() {
        // With no active network, ConnectivityReceiver.isConnected returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Left open: closing a content stream needs --add-opens java.base/java.io. */
    private static byte[] head(InputStream in) throws Exception {
        return new byte[] {(byte) in.read(), (byte) in.read()};
    }

    /** Shares the row and returns the ACTION_SEND inside the chooser. */
    private Intent share(int row) {
        tap(row, R.id.imgShare);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real target intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void photoTapZoomsThatRowsImage() throws Exception {
        store("A1", "a", "https://x/a.jpg", "", "", "2026/01/01");
        store("B1", "b", "https://x/b.jpg", "", "", "2026/01/02");
        home(2);
        // Row 1 is A1, the earlier time, so its URL arriving proves the tap reads the tapped row.
        tap(1, R.id.imgPhoto);
        Intent zoom = started();
        assertEquals(new ComponentName(main, ZoomActivity.class), zoom.getComponent());
        assertEquals("https://x/a.jpg", zoom.getStringExtra("path_static_image_zoom"));
    }

    @Test
    public void saveWritesJpegAndStoresPathOrAsksForInternet() throws Exception {
        // An 8 by 6 PNG is served; the saved file must start with the JPEG bytes, which shows the
        // app re-encoded it.
        HttpServer server = serve(200, png(8, 6));
        store("S1", "s", address(server) + "/p.png", "", "", "2026/01/01");
        home(1);
        tap(0, R.id.imgSave);
        // Saving runs in the background; the stored path is filled once the file exists.
        waitFor(() -> !rows().get(0).getPathImage().isEmpty());
        server.stop(0);
        assertArrayEquals(JPEG, head(new FileInputStream(rows().get(0).getPathImage())));

        offline();
        tap(0, R.id.imgSave);
        // Offline, save stops before any request and only toasts.
        assertToast("Check Internet Connection");
    }

    @Test
    public void shareSendsVideoLinkOrSavedImage() throws Exception {
        // Row I1 points its saved path at this small JPEG.
        File jpeg = new File(app.getFilesDir(), "i.jpg");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(jpeg));
        // V1 has the later time and a video link, so it is row 0; I1 has only a picture and a
        // saved path.
        store("V1", "v", "https://x/v.jpg", "https://x/v.mp4", "", "2026/01/02");
        store("I1", "i", "https://x/i.jpg", "", jpeg.getPath(), "2026/01/01");
        home(2);

        // A row with a video link shares that link as plain text.
        Intent send = share(0);
        assertEquals("text/plain", send.getType());
        assertEquals("https://x/v.mp4", send.getStringExtra(Intent.EXTRA_TEXT));

        send = share(1);
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The picture arrives as a content URI, and reading it through the resolver checks the
        // FileProvider setup from end to end.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(JPEG, head(app.getContentResolver().openInputStream(uri)));

        // Offline, sharing the video row only toasts.
        offline();
        tap(0, R.id.imgShare);
        assertToast("Check Internet Connection");
    }

    @Test
    public void deleteRemovesThatRowAndTheLastShowsFirstUse() throws Exception {
        store("A1", "a", "", "", "", "2026/01/01");
        store("B1", "b", "", "", "", "2026/01/02");
        home(2);
        // Row 0 is B1, the later one, so A1 must be the row that remains.
        pick(0, R.id.actionDelete);
        assertEquals(1, rows().size());
        assertEquals("A1", rows().get(0).getId());
        // The list drops the row view only after the adapter is notified.
        waitFor(() -> list.getChildCount() == 1);

        pick(0, R.id.actionDelete);
        assertEquals(0, rows().size());
        // Deleting the last row switches home back to the first-use panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutFirstUse).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void gotoOpensPostInInstagramOrToasts() throws Exception {
        store("P1", "p", "", "", "", "2026/01/01");
        home(1);
        // Without the Instagram package, going to the post only toasts dontinstall.
        pick(0, R.id.actionGoto);
        assertToast(main.getString(R.string.dontinstall));

        installInstagram();
        pick(0, R.id.actionGoto);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The post address is built from the row id alone, and the intent is pinned to the
        // Instagram package.
        assertEquals(Uri.parse("http://instagram.com/p/P1"), view.getData());
        assertEquals(INSTAGRAM, view.getPackage());
    }

    @Test
    public void instagramButtonsLaunchItOrToast() throws Exception {
        // An empty store, so only the first-use panel and its buttons show.
        home(0);
        int[] ids = {R.id.imgInsta, R.id.lnlOpenInsta};
        for (int id : ids) {
            main.findViewById(id).performClick();
            assertToast(main.getString(R.string.dontinstall));
        }
        // After this, both buttons must start the launcher activity that installInstagram
        // registered.
        installInstagram();
        for (int id : ids) {
            main.findViewById(id).performClick();
            assertEquals(new ComponentName(INSTAGRAM, INSTAGRAM + ".Main"), started().getComponent());
        }
    }
}
