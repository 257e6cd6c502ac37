/*
 * Reports the outcome of a profile request; the one-argument constructor leaves every profile
 * string null, the full one fills them, and isValid joins the success flag with the id.
 */
package com.dortebex.app.event;

/**
 * Событие получения данных профиля пользователя.
 * Может создаваться как только с признаком успеха,
 * так и вместе с данными пользователя
 */
public class ProfileResultReceivedEvent {
    public boolean success;

    private String avatar;
    private String name;
    private String email;
    private String group;
    private String id;

    public ProfileResultReceivedEvent(boolean success) {
        this.success = success;
    }

    public ProfileResultReceivedEvent(boolean success, String avatar, String name, String email, String group, String id) {
        this.success = success;
        this.avatar = avatar;
        this.name = name;
        this.email = email;
        this.group = group;
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    /**
     * Short-circuit evaluation reads id only when success is true, so a failure event built with
     * the short constructor returns false without touching its null id.
     */
    public boolean isValid(){
        return success && id.length() > 0;
    }
}
