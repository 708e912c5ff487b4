/*
 * Settings screen opened from MainActivity: it shows the cover image passed under Key.PATH_IMAGE,
 * a greeting chosen from the current hour, and a collapsing app bar whose title appears only near
 * full collapse. Rows open the guide, a rating dialog, the policy address or Instagram, or clear
 * saved history through RealmController; the switch stores the service flag and starts or stops
 * ZoomClipBoadService as MainActivity's switch does. onCreate sets the content view and the cover
 * before findViews wires the listeners, and the switch is synced only after that.
 */
package enlarge.instagramzoom.com.zoomforinstagram.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import company.librate.FiveStarsDialog;

import enlarge.instagramzoom.com.zoomforinstagram.R;
import enlarge.instagramzoom.com.zoomforinstagram.enity.Key;
import enlarge.instagramzoom.com.zoomforinstagram.service.ZoomClipBoadService;
import enlarge.instagramzoom.com.zoomforinstagram.until.MethodUtils;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;
import enlarge.instagramzoom.com.zoomforinstagram.until.SuperTiny;
import enlarge.instagramzoom.com.zoomforinstagram.view.BillabongTextView;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private LinearLayout lnlGuide, lnlRate, lnlService, lnlPolicy, lnlInstaZoom, lnlClearHistory;
    private Switch switchService;
    private Intent intentService;
    private SuperTiny superTiny;
    private AppBarLayout appBarLayout;
    private TextView tvTitle;
    private BillabongTextView tvHello;
    private LinearLayout llCancel;
    private Realm realm;
    private ImageView imgCover;
    FiveStarsDialog fiveStarsDialog;


    /**
     * Must run after setContentView, since every lookup reads the inflated layout; it also
     * registers this activity as listener for the click rows and the switch.
     */
    private void findViews() {
        fiveStarsDialog = new FiveStarsDialog(this, "");
        superTiny = new SuperTiny(this);
        lnlGuide = findViewById(R.id.lnlGuide);
        lnlRate = findViewById(R.id.lnlRate);
        lnlService = findViewById(R.id.lnlService);
        lnlPolicy = findViewById(R.id.lnlPolicy);
        lnlInstaZoom = findViewById(R.id.lnlStart);
        switchService = findViewById(R.id.switchService);
        lnlClearHistory = findViewById(R.id.lnlClearHistory);
        tvTitle = findViewById(R.id.tvTitle);
        tvHello = findViewById(R.id.tvHello);
        appBarLayout = findViewById(R.id.main_appbar);
        llCancel = findViewById(R.id.lnlCancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        realm = RealmController.with(this).getRealm();
        intentService = new Intent(SettingActivity.this, ZoomClipBoadService.class);
        lnlPolicy.setOnClickListener(this);
        lnlGuide.setOnClickListener(this);
        lnlRate.setOnClickListener(this);
        lnlService.setOnClickListener(this);
        lnlClearHistory.setOnClickListener(this);
        switchService.setOnCheckedChangeListener(this);
        lnlInstaZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInsta();
            }
        });
    }

    private void openInsta() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (MethodUtils.isPackageInstalled("com.instagram.android", getPackageManager())) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.dontinstall), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // FLAG_LAYOUT_NO_LIMITS lets the window layout extend beyond the normal screen bounds,
        // such as under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        imgCover = findViewById(R.id.imgCover);
        // MainActivity's settings button always sends this extra, as an empty string when no saved
        // image file exists; only a non-empty path is decoded into the cover.
        String path = getIntent().getStringExtra(Key.PATH_IMAGE);
        if (!path.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imgCover.setImageBitmap(bitmap);

        }
        findViews();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing; the
                // title shows within 30 pixels of full collapse. With a scroll range of 400, an
                // offset of -375 gives 375 >= 370 and shows it, while -300 hides it.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 30) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });
        // Runs after findViews attached the listener, so a change from the default state also runs
        // onCheckedChanged and stores the flag.
        if (ZoomClipBoadService.zoomClipBoadService == null) {
            switchService.setChecked(false);
        } else {
            switchService.setChecked(true);
        }
        setHello();
    }

    /**
     * The hour comes from formatting now as 24-hour "HH" and parsing it, giving 0 to 23. The four
     * ranges cover each hour exactly once: 5-11 morning, 12-17 afternoon, 18-21 evening, and 22-23
     * or 0-4 night, so 4 o'clock gets the night greeting.
     */
    private void setHello() {
        Calendar calendar = Calendar.getInstance();
        DateFormat sdf = new SimpleDateFormat("HH");
        String time = sdf.format(calendar.getTime());
        int hour = Integer.parseInt(time);
        if (hour >= 5 && hour < 12) {
            tvHello.setText(R.string.good_morning);
        } else if (hour >= 12 && hour < 18) {
            tvHello.setText(R.string.good_afternoon);

        } else if (hour >= 18 && hour < 22) {
            tvHello.setText(R.string.good_evening);
        } else if (hour >= 22 || hour < 5) {
            tvHello.setText(R.string.have_a_good_night);

        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference to the fields set in findViews rather than by id.
        if (v == lnlGuide) {
            Intent intent = new Intent(SettingActivity.this, ZoomGuideActivity.class);
            startActivity(intent);
        } else if (v == lnlRate) {
            fiveStarsDialog.showDialogRate();
        } else if (v == lnlService) {

        } else if (v == lnlClearHistory) {
            RealmController.getInstance().clearAll();
            Toast.makeText(SettingActivity.this, R.string.done, Toast.LENGTH_SHORT).show();
        } else if (v == lnlPolicy) {
            Uri uri = Uri.parse(getResources().getString(R.string.policy));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored first, the service is started only when its static field is null, and
        // stopService is sent when switched off.
        superTiny.putBoolean(Key.IS_SERVICE_ON, isChecked);
        if (isChecked) {
            if (ZoomClipBoadService.zoomClipBoadService == null) {
                startService(intentService);
            }
        } else {
            stopService(intentService);
        }
    }
}
