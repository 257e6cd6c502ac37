package com.dortebex.app.event;

/**
 * Событие, сигнализирующее об обновлении настроек группы
 */
public class GroupSettingsUpdateEvent {

}
