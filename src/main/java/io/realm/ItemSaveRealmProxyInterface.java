/*
 * Realm get and set accessors for the eight string fields that ItemSave's constructor takes, one
 * realmGet$ and one realmSet$ method per field, each named after the field.
 */
package io.realm;

public interface ItemSaveRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$profilePicUrl();
    public void realmSet$profilePicUrl(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$linkShare();
    public void realmSet$linkShare(String value);
    public String realmGet$linkImage();
    public void realmSet$linkImage(String value);
    public String realmGet$linkVideo();
    public void realmSet$linkVideo(String value);
    public String realmGet$pathImage();
    public void realmSet$pathImage(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
}
