/*
 * Holds one promo entry and its view type, which the adapter reads to choose a layout; the
 * constructors differ in which fields they fill.
 */
package com.dortebex.app.ui.promo.chatPromo;

public class PromoItem {

    private int itemType;

    private String id;
    private String text;
    private String author;
    private String imgUrl;
    private String iconUrl;
    private String feedUrl;

    private boolean isCommercial;

    private long date;

    /**
     * Builds a "more" entry with every text and URL field null and a date of 0.
     */
    public PromoItem() {
        this.itemType = PromoAdapter.VIEW_TYPE_MORE;
    }

    /**
     * The parameter named action is stored as author and description as imgUrl; feedUrl becomes
     * empty, and id stays null.
     */
    public PromoItem(String title, String action, String description, String icon, boolean isCommercial) {
        this.text = title;
        this.author = action;
        this.imgUrl = description;
        this.iconUrl = icon;
        this.isCommercial = isCommercial;
        this.feedUrl = "";
        this.itemType = PromoAdapter.VIEW_TYPE_DEFAULT;
    }

    /**
     * itemType is not assigned here, so it keeps the int default 0, which equals
     * VIEW_TYPE_DEFAULT; the same holds for the constructor below.
     */
    public PromoItem(String title, String feedUrl, String action, String description, String icon, boolean isCommercial) {
        this.text = title;
        this.author = action;
        this.imgUrl = description;
        this.iconUrl = icon;
        this.isCommercial = isCommercial;
        this.feedUrl = feedUrl;
    }

    public PromoItem(String id, String title, String feedUrl, String action, String description, String icon, boolean isCommercial, int timeStamp) {
        this.id = id;
        this.text = title;
        this.author = action;
        this.imgUrl = description;
        this.iconUrl = icon;
        this.isCommercial = isCommercial;
        this.feedUrl = feedUrl;
        // The seconds value becomes milliseconds for new Date in the card. Multiplying by 1000L
        // widens to long before the product, so 1,500,000,000 becomes 1,500,000,000,000 without
        // int overflow.
        this.date = timeStamp * 1000L;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isCommercial() {
        return isCommercial;
    }

    public int getItemType() {
        return itemType;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public long getDate() {
        return date;
    }

}
