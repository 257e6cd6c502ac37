/*
 * Declares realmGet$/realmSet$ accessor pairs for a chat message: String ids, author, group and
 * text fields, and int status and time. It also has a link to its parent Chat and two File lists.
 */
package io.realm;

import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.File;

public interface ChatMessagesRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * parent is a to-one link to a Chat object rather than a String key.
     */
    public Chat realmGet$parent();
    public void realmSet$parent(Chat value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$group();
    public void realmSet$group(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$time();
    public void realmSet$time(int value);
    /**
     * userAvatar and attachments are both to-many RealmList relations to File objects.
     */
    public RealmList<File> realmGet$userAvatar();
    public void realmSet$userAvatar(RealmList<File> value);
    public RealmList<File> realmGet$attachments();
    public void realmSet$attachments(RealmList<File> value);
}
