/*
 * Declares a message type that adds no members to BaseMessage.
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

public class LogoutMessage extends BaseMessage {
}
