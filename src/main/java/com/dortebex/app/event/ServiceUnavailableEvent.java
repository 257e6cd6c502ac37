package com.dortebex.app.event;

/**
 * Событие недоступности сервиса
 * на сервере
 */
public class ServiceUnavailableEvent {
}
