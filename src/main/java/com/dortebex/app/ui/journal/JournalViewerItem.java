package com.dortebex.app.ui.journal;

/**
 * One student row of the journal viewer: the status is changed in place by the adapters, and save()
 * reads it back from the same item.
 */
public class JournalViewerItem {
    private String userId;
    private String userName;
    private int status;

    /**
     * userId and userName are fixed at creation; only status changes.
     */
    public JournalViewerItem(String userId, String userName, int status) {
        this.userId = userId;
        this.userName = userName;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
