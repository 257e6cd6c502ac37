package com.dortebex.app.event;

/**
 * Событие, сигнализирующее об обновлении
 * файла аватарки
 */
public class UpdateAvatarEvent {
    public final String path;

    /**
     * Path is stored as given, with no check.
     */
    public UpdateAvatarEvent(String path) {
        this.path = path;
    }
}
