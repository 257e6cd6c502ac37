package com.dortebex.app.event;

/**
 * Событие ввода неверных учетных данных
 */
public class IncorrectCredentialsEvent {
}
