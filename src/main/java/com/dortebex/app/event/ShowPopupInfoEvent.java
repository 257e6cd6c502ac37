package com.dortebex.app.event;

/**
 * A popup from the server is being shown.
 */
public class ShowPopupInfoEvent {
}
