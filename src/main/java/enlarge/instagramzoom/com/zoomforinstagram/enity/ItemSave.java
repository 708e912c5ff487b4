/*
 * Holds one saved post as a Realm object: its id, the poster's avatar URL and user name, share,
 * image and video links, a local image path, and a time string. The adapter reads the avatar URL,
 * user name, image link and time to fill a row. Two getter and setter pairs, getUserName and
 * getUsername, read and write the same userName field.
 */
package enlarge.instagramzoom.com.zoomforinstagram.enity;

import io.realm.RealmObject;

public class ItemSave extends RealmObject {
    private String id;
    private String profilePicUrl;
    private String userName;
    private String linkShare;
    private String linkImage;
    private String linkVideo;
    private String pathImage;
    /**
     * Kept as text and displayed exactly as stored, with no parsing.
     */
    private String time;
    @Override
    public String toString() {
        return "ItemSave{" +
                "id='" + id + '\'' +
                ", profilePicUrl='" + profilePicUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", linkShare='" + linkShare + '\'' +
                ", linkImage='" + linkImage + '\'' +
                ", linkVideo='" + linkVideo + '\'' +
                ", pathImage='" + pathImage + '\'' +
                ", time=" + time +
                '}';
    }

    /**
     * All eight arguments are Strings, so swapping two of them still compiles; they must follow
     * the order of the field list.
     */
    public ItemSave(String id, String profilePicUrl, String userName, String linkShare, String linkImage, String linkVideo, String pathImage,String time) {
        this.id = id;
        this.profilePicUrl = profilePicUrl;
        this.userName = userName;
        this.linkShare = linkShare;
        this.linkImage = linkImage;
        this.linkVideo = linkVideo;
        this.pathImage = pathImage;
        this.time = time;
    }

    /**
     * Realm needs a public no-argument constructor to create the objects it manages.
     */
    public ItemSave() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkShare() {
        return linkShare;
    }

    public void setLinkShare(String linkShare) {
        this.linkShare = linkShare;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public void setLinkVideo(String linkVideo) {
        this.linkVideo = linkVideo;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }


    /**
     * A second name for the same field as getUserName; both pairs read and write userName.
     */
    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        this.userName = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
