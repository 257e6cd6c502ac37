/*
 * Realm row for one promo card, keyed by id. PromoManager reads every field through the plain
 * getters and copies them into a PromoItem, marking the card commercial when type equals
 * PromoType.COMMERCIAL. The setters and the realmGet$/realmSet$ proxy methods write and read the
 * same fields.
 */
package com.dortebex.app.db.model;

import io.realm.PromoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Promo extends RealmObject implements PromoRealmProxyInterface {

    /**
     * Realm keeps one Promo per id, so reloading a promo with a known id clashes with the stored
     * row or replaces it instead of adding a second card.
     */
    @PrimaryKey
    private String id;
    /**
     * PromoManager compares this with PromoType.COMMERCIAL using equals; any other value, or null,
     * counts as not commercial.
     */
    private String type;
    private String name;
    private String text;
    /**
     * img, url and icon are plain strings; nothing here checks their form.
     */
    private String img;
    /**
     * An int that PromoManager passes unchanged into PromoItem.
     */
    private int date;
    private String url;
    private String icon;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public int getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * These overrides are what the Realm proxy interface calls; each returns or assigns its field
     * directly, matching the plain accessors above.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String value) {
        this.text = value;
    }

    @Override
    public String realmGet$img() {
        return img;
    }

    @Override
    public void realmSet$img(String value) {
        this.img = value;
    }

    @Override
    public int realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(int value) {
        this.date = value;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public void realmSet$icon(String value) {
        this.icon = value;
    }
}
