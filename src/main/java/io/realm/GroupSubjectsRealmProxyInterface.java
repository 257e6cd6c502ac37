/*
 * Declares realmGet$/realmSet$ accessor pairs for String id and subjectName and for the boolean
 * flags isRemoved and isParsed.
 */
package io.realm;

public interface GroupSubjectsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$subjectName();
    public void realmSet$subjectName(String value);
    public boolean realmGet$isRemoved();
    public void realmSet$isRemoved(boolean value);
    public boolean realmGet$isParsed();
    public void realmSet$isParsed(boolean value);
}
