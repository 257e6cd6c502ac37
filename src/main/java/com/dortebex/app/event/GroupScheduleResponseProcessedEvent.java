package com.dortebex.app.event;

/**
 * Событие, сигнализирующее о завершении загрузки данных для группы
 */
public class GroupScheduleResponseProcessedEvent {
    public final boolean success;
    public final String groupId;

    /**
     * groupId is reported whether or not success is true.
     */
    public GroupScheduleResponseProcessedEvent(boolean success, String groupId) {
        this.success = success;
        this.groupId = groupId;
    }
}
