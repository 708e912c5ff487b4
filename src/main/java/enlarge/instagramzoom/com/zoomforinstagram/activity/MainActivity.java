/*
 * Shows the saved rows kept in Realm as a list, with save, share, delete, open-in-Instagram and
 * zoom actions for each row, and controls a background clipboard service and a first-run guide.
 * initView wires the views, starts the service when the stored flag asks for it and none is
 * running, loads the rows, and registers a Realm listener that refreshes the adapter and the
 * empty-state layout after commits. Row callbacks from ItemSaveAdapter lead to save, share,
 * delete, goto and zoom; save writes the downloaded file path back to the row, which fires that
 * listener again. Throughout, a null ZoomClipBoadService.zoomClipBoadService is treated as the
 * service not running.
 */
package enlarge.instagramzoom.com.zoomforinstagram.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import enlarge.instagramzoom.com.zoomforinstagram.R;
import enlarge.instagramzoom.com.zoomforinstagram.adapter.ItemSaveAdapter;
import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.enity.Key;
import enlarge.instagramzoom.com.zoomforinstagram.service.ConnectivityReceiver;
import enlarge.instagramzoom.com.zoomforinstagram.service.ZoomClipBoadService;
import enlarge.instagramzoom.com.zoomforinstagram.until.MethodUtils;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;
import enlarge.instagramzoom.com.zoomforinstagram.until.SuperTiny;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ItemSaveAdapter.onClickListener {
    private RecyclerView rcvItemSave;
    private ImageView imgInsta, imgSetting;
    private LinearLayout lnlOpenInsta;
    private Switch switchService;
    /**
     * One explicit Intent for ZoomClipBoadService, reused by both startService and stopService so
     * the two calls target the same component.
     */
    private Intent intentService;
    private SuperTiny superTiny;
    /**
     * Stored switch state, read once in initView; whether the service is actually running is
     * judged by its static field instead.
     */
    private boolean isServiceOn;

    private ItemSaveAdapter adapter;
    private Realm realm;
    /**
     * Query result for every saved row; setFirstUse and the settings cover search read its size
     * and rows directly, so it must be assigned before setFirstUse first runs.
     */
    private RealmResults<ItemSave> listItemSave;
    private RelativeLayout layoutFirstUse;
    private TextView tvGuide;
    /**
     * False until the guide has been opened automatically once, after which initView stores true
     * under Key.IS_FIRST_USE.
     */
    private boolean isFirstUse;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that initView added.
     */
    private RealmChangeListener<Realm> realmChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * Order matters here: the adapter and layouts must exist before setFirstUse and the Realm
     * listener touch them, and listItemSave is loaded before the first setFirstUse call.
     */
    private void initView() {
        imgInsta = findViewById(R.id.imgInsta);
        imgInsta.setOnClickListener(this);
        rcvItemSave = findViewById(R.id.rcvImageSave);
        rcvItemSave.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemSaveAdapter(this, this);
        rcvItemSave.setAdapter(adapter);
        imgSetting = findViewById(R.id.imgSetting);
        imgSetting.setOnClickListener(this);
        superTiny = new SuperTiny(this);
        lnlOpenInsta = findViewById(R.id.lnlOpenInsta);
        switchService = findViewById(R.id.switchServiceFirstUse);
        tvGuide = findViewById(R.id.tvGuide);
        layoutFirstUse = findViewById(R.id.layoutFirstUse);

        lnlOpenInsta.setOnClickListener(this);
        switchService.setOnCheckedChangeListener(this);
        tvGuide.setOnClickListener(this);
        intentService = new Intent(this, ZoomClipBoadService.class);
        isServiceOn = superTiny.getBoolean(Key.IS_SERVICE_ON);
        // Starts the service only when the user left it on and the static field shows no running
        // instance, so an already running service gets no second startService call.
        if (isServiceOn && ZoomClipBoadService.zoomClipBoadService == null) {
            startService(intentService);
        }
        // The change listener is attached to this same Realm instance, and clickDelete and save
        // open their transactions on it.
        realm = RealmController.with(this).getRealm();
        listItemSave = RealmController.getInstance().getAllItemSave();
        adapter.update(listItemSave);
        setFirstUse();
        // Any commit on this Realm instance, such as the delete in clickDelete or the path update
        // in save, refreshes the list and toggles the empty layout, until onDestroy removes it.
        realmChangeListener = new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                adapter.update();
                setFirstUse();
            }
        };
        realm.addChangeListener(realmChangeListener);
        isFirstUse = superTiny.getBoolean(Key.IS_FIRST_USE);
        setFirstUse();
        // On a launch where the stored flag is still false, the guide opens over this screen and
        // the flag is set, so later launches skip the automatic guide.
        if (!isFirstUse) {
            Intent intent = new Intent(MainActivity.this, ZoomGuideActivity.class);
            startActivity(intent);
            superTiny.putBoolean(Key.IS_FIRST_USE, true);
        }
    }

    private void openInsta() {
        // The launch intent is fetched before the installed check but used only when MethodUtils
        // reports the Instagram package present; otherwise a toast is shown.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (MethodUtils.isPackageInstalled("com.instagram.android", getPackageManager())) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.dontinstall), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so later commits no longer reach this activity's adapter
        // or views.
        realm.removeChangeListener(realmChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Syncs the switch with the running service. setChecked calls onCheckedChanged when the
        // state actually changes, so a service that stopped elsewhere turns the switch off here
        // and also stores false and calls stopService.
        if (ZoomClipBoadService.zoomClipBoadService == null) {
            switchService.setChecked(false);
        } else {
            switchService.setChecked(true);
        }
        super.onResume();
    }

    /**
     * An empty result shows the first-use layout in place of the list; for example, after the last
     * row is deleted the listener calls this and the list is hidden.
     */
    private void setFirstUse() {
        if (listItemSave.size() == 0) {
            layoutFirstUse.setVisibility(View.VISIBLE);
            rcvItemSave.setVisibility(View.GONE);
        } else {
            rcvItemSave.setVisibility(View.VISIBLE);
            layoutFirstUse.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgInsta:
                openInsta();
                break;
            // Picks a cover for the settings header: the first row, in list order, with an empty
            // video link and a non-empty image path whose file still exists. With no such row an
            // empty string is sent, which SettingActivity checks before decoding.
            case R.id.imgSetting:
                Intent intent = new Intent(this, SettingActivity.class);
                boolean hasCover = false;
                if (listItemSave.size() > 0) {
                    for (int i = 0; i < listItemSave.size(); i++) {
                        if (listItemSave.get(i).getLinkVideo().equals("") && !listItemSave.get(i).getPathImage().equals("")) {
                            File file = new File(listItemSave.get(i).getPathImage());
                            if (file.exists()) {
                                hasCover = true;
                                intent.putExtra(Key.PATH_IMAGE,listItemSave.get(i).getPathImage());
                                break;
                            }

                        }
                    }
                }
                if (!hasCover){
                    intent.putExtra(Key.PATH_IMAGE,"");
                }
                startActivity(intent);
                break;
            case R.id.lnlOpenInsta:
                openInsta();
                break;
            case R.id.tvGuide:
                Intent intentGuide = new Intent(MainActivity.this, ZoomGuideActivity.class);
                startActivity(intentGuide);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The chosen state is stored before the service is started or stopped, so initView on the
        // next launch follows the latest choice.
        superTiny.putBoolean(Key.IS_SERVICE_ON, isChecked);
        if (isChecked) {
            if (ZoomClipBoadService.zoomClipBoadService == null) {
                startService(intentService);
            }
        } else {
            stopService(intentService);
        }
    }


    @Override
    public void clickSave(final ItemSave itemSave, final int position, ImageView imageView) {
        // The position and image view from the adapter are not used; save works on the row object
        // itself.
        save(itemSave, position);
    }

    @Override
    public void clickShare(final ItemSave itemSave, final int position, ImageView imageView) {
        share(itemSave, position);
    }

    @Override
    public void clickDelete(final ItemSave itemSave, int position) {
        // Deleting inside a transaction on the shared realm fires the change listener, which
        // refreshes the adapter and shows the first-use layout if this was the last row.
        realm.beginTransaction();
        itemSave.deleteFromRealm();
        realm.commitTransaction();
    }

    @Override
    public void clickGoto(ItemSave itemSave, int position) {
        // The row id forms an Instagram post URL; the view intent is pinned to the Instagram
        // package, and when that app is absent only a toast is shown.
        Uri uri = Uri.parse("http://instagram.com/p/" + itemSave.getId());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (MethodUtils.isPackageInstalled("com.instagram.android", getPackageManager())) {
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.dontinstall), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void clickZoom(final ItemSave itemSave, int position) {
        Intent intent = new Intent(this, ZoomActivity.class);
        // The remote image link goes under the key that ZoomActivity prefers over path_image_zoom.
        intent.putExtra("path_static_image_zoom", itemSave.getLinkImage());
        Log.d("MainActivity", "clickZoom: "+itemSave.getLinkImage());
        startActivity(intent);
    }

    private void save(final ItemSave itemSave, final int position) {
        // Only rows with an empty video link are saved; a video row gets no download and no
        // message. The bitmap arrives later through Glide's callback.
        if (ConnectivityReceiver.isConnected()) {
            if (TextUtils.isEmpty(itemSave.getLinkVideo())) {
                Glide.with(this).load(itemSave.getLinkImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap and row id go to MethodUtils.saveImage, and the path it
                        // returns is stored on the row in a transaction on the shared realm.
                        String path = MethodUtils.saveImage(MainActivity.this, resource, itemSave.getId());
                        realm.beginTransaction();
                        // The row itself, not its position: the list may change during the download.
                        if (itemSave.isValid()) {
                            itemSave.setPathImage(path);
                        }
                        realm.commitTransaction();
                    }
                });
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }


    private void share(final ItemSave itemSave, final int position) {
        // Connectivity is checked first, so even a row whose image is already saved locally cannot
        // be shared offline. Sources are tried in order: video link, then the saved file, then a
        // fresh download of the image link.
        if (ConnectivityReceiver.isConnected()) {
            if (!TextUtils.isEmpty(itemSave.getLinkVideo())) {
                MethodUtils.shareVideo(this, itemSave.getLinkVideo());
            } else {
                if (!TextUtils.isEmpty(itemSave.getPathImage())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(itemSave.getPathImage());
                    MethodUtils.shareImage(this, bitmap);

                } else {
                    Glide.with(this).load(itemSave.getLinkImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MethodUtils.shareImage(MainActivity.this, resource);
                        }
                    });
                }
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
