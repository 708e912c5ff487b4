/*
 * Checks both states of the home screen against the Realm store. With no rows the first-use panel
 * shows and the guide opens on the first launch only. With rows the list shows them newest first.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import enlarge.instagramzoom.com.zoomforinstagram.activity.MainActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.ZoomGuideActivity;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen lists the store newest first, or the first-use panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void emptyStoreShowsFirstUseAndOpensGuideOnce() throws Exception {
        MainActivity main = AppTestSupport.<MainActivity>launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutFirstUse).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rcvImageSave).getVisibility());
        follow(main, ZoomGuideActivity.class);

        MainActivity again = AppTestSupport.<MainActivity>launch().get();
        // A second launch must start nothing, which ties the guide to the very first launch.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void savedRowsListedNewestFirst() throws Exception {
        // Stored old before new, so the order on screen proves sorting rather than insertion
        // order.
        store("OLD1", "older", "", "", "", "2026/01/02 10:00:00");
        store("NEW1", "newer", "", "", "", "2026/03/01 09:00:00");
        ActivityController<MainActivity> home = launch();
        MainActivity main = home.get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcvImageSave);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutFirstUse).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter count is right at once, but child views are laid out later, hence the wait.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("2026/03/01 09:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
        assertEquals("older", ((TextView) list.getChildAt(1).findViewById(R.id.tvUserName)).getText().toString());

        // Home is destroyed before the clear, so the panel staying gone shows that no store
        // listener updates the finished activity's views.
        home.pause().stop().destroy();
        RealmController.getInstance().clearAll();
        assertEquals(View.GONE, main.findViewById(R.id.layoutFirstUse).getVisibility());
    }
}
