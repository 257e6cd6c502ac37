package com.dortebex.app.event;

/**
 * Событие, сигнализирующее о том, что данные были получены.
 * Внутри указывается еще, удалось ли произвести
 * получение данных или нет
 */
public class TaskListResponseEvent {
    private final boolean success;

    /**
     * Only the outcome is carried; the task data itself is not in the event.
     */
    public TaskListResponseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
