/*
 * Holds no data, so only its type tells listeners what happened.
 */
package com.dortebex.app.event;

public class ElderDataHasUpdatedEvent {
}
