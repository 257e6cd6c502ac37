package com.dortebex.app.event;

/**
 * Событие, которое можно посылать, когда пользователь
 * изменил данные профиля
 */
public class UserProfileChangedEvent {
}
