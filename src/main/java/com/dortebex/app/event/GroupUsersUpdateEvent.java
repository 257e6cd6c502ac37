package com.dortebex.app.event;

/**
 * Событие, сигнализирующее об обновлении данных о
 * пользователях групп
 */
public class GroupUsersUpdateEvent {

}
