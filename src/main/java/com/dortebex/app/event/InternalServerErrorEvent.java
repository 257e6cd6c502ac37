package com.dortebex.app.event;

/**
 * Событие возникновения ошибки на серверной стороне
 */
public class InternalServerErrorEvent {
}
