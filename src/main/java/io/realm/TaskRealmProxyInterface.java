package io.realm;

import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.Subject;

import java.util.Date;

/**
 * Declares realmGet$/realmSet$ accessor pairs for a task: String id, user, author, group and text,
 * the boolean flags isPublic and complete, and Date dateAdd and dateEnd. It also has a Subject
 * link and a File list.
 */
public interface TaskRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * subject is a to-one link to the same Subject type that Lesson links to.
     */
    public Subject realmGet$subject();
    public void realmSet$subject(Subject value);
    public String realmGet$user();
    public void realmSet$user(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public String realmGet$group();
    public void realmSet$group(String value);
    public boolean realmGet$isPublic();
    public void realmSet$isPublic(boolean value);
    public boolean realmGet$complete();
    public void realmSet$complete(boolean value);
    public Date realmGet$dateAdd();
    public void realmSet$dateAdd(Date value);
    public Date realmGet$dateEnd();
    public void realmSet$dateEnd(Date value);
    public String realmGet$text();
    public void realmSet$text(String value);
    /**
     * images is a to-many RealmList of File objects.
     */
    public RealmList<File> realmGet$images();
    public void realmSet$images(RealmList<File> value);
}
