/*
 * Declares realmGet$/realmSet$ accessor pairs for a journal entry. It holds group and subjectName
 * as Strings, an int date, and presence and good stored as Strings.
 */
package io.realm;

public interface GroupJournalRealmProxyInterface {
    public String realmGet$group();
    public void realmSet$group(String value);
    public String realmGet$subjectName();
    public void realmSet$subjectName(String value);
    public int realmGet$date();
    public void realmSet$date(int value);
    public String realmGet$presence();
    public void realmSet$presence(String value);
    public String realmGet$good();
    public void realmSet$good(String value);
}
