/*
 * Robolectric tests for the settings screen, reached by launching the home activity and clicking
 * its settings icon through openSettings. One test checks that the cover is decoded from a stored
 * picture file, that the greeting follows the hour, and that collapsing the app bar shows the
 * title and cancel closes the screen. The others check that clearing history empties the store and
 * the open home screen, and that rating and the policy row start view intents.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import enlarge.instagramzoom.com.zoomforinstagram.activity.MainActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.SettingActivity;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The settings screen opened from home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the settings activity started by clicking the home settings icon. The first
     * getNextStartedActivity pops whatever intent the home launch had already queued, so the
     * intent left for follow is the one from this click.
     */
    private SettingActivity openSettings(MainActivity main) {
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.imgSetting).performClick();
        return follow(main, SettingActivity.class);
    }

    @Test
    public void coverGreetingTitleAndBack() throws Exception {
        // Dates make VID newest and PIC oldest; VID and PIC point at the 30-by-10 PNG and GONE at
        // a path with no file, so a cover 30 wide shows it was decoded from the written file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        Files.write(file.toPath(), png(30, 10));
        store("VID", "v", "", "http://video", file.getPath(), "2026/01/04 00:00:00");
        store("GONE", "g", "", "", "/missing.jpg", "2026/01/03 00:00:00");
        store("PIC", "p", "", "", file.getPath(), "2026/01/02 00:00:00");
        SettingActivity settings = openSettings(AppTestSupport.<MainActivity>launch().get());

        ImageView cover = (ImageView) settings.findViewById(R.id.imgCover);
        assertEquals(30, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        // The test applies its own bands: before 5 or from 22 is night, before 12 morning, before
        // 18 afternoon, else evening. At hour 12 the first two tests fail and good_afternoon is
        // picked; at 18, good_evening.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int greeting = hour < 5 || hour >= 22 ? R.string.have_a_good_night : hour < 12 ? R.string.good_morning
                : hour < 18 ? R.string.good_afternoon : R.string.good_evening;
        TextView hello = (TextView) settings.findViewById(R.id.tvHello);
        assertEquals(settings.getString(greeting), hello.getText().toString());
        assertNotNull(hello.getTypeface());

        View title = settings.findViewById(R.id.tvTitle);
        ((AppBarLayout) settings.findViewById(R.id.main_appbar)).setExpanded(false, false);
        // Collapsing the bar with no animation should show the title; the check waits because the
        // change need not happen inside setExpanded.
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.lnlCancel).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearHistoryEmptiesStoreAndHome() throws Exception {
        store("A1", "a", "", "", "", "2026/01/02 00:00:00");
        MainActivity main = AppTestSupport.<MainActivity>launch().get();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.lnlClearHistory).performClick();
        assertEquals(0, RealmController.getInstance().getAllItemSave().size());
        assertEquals(settings.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        // Home stays open underneath, so its first-use layout must come back once the single
        // stored row is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutFirstUse).getVisibility());
    }

    @Test
    public void rateDialogAndPolicy() throws Exception {
        SettingActivity settings = openSettings(AppTestSupport.<MainActivity>launch().get());
        settings.findViewById(R.id.lnlRate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs tasks posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + settings.getPackageName()),
                shadowOf(settings).getNextStartedActivity().getData());

        settings.findViewById(R.id.lnlPolicy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.policy)), policy.getData());
    }
}
