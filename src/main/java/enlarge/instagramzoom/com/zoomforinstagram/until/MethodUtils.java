/*
 * Static helpers with no shared state. writeJpeg serves both a kept copy in the app's pictures
 * folder and a temporary copy for sharing. Both share helpers wrap ACTION_SEND in a chooser with
 * no title.
 */
package enlarge.instagramzoom.com.zoomforinstagram.until;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Package check, saving a picture to a file, and the share choosers.
 */
public class MethodUtils {

    /**
     * Flags 0 ask for no extra data; a missing package throws NameNotFoundException, which becomes
     * false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap as "<id>.jpg" in the app's pictures folder and returns its absolute path,
     * or "" when it cannot be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, String id) {
        // The file name comes only from the id, so saving the same id again overwrites the same
        // file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), id + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            return "";
        }
        return file.getAbsolutePath();
    }

    public static void shareVideo(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A video is shared as its link in text, never as a file.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The picture is written to the cache folder and handed on through the FileProvider, so the
     * receiving app can read it.
     */
    public static void shareImage(Context context, Bitmap bitmap) {
        // Every share reuses one cache file, so a new share overwrites the previous picture.
        File file = new File(context.getCacheDir(), "share.jpg");
        if (!writeJpeg(bitmap, file)) {
            return;
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the maximum; a false from compress and an IOException both report
            // failure to the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
