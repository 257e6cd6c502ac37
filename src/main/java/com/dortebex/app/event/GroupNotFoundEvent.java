package com.dortebex.app.event;

/**
 * Событие, которое сигнализирует о том, что группа
 * не найдена
 */
public class GroupNotFoundEvent {
}
