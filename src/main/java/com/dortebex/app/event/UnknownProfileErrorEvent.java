package com.dortebex.app.event;

/**
 * Событие неизвестной ошибки профиля
 */
public class UnknownProfileErrorEvent {
}
