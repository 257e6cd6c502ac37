package com.dortebex.app.event;

/**
 * Событие ошибки с авторизацией в соцсети
 */
public class SocialLoginErrorEvent {
}
