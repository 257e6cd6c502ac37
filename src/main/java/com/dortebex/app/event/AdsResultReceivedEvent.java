package com.dortebex.app.event;

/**
 * Событие уведомляет о том, что информация о рекламе получена
 */
public class AdsResultReceivedEvent {
}
