package com.dortebex.app.event;

/**
 * Событие добавления пользователя в социальную сеть
 */
public class AddSocialEvent {
}
