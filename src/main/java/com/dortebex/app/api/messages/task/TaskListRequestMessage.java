package com.dortebex.app.api.messages.task;

import com.dortebex.app.api.messages.BaseMessage;

/**
 * Сообщение для запрос списка заданий пользователя
 */

public class TaskListRequestMessage extends BaseMessage {

}
