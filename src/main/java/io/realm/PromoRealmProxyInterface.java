/*
 * Declares realmGet$/realmSet$ accessor pairs for a promo entry: String id, type, name, text, img,
 * url and icon, and an int date.
 */
package io.realm;

public interface PromoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$img();
    public void realmSet$img(String value);
    /**
     * date is an int, as in GroupJournal, not a long or a java.util.Date.
     */
    public int realmGet$date();
    public void realmSet$date(int value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
}
