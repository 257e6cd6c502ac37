// Stand-in for the Yandex AppMetrica SDK's com.yandex.metrica.YandexMetrica: analytics events. The service
// can't be had here: an event is taken and nothing is recorded or sent.
package com.yandex.metrica;

public class YandexMetrica {
    public static void reportEvent(String eventName) {
    }
}
