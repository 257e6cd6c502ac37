package com.dortebex.app.event;

/**
 * Событие в случае, если расписание оказалось пустым
 */
public class EmptyScheduleEvent {
}
