package io.realm;

import com.dortebex.app.db.model.Group;

import java.util.Date;

/**
 * Declares realmGet$/realmSet$ accessor pairs for a student: String id, name, avatar, timezone,
 * email, pushtokens, device, pass and authkey. It also has three java.util.Date stamps and a Group
 * link.
 */
public interface StudentRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$timezone();
    public void realmSet$timezone(String value);
    /**
     * group is a to-one link to a Group object, unlike the String group fields of UserProfile and
     * GroupUsers.
     */
    public Group realmGet$group();
    public void realmSet$group(Group value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$pushtokens();
    public void realmSet$pushtokens(String value);
    /**
     * dateCreate, dateUpdate and dateDelete use java.util.Date rather than the int or long values
     * other models use.
     */
    public Date realmGet$dateCreate();
    public void realmSet$dateCreate(Date value);
    public Date realmGet$dateUpdate();
    public void realmSet$dateUpdate(Date value);
    public Date realmGet$dateDelete();
    public void realmSet$dateDelete(Date value);
    public String realmGet$device();
    public void realmSet$device(String value);
    public String realmGet$pass();
    public void realmSet$pass(String value);
    public String realmGet$authkey();
    public void realmSet$authkey(String value);
}
