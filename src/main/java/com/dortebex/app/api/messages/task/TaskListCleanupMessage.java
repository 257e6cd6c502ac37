package com.dortebex.app.api.messages.task;

import com.dortebex.app.api.messages.BaseMessage;

/**
 * Сообщение для очистки списка заданий пользователя
 */

public class TaskListCleanupMessage extends BaseMessage {

}
