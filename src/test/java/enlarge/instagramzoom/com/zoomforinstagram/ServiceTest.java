/*
 * Tests the clipboard watcher. Every service switch must write is_service_on and start or stop
 * ZoomClipBoadService, and a running service must turn a copied post link into one stored row.
 * Links point at a local page whose u parameter carries the post address. The stored row must take
 * picture and video from the og meta tags and owner data from the _sharedData script, and
 * ZoomActivity must open. The @After hook destroys the service so it does not carry into the next
 * test.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;

import com.sun.net.httpserver.HttpServer;

import enlarge.instagramzoom.com.zoomforinstagram.activity.*;
import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.service.ZoomClipBoadService;
import enlarge.instagramzoom.com.zoomforinstagram.until.*;

import io.realm.RealmResults;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowToast;

/** The switches start and stop the clipboard service, and a copied post link is captured. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Only the text of PIC is compared; no test serves it.
     */
    private static final String PIC = "http://127.0.0.1:1/pic.png";
    /**
     * Smallest post page the service accepts: og:image and og:video meta tags plus a _sharedData
     * script whose PostPage graphql owner gives username and profile picture.
     */
    private static final String PAGE = "<meta property='og:image' content='" + PIC + "'><meta property='og:video' content='v.mp4'>"
            + "<script type='text/javascript'>window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":"
            + "{\"shortcode_media\":{\"owner\":{\"profile_pic_url\":\"me.png\",\"username\":\"alice\"}}}}]}};</script>";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Component that every start and stop must name.
     */
    private final ComponentName watcher = new ComponentName(app, ZoomClipBoadService.class);
    private final SuperTiny tiny = new SuperTiny(app);
    private ServiceController<ZoomClipBoadService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void switchesStartStopAndShowTheService() throws Exception {
        // The switches on home, settings and the first guide slide are each toggled on and off;
        // SettingActivity is built with a path_image extra.
        toggle(AppTestSupport.<MainActivity>launch().get().findViewById(R.id.switchServiceFirstUse));
        toggle(Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
                .putExtra("path_image", "")).setup().get().findViewById(R.id.switchService));
        ViewPager pager = Robolectric.buildActivity(ZoomGuideActivity.class).setup().get().findViewById(R.id.viewPager);
        toggle(pager.getChildAt(0).findViewById(R.id.swGuide));

        // With the flag already on, launching home must start the service by itself.
        tiny.putBoolean("is_service_on", true);
        ActivityController<MainActivity> home = launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(watcher, started.getComponent());
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(ZoomClipBoadService.class, started).create().startCommand(0, 1);
        // After pause and resume the switch must still show checked while the service runs.
        home.pause().resume();
        assertTrue(((CompoundButton) home.get().findViewById(R.id.switchServiceFirstUse)).isChecked());
        assertTrue(tiny.getBoolean("is_service_on"));
    }

    /**
     * Each click flips the stored flag and issues a start or a stop of the watcher, in that order.
     */
    private void toggle(CompoundButton button) {
        button.performClick();
        assertTrue(tiny.getBoolean("is_service_on"));
        assertEquals(watcher, shadowOf(app).getNextStartedService().getComponent());
        button.performClick();
        assertFalse(tiny.getBoolean("is_service_on"));
        assertEquals(watcher, shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void copiedPostLinkIsStoredOnceAndZoomed() throws Exception {
        // The service is created first so it is watching the clipboard before anything is copied.
        service = Robolectric.buildService(ZoomClipBoadService.class).create().startCommand(0, 1);
        HttpServer page = serve(200, PAGE.getBytes());
        // Live results, so size() grows as the service stores rows, with no new query.
        RealmResults<ItemSave> all = RealmController.with(app).getAllItemSave();
        // The post address rides in the u parameter, and the row id must be its segment after /p/.
        String link = address(page) + "/page?u=https://www.instagram.com/p/ABC123/";
        copy(link);
        waitFor(() -> all.size() == 1);
        ItemSave row = all.get(0);
        // One string comparison, so a mismatch shows every field at once.
        assertEquals("ABC123 alice me.png " + link + " " + PIC + " v.mp4", row.getId() + " " + row.getUserName() + " "
                + row.getProfilePicUrl() + " " + row.getLinkShare() + " " + row.getLinkImage() + " " + row.getLinkVideo());
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ZoomActivity.class), zoom.getComponent());
        assertEquals(PIC, zoom.getStringExtra("path_image_zoom"));

        // Copying the same link again must open ZoomActivity again without adding a row.
        copy(link);
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        // A reel link is not a post, so nothing may be stored or started.
        copy(address(page) + "/page?u=https://www.instagram.com/reel/XYZ/");
        // A clock condition makes waitFor idle the looper for half a second, giving the service
        // time to act before the checks.
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 500);
        assertEquals(1, all.size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A 500 response must surface as a toast that starts with Error get data.
        HttpServer broken = serve(500, null);
        copy(address(broken) + "/page?u=https://www.instagram.com/p/ERR/");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error get data"));
        page.stop(0);
        broken.stop(0);
    }

    @Test
    public void pagesWithoutOwnerDataAreStoredWithoutOne() throws Exception {
        service = Robolectric.buildService(ZoomClipBoadService.class).create().startCommand(0, 1);
        RealmResults<ItemSave> all = RealmController.with(app).getAllItemSave();
        // Page with og:image only, the full page, and a script without PostPage; only the full one
        // carries an owner.
        String[] pages = {"<meta property='og:image' content='" + PIC + "'>", PAGE,
                "<script type='text/javascript'>window._sharedData = {\"config\":{}};</script>"};
        String[] users = {"", "alice", ""};
        for (int i = 0; i < pages.length; i++) {
            HttpServer server = serve(200, pages[i].getBytes());
            copy(address(server) + "/page?u=https://www.instagram.com/p/P" + i + "/");
            waitFor(() -> all.size() == 1);
            assertEquals(users[i], all.get(0).getUserName());
            // Cleared every round so size() == 1 always means this round's row.
            RealmController.getInstance().clearAll();
            server.stop(0);
        }
    }

    /**
     * Setting the primary clip fires the service's clipboard listener.
     */
    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }
}
