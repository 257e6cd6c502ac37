/*
 * Declares an event type with no fields, so the type alone carries its meaning.
 */
package com.dortebex.app.api.messages.user;

public class InvalidUserTokenEvent {

}
