/*
 * Watches the clipboard and hands copied Instagram text to ParserUtils, then stores what
 * ParserUtils finds as ItemSave rows in Realm. onStartCommand sets up the parser, the Realm
 * handle, the saved-item query, a receiver for Key.BROADCAST_SEND_ITEM_SAVE and the clipboard
 * listener. Control then runs in a loop: a clipboard change triggers the listener, the listener
 * starts a request, the parsed result comes back as a broadcast, and the broadcast writes one row.
 * onDestroy undoes each registration made in onStartCommand.
 */
package enlarge.instagramzoom.com.zoomforinstagram.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;
import enlarge.instagramzoom.com.zoomforinstagram.enity.Key;
import enlarge.instagramzoom.com.zoomforinstagram.until.ParserUtils;
import enlarge.instagramzoom.com.zoomforinstagram.until.RealmController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ZoomClipBoadService extends Service {
    private ClipboardManager clipboardManager;
    private String textClipboard;
    private ParserUtils parserUtils;
    private Realm realm;
    private BroadCastGetItemSave broadCastGetItemSave;
    private IntentFilter itemSaveFilter;
    private RealmResults<ItemSave> listItemSave;
    /**
     * Holds the running instance from onStartCommand until onDestroy, and is null before the first
     * start and after destroy.
     */
    public static ZoomClipBoadService zoomClipBoadService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every start request, so each later start builds a new parser,
        // receiver and filter and registers them again.
        zoomClipBoadService = this;
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        parserUtils = new ParserUtils(this);
        realm = RealmController.with(getApplication()).getRealm();
        listItemSave = RealmController.getInstance().getAllItemSave();
        broadCastGetItemSave = new BroadCastGetItemSave();
        itemSaveFilter = new IntentFilter(Key.BROADCAST_SEND_ITEM_SAVE);
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts sent
        // by this app; ParserUtils sets its package on the intent to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadCastGetItemSave, itemSaveFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadCastGetItemSave, itemSaveFilter);
        }


        clipboardManager.addPrimaryClipChangedListener(onChange);
        // With START_STICKY the system restarts the service after a kill with a null intent, which
        // is harmless here because the intent is never read.
        return START_STICKY;
    }

    /**
     * Makes a request only when a network is reported and the clipboard holds matching text. A
     * null from readFromClipboard counts as empty for TextUtils.isEmpty, so it is skipped.
     */
    ClipboardManager.OnPrimaryClipChangedListener onChange = new ClipboardManager.OnPrimaryClipChangedListener() {
        public void onPrimaryClipChanged() {
            textClipboard = readFromClipboard();
            if (ConnectivityReceiver.isConnected()) {
                if (!TextUtils.isEmpty(textClipboard)) {
                    parserUtils.makeRequest(textClipboard);
                }
            }
        }
    };

    /**
     * Returns the first item's text only when the clip is plain text and contains
     * Key.COPY_FROM_INSTAGRAM; any other clip, or no clip at all, gives null.
     */
    private String readFromClipboard() {
        if (clipboardManager.getPrimaryClip() != null
                && clipboardManager.getPrimaryClip().getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                String pasteData = String.valueOf(clipData.getItemAt(0).getText());
                if (pasteData != null) {
                    if (pasteData.contains(Key.COPY_FROM_INSTAGRAM)) {
                        return pasteData;
                    }
                }

            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests keeps late responses from broadcasting or opening the
        // zoom screen after the service has gone.
        if (parserUtils != null) {
            parserUtils.cancelRequest();
        }
        unregisterReceiver(broadCastGetItemSave);
        clipboardManager.removePrimaryClipChangedListener(onChange);
        zoomClipBoadService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Turns one broadcast into one Realm row stamped with the current time. If a row with the same
     * id exists, the new row keeps that row's pathImage and the old row is deleted first. For
     * example, copying the same post twice leaves one row for that id, with the newer time.
     */
    private class BroadCastGetItemSave extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(Key.ID);
            String profilePicUrl = intent.getStringExtra(Key.PROFILE_PIC_URL);
            String userName = intent.getStringExtra(Key.USER_NAME);
            String linkShare = intent.getStringExtra(Key.LINK_SHARE);
            String linkImage = intent.getStringExtra(Key.LINK_IMAGE);
            String linkVideo = intent.getStringExtra(Key.LINK_VIDEO);
            // New posts start with an empty image path, which is filled only when an earlier row
            // for the id is replaced.
            String pathImage = "";
            Calendar cal = Calendar.getInstance();
            // Zero-padded year/month/day with 24-hour time, so the strings sort in time order.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = dateFormat.format(cal.getTime());
            ItemSave itemSave = new ItemSave(id, profilePicUrl, userName, linkShare, linkImage, linkVideo, pathImage, time);
            // listItemSave is the live query from onStartCommand. The loop stops at the first
            // match, so at most one old row is removed per broadcast.
            for (int i = 0; i < listItemSave.size(); i++) {
                if (listItemSave.get(i).getId().equals(id)) {
                    itemSave.setPathImage(listItemSave.get(i).getPathImage());
                    realm.beginTransaction();
                    listItemSave.get(i).deleteFromRealm();
                    realm.commitTransaction();
                    break;
                }
            }

            // The insert runs in its own transaction after the optional delete has committed.
            realm.beginTransaction();
            realm.copyToRealm(itemSave);
            realm.commitTransaction();
        }
    }


}
