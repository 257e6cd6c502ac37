package com.dortebex.app.event;

/**
 * Событие возникновения ошибки
 */
public class ErrorEvent {
}
