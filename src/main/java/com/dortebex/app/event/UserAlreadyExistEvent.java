package com.dortebex.app.event;

/**
 * Событие, возникающее, когда пользователь
 * уже существует
 */
public class UserAlreadyExistEvent {
}
