/*
 * Realm-stored task: a text tied to a subject, with add and end dates, public and complete flags,
 * attached images, and strings for user, author and group. The plain getters and setters and the
 * realmGet$/realmSet$ methods that TaskRealmProxyInterface requires read and write the same eleven
 * fields. On an instance of this class, a value written through one path is seen through the
 * other.
 */
package com.dortebex.app.db.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TaskRealmProxyInterface;

import java.util.Date;

public class Task extends RealmObject implements TaskRealmProxyInterface {

    private String id;
    /**
     * Holds the Subject object itself, not a copy of its name, so callers reach the name through
     * getSubject().getName().
     */
    private Subject subject;
    /**
     * user, author and group have setters but no plain getters; in this class they are read only
     * through realmGet$user, realmGet$author and realmGet$group.
     */
    private String user;
    private String author;
    private String group;
    /**
     * Exposed as isPublic() and setPublic(), while the proxy accessors keep the field's own name,
     * realmGet$isPublic and realmSet$isPublic.
     */
    private boolean isPublic;
    private boolean complete;
    private Date dateAdd;
    private Date dateEnd;
    private String text;
    /**
     * setImages and realmSet$images replace the whole list reference; nothing here adds to or
     * merges with the list already held.
     */
    private RealmList<File> images;

    public String getId() {
        return id;
    }

    public Subject getSubject() {
        return subject;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isComplete() {
        return complete;
    }

    public Date getDateAdd() {
        return dateAdd;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public String getText() {
        return text;
    }

    public RealmList<File> getImages() {
        return images;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setDateAdd(Date dateAdd) {
        this.dateAdd = dateAdd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImages(RealmList<File> images) {
        this.images = images;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public Subject realmGet$subject() {
        return subject;
    }

    @Override
    public void realmSet$subject(Subject value) {
        this.subject = value;
    }

    @Override
    public String realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$user(String value) {
        this.user = value;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$author(String value) {
        this.author = value;
    }

    @Override
    public String realmGet$group() {
        return group;
    }

    @Override
    public void realmSet$group(String value) {
        this.group = value;
    }

    @Override
    public boolean realmGet$isPublic() {
        return isPublic;
    }

    @Override
    public void realmSet$isPublic(boolean value) {
        this.isPublic = value;
    }

    @Override
    public boolean realmGet$complete() {
        return complete;
    }

    @Override
    public void realmSet$complete(boolean value) {
        this.complete = value;
    }

    @Override
    public Date realmGet$dateAdd() {
        return dateAdd;
    }

    @Override
    public void realmSet$dateAdd(Date value) {
        this.dateAdd = value;
    }

    @Override
    public Date realmGet$dateEnd() {
        return dateEnd;
    }

    @Override
    public void realmSet$dateEnd(Date value) {
        this.dateEnd = value;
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
    public RealmList<File> realmGet$images() {
        return images;
    }

    @Override
    public void realmSet$images(RealmList<File> value) {
        this.images = value;
    }
}
