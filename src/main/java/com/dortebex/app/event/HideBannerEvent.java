package com.dortebex.app.event;

/**
 * Событие "выключения" баннера с рекламой
 */
public class HideBannerEvent {
}
