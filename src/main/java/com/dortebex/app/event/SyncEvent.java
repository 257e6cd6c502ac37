package com.dortebex.app.event;

/**
 * Событие синхронизации данных. Содержит признак того,
 * находится ли приложение на переднем плане.
 */
public class SyncEvent {
    private boolean inForeground;

    /**
     * True means the app was on the foreground when the sync was requested.
     */
    public SyncEvent(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean isInForeground() {
        return inForeground;
    }
}
