package enlarge.instagramzoom.com.zoomforinstagram.enity;

/**
 * Shared string constants for stored settings, item field names and broadcast actions.
 */
public class Key {
    /**
     * Key for the clipboard service switch state, saved by the home, settings and guide screens.
     */
    public static final String IS_SERVICE_ON = "is_service_on";

    public static final String ID = "id";
    public static final String PROFILE_PIC_URL = "profile_pic_url";
    public static final String USER_NAME = "user_name";
    public static final String LINK_SHARE = "link_share";
    public static final String LINK_IMAGE = "link_image";
    public static final String LINK_VIDEO = "link_video";
    public static final String PATH_IMAGE = "path_image"; //path of the saved picture file

    /**
     * Prefix of an instagram.com post link.
     */
    public static final String COPY_FROM_INSTAGRAM = "https://www.instagram.com/p/";
    public static final String IS_FIRST_USE = "is_first_use";

    /**
     * Action name; sender and receiver must use this same value.
     */
    public static final String BROADCAST_SEND_ITEM_SAVE = "broadcast_send_item_save";


}
