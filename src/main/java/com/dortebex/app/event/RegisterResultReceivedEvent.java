package com.dortebex.app.event;

/**
 * Событие сигнализирует о том, что
 * пришел результат регистрации.
 */
public class RegisterResultReceivedEvent {
}
