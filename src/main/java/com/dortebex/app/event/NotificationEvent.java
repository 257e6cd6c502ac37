/*
 * Carries a single int notification id, fixed at construction and read through its getter.
 */
package com.dortebex.app.event;

public class NotificationEvent {
    private int notificationId;

    public NotificationEvent(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
