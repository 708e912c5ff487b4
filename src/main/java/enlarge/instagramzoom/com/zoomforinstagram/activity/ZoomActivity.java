/*
 * Full-screen viewer for one picture: it loads either the static link from MainActivity's zoom
 * action or a path_image_zoom link, keeps the original bitmap, and attaches
 * ImageMatrixTouchHandler for touch zoom once the bitmap arrives. Two buttons mirror the picture
 * by adding a flip to one shared Matrix and redrawing from the original each time. One button
 * opens MainActivity and one shares the same link that was loaded.
 */
package enlarge.instagramzoom.com.zoomforinstagram.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import enlarge.instagramzoom.com.zoomforinstagram.R;
import enlarge.instagramzoom.com.zoomforinstagram.libzoom.ImageMatrixTouchHandler;
import enlarge.instagramzoom.com.zoomforinstagram.service.ConnectivityReceiver;
import enlarge.instagramzoom.com.zoomforinstagram.until.MethodUtils;

public class ZoomActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imvZoom;
    private ImageView imvLeft, imvRight, imvShare, imvApp;
    /**
     * Shared by both flip buttons and never reset, so flips compound: two vertical flips cancel
     * out, and one of each turns the picture by half a turn.
     */
    Matrix mtx;
    private String path;
    private String pathStatic;
    private ImageMatrixTouchHandler imageMatrixTouchHandler;
    private Bitmap photo;
    /**
     * Size of the original bitmap, used as the full source rectangle for each flipped copy.
     */
    int w,h;
    /**
     * The bitmap as loaded; every flip starts from it rather than from the last flipped copy, so
     * the matrix alone decides the result.
     */
    private Bitmap resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        imvZoom = findViewById(R.id.imvZoom);
        initView();
    }

    /**
     * The static link wins whenever it is non-null; otherwise the path_image_zoom extra is loaded.
     */
    private void initView() {
        imvLeft = findViewById(R.id.imv_left);
        imvRight = findViewById(R.id.imv_rigth);
        imvApp = findViewById(R.id.imv_app);
        imvShare = findViewById(R.id.imv_share);
        imvShare.setOnClickListener(this);
        imvLeft.setOnClickListener(this);
        imvRight.setOnClickListener(this);
        imvApp.setOnClickListener(this);
        //getData
        mtx = new Matrix();
        path = getIntent().getStringExtra("path_image_zoom");
        pathStatic = getIntent().getStringExtra("path_static_image_zoom");
        if (pathStatic != null) {
            Glide.with(this).load(pathStatic).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    w = resource.getWidth();
                    h = resource.getHeight();
                    ZoomActivity.this.resource = resource;
                    imvZoom.setImageBitmap(resource);
                    // The touch handler is attached only after the bitmap is shown, so touches
                    // made before loading finishes reach no zoom handler.
                    imageMatrixTouchHandler = new ImageMatrixTouchHandler(ZoomActivity.this);
                    imvZoom.setOnTouchListener(imageMatrixTouchHandler);
                }
            });
        } else {
            Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    w = resource.getWidth();
                    h = resource.getHeight();
                    ZoomActivity.this.resource = resource;
                    imvZoom.setImageBitmap(resource);
                    imageMatrixTouchHandler = new ImageMatrixTouchHandler(ZoomActivity.this);
                    imvZoom.setOnTouchListener(imageMatrixTouchHandler);
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_left:
                if (resource == null) {
                    // The picture has not arrived yet, so there is nothing to mirror.
                    break;
                }
                // preScale(1, -1) negates y, mirroring the picture top to bottom; createBitmap
                // applies the accumulated matrix with filtering to the whole w by h original.
                mtx.preScale(1.0f, -1.0f);
                photo = Bitmap.createBitmap(resource, 0, 0, w, h, mtx, true);
                imvZoom.setImageBitmap(photo);

                break;
            case R.id.imv_rigth:
                if (resource == null) {
                    // The picture has not arrived yet, so there is nothing to mirror.
                    break;
                }
                // preScale(-1, 1) negates x for a left-to-right mirror; after earlier presses the
                // matrix holds the product of every flip so far.
                mtx.preScale(-1.0f, 1.0f);
                photo = Bitmap.createBitmap(resource, 0, 0, w, h, mtx, true);
                imvZoom.setImageBitmap(photo);
                break;
            case R.id.imv_app:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.imv_share:
                // Shares the link that was displayed, preferring the static one just as initView
                // does.
                if (pathStatic != null) {
                    share(pathStatic);
                } else {
                    share(path);
                }
                break;
        }
    }

    private void share(String link) {
        if (ConnectivityReceiver.isConnected()) {
            // Any non-empty link goes to MethodUtils.shareVideo; the inner branch repeats the same
            // emptiness test, so only an empty link reaches the Glide download.
            if (!TextUtils.isEmpty(link)) {
                MethodUtils.shareVideo(this, link);
            } else {
                if (!TextUtils.isEmpty(link)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(link);
                    MethodUtils.shareImage(this, bitmap);
                } else {
                    Glide.with(this).load(link).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MethodUtils.shareImage(ZoomActivity.this, resource);
                        }
                    });
                }
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
