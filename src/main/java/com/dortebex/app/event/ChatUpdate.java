package com.dortebex.app.event;

/**
 * Событие изменения списка чатов пользователя
 */
public class ChatUpdate {
}
