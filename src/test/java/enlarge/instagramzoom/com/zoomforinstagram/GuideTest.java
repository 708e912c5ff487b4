/*
 * Drives the guide from end to end. Home launches, its first-launch guide intent is thrown away,
 * and the tvGuide button must start the guide. For each of the five pages the test checks that
 * only the current dot uses the current-page drawable, that the showing slide has the matching
 * image, and that only the first slide shows the switch row. It ends with got-it finishing the
 * guide and settings opening it too.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import static enlarge.instagramzoom.com.zoomforinstagram.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import enlarge.instagramzoom.com.zoomforinstagram.activity.MainActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.SettingActivity;
import enlarge.instagramzoom.com.zoomforinstagram.activity.ZoomGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five-slide guide, opened from home and from settings. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Parallel arrays indexed by page; a page's text, image and dot share one index.
     */
    private static final int[] TEXTS = {R.string.guide_0, R.string.guide_1, R.string.guide_2, R.string.guide_3, R.string.guide_4};
    private static final int[] IMAGES = {R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
    private static final int[] DOTS = {R.id.page0, R.id.page1, R.id.page2, R.id.page3, R.id.page4};

    @Test
    public void fiveSlidesWithDotsAndGotIt() throws Exception {
        MainActivity main = AppTestSupport.<MainActivity>launch().get();
        // Drops the guide intent home starts on first launch, so follow below sees only the one
        // from the click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.tvGuide).performClick();
        ZoomGuideActivity guide = follow(main, ZoomGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            // false skips the scroll animation, and idling lets the page-change listener update
            // the dots.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int dot = 0; dot < 5; dot++) {
                int expected = dot == page ? R.drawable.ic_dot_current_page : R.drawable.ic_dot;
                assertEquals(expected, shadowOf(guide.findViewById(DOTS[dot]).getBackground()).getCreatedFromResId());
            }
            // Slides are found by their text because the ViewPager's child order need not match
            // page order.
            View slide = slideShowing(pager, guide.getString(TEXTS[page]));
            assertEquals(IMAGES[page], shadowOf(((ImageView) slide.findViewById(R.id.imgGuide)).getDrawable()).getCreatedFromResId());
            assertEquals(page == 0 ? View.VISIBLE : View.GONE, slide.findViewById(R.id.lnlSw).getVisibility());
        }
        guide.findViewById(R.id.btnGotit).performClick();
        assertTrue(guide.isFinishing());

        main.findViewById(R.id.imgSetting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.lnlGuide).performClick();
        follow(settings, ZoomGuideActivity.class);
    }

    /**
     * Only attached children are searched, so the page must be current or next to it.
     */
    private static View slideShowing(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(R.id.tvGuide)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no slide shows " + text);
    }
}
