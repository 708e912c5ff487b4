/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for the zoom activity
 * opened with a link in the path_image_zoom extra. The main test serves a 40-by-20 PNG from a
 * local HTTP server and waits for it to show. It then drives synthetic touches to check pinch zoom
 * and drag on the image matrix, checks the mirror buttons on pixels, and checks the share chooser
 * and the button back to home. The second clicks the mirror buttons while the picture cannot load
 * and passes if nothing throws.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import enlarge.instagramzoom.com.zoomforinstagram.activity.MainActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.ZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The zoom screen loads the picture, zooms, moves, mirrors and shares it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest {

    @Test
    public void zoomMoveMirrorAndShare() throws Exception {
        HttpServer server = serve(200, png(40, 20));
        String link = address(server) + "/pic.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class);
        intent.putExtra("path_image_zoom", link);
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, intent).setup().visible().get();
        ImageView image = (ImageView) zoom.findViewById(R.id.imvZoom);
        // Waits until the picture has been decoded and set before stopping the server.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        server.stop(0);
        Bitmap original = bitmap(image);
        assertEquals(40, original.getWidth());

        float before = values(image)[Matrix.MSCALE_X];
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // Pinch: the second finger, index 1 in the action bits, lands 40 pixels from the first.
        // The move spreads them to 80 and 160, 80 apart, so the distance doubles and MSCALE_X must
        // double.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(image, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 160, 100);
        touch(image, MotionEvent.ACTION_UP, 80, 100);
        assertEquals(before * 2, values(image)[Matrix.MSCALE_X], 0.01f);

        float x = values(image)[Matrix.MTRANS_X];
        // Drag from (10,10) to (30,40): dx is 20, so MTRANS_X must grow by 20; the dy of 30 is not
        // checked.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 30, 40);
        assertEquals(x + 20, values(image)[Matrix.MTRANS_X], 0.01f);

        // imv_left flips top to bottom: the top-left pixel moves to (0,19) in a 40-by-20 image,
        // and a second click restores it. imv_rigth flips left to right, moving it to (39,0).
        zoom.findViewById(R.id.imv_left).performClick();
        assertEquals(original.getPixel(0, 0), bitmap(image).getPixel(0, 19));
        zoom.findViewById(R.id.imv_left).performClick();
        assertEquals(original.getPixel(0, 0), bitmap(image).getPixel(0, 0));
        zoom.findViewById(R.id.imv_rigth).performClick();
        assertEquals(original.getPixel(0, 0), bitmap(image).getPixel(39, 0));

        zoom.findViewById(R.id.imv_share).performClick();
        Intent chooser = shadowOf(zoom).getNextStartedActivity();
        // The chooser wraps the send intent, whose text is the link itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        zoom.findViewById(R.id.imv_app).performClick();
        follow(zoom, MainActivity.class);
    }

    @Test
    public void mirrorBeforeThePictureArrivesLeavesItAlone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class);
        // Port 1 on loopback is used so the picture never arrives.
        intent.putExtra("path_image_zoom", "http://127.0.0.1:1/pic.png");
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, intent).setup().get();
        zoom.findViewById(R.id.imv_left).performClick();
        zoom.findViewById(R.id.imv_rigth).performClick();
    }

    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static float[] values(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * xy holds one x,y pair per pointer. Pointer ids equal their index, so an action that encodes
     * index 1 refers to the second pair.
     */
    private static void touch(ImageView image, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
