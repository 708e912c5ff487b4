/*
 * Static helpers shared by the Robolectric tests. launch and follow move through activities by the
 * intents the app really sends, and store writes rows through the same RealmController the app
 * reads. installInstagram registers the target app in the shadow package manager, and serve,
 * address and png back network fetches with a local HTTP server. waitFor connects the tests to
 * asynchronous work by draining the main looper again and again.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** Starts screens the way Android does, and serves pages and pictures on 127.0.0.1. */
public class AppTestSupport {
    /**
     * Package the app checks for and launches.
     */
    public static final String INSTAGRAM = "com.instagram.android";

    /** The manifest's launcher activity, started through the package manager's launch intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        // The launcher is read from the manifest rather than named, so tests start at the real
        // entry point.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The caller picks T; a wrong type fails only where the caller assigns the result.
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup();
    }

    /** The activity that the given one asked Android to start next, created and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> clazz) {
        // Taking the intent consumes it, so each started activity can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(clazz.getName())) {
            throw new AssertionError("expected " + clazz.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(clazz, next).setup().get();
    }

    /**
     * Rows come back ordered by the time string, so callers pass later times for rows that should
     * sort first. with() also resets RealmController's static instance, which getInstance callers
     * then share.
     */
    public static ItemSave store(String id, String user, String linkImage, String linkVideo, String path, String time) {
        Realm realm = RealmController.with(RuntimeEnvironment.getApplication()).getRealm();
        ItemSave itemSave = new ItemSave(id, "", user, "https://www.instagram.com/p/" + id + "/", linkImage, linkVideo, path, time);
        realm.beginTransaction();
        realm.copyToRealm(itemSave);
        realm.commitTransaction();
        return itemSave;
    }

    /**
     * Registers the package plus a MAIN/LAUNCHER activity, so both getPackageInfo and
     * getLaunchIntentForPackage succeed for it.
     */
    public static void installInstagram() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = INSTAGRAM;
        pm.installPackage(info);
        ComponentName main = new ComponentName(INSTAGRAM, INSTAGRAM + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Idles the main looper, where Volley and Glide deliver, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give about five seconds plus idle time before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Serves the given bytes on every path, or the status alone when body is null. */
    public static HttpServer serve(final int status, final byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which address() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * One non-black pixel so the app decodes a real, non-blank picture.
     */
    public static byte[] png(int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
