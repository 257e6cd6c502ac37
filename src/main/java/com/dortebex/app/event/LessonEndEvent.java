package com.dortebex.app.event;

/**
 * Событие окончания текущего урока
 */
public class LessonEndEvent {
}
