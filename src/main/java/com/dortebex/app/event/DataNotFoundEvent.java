package com.dortebex.app.event;

/**
 * Событие отсутствия данных
 */
public class DataNotFoundEvent {
}
