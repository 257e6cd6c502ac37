package com.dortebex.app.event;

/**
 * Событие поделиться данными в соц.сетях
 */
public class ShareSocialEvent {
}
