package com.dortebex.app.event;

/**
 * Событие отказа в добавлении группы
 */
public class AddGroupDenyEvent {
}
