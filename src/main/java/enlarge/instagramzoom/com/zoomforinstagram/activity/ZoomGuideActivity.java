/*
 * Shows a five-page swipeable guide with a row of dot indicators, then closes when the button is
 * tapped. onCreate sets the layout before findViews looks up the views and wires the adapter, the
 * page listener and the button, in that order. The inner adapter inflates each page from one slide
 * layout and picks its image and text by position. Only the first page shows the switch row, and
 * toggling that switch saves its state under Key.IS_SERVICE_ON through superTiny and starts or
 * stops ZoomClipBoadService.
 */
package enlarge.instagramzoom.com.zoomforinstagram.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import enlarge.instagramzoom.com.zoomforinstagram.R;
import enlarge.instagramzoom.com.zoomforinstagram.enity.Key;
import enlarge.instagramzoom.com.zoomforinstagram.service.ZoomClipBoadService;
import enlarge.instagramzoom.com.zoomforinstagram.until.SuperTiny;

public class ZoomGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MyViewPagerAdapter viewPagerAdapter;
    private Button btnGotit;

    private ImageView page0, page1, page2, page3, page4;
    /**
     * Dot i stands for page i, so the array order must follow the page order and its length must
     * equal getCount, which is 5.
     */
    private ImageView[] dots;
    private SuperTiny superTiny;

    /**
     * Only page selection matters here; it moves the highlighted dot to the newly selected page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            changeColorDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void findViews() {

        // Created before the adapter, because the page switch listeners write through this outer
        // field.
        superTiny = new SuperTiny(this);

        viewPager = findViewById(R.id.viewPager);
        btnGotit = findViewById(R.id.btnGotit);

        page0 = findViewById(R.id.page0);
        page1 = findViewById(R.id.page1);
        page2 = findViewById(R.id.page2);
        page3 = findViewById(R.id.page3);
        page4 = findViewById(R.id.page4);

        dots = new ImageView[]{page0, page1, page2, page3, page4};

        // The page listener is only registered a few lines below, so the first dot is highlighted
        // here by hand.
        changeColorDots(0);
        viewPagerAdapter = new MyViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        btnGotit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares by identity; any other view passed to this listener is ignored.
        if (v == btnGotit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViews, since findViewById searches the content view set here.
        setContentView(R.layout.activity_guide);
        findViews();

    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        private Context context;

        public MyViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fetched again for every page, even though the context never changes between calls.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing false returns the slide itself rather than the container; the slide is added
            // to the container at the end of this method.
            View view = layoutInflater.inflate(R.layout.slide, container, false);

            ImageView imgGuide = view.findViewById(R.id.imgGuide);
            TextView tvGuide = view.findViewById(R.id.tvGuide);
            Switch swGuide = view.findViewById(R.id.swGuide);
            LinearLayout lnlSW = view.findViewById(R.id.lnlSw);
               /*init data to view*/

            if (position == 0) {
                // Position 0 shows the switch row, and positions 1 to 4 hide it; no other position
                // occurs while getCount returns 5.
                lnlSW.setVisibility(View.VISIBLE);
                imgGuide.setImageResource(R.drawable.guide_0);
                tvGuide.setText(R.string.guide_0);
            } else if (position == 1) {
                lnlSW.setVisibility(View.GONE);
                imgGuide.setImageResource(R.drawable.guide_1);
                tvGuide.setText(R.string.guide_1);
            } else if (position == 2) {
                lnlSW.setVisibility(View.GONE);
                imgGuide.setImageResource(R.drawable.guide_2);
                tvGuide.setText(R.string.guide_2);
            } else if (position == 3) {
                lnlSW.setVisibility(View.GONE);
                imgGuide.setImageResource(R.drawable.guide_3);
                tvGuide.setText(R.string.guide_3);
            } else if (position == 4) {
                lnlSW.setVisibility(View.GONE);
                imgGuide.setImageResource(R.drawable.guide_4);
                tvGuide.setText(R.string.guide_4);
            }

            swGuide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Built once per listener and reused for both start and stop, so both calls target
                // the same service class.
                Intent intent = new Intent(context, ZoomClipBoadService.class);

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    /*save button status*/
                    superTiny.putBoolean(Key.IS_SERVICE_ON, isChecked);

                    // The new state has already been stored by this point, whether or not the
                    // service call below takes effect.
                    if (isChecked) {

                        // only one clipboard service runs
                        if (ZoomClipBoadService.zoomClipBoadService == null) {

                            // Skipped when the static field
                            // ZoomClipBoadService.zoomClipBoadService is non-null.
                            startService(intent);
                        }
                    } else {
                        // Called on every uncheck, with no check on whether the service was
                        // running.
                        stopService(intent);
                    }
                }
            });


            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity test is
            // enough here.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            // A removed page is built again by instantiateItem when it comes back into range, with
            // fresh image, text and switch listener.
            container.removeView(view);
        }
    }

    /**
     * For example, with currentPage 2, dots[2] gets the current-page drawable and the other four
     * get the plain dot.
     */
    private void changeColorDots(int currentPage) {
        for (int i = 0; i < dots.length; i++) {
            if (i == currentPage)
                dots[i].setBackgroundResource(R.drawable.ic_dot_current_page);
            else
                dots[i].setBackgroundResource(R.drawable.ic_dot);
        }
    }
}
