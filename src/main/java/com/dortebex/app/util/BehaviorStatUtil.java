package com.dortebex.app.util;

/**
 * Holds the behaviour-statistics event names; each constant carries the dotted string that is
 * actually sent.
 */
public class BehaviorStatUtil {

    public enum BehaviorStat {
        mtz_subscribe_closeOffer("mtz.subscribe.closeOffer"), //- клик на овал с крестиком на попапе с новым дизайном, если он не отображен по истечении триала
        mtz_subscribe_closePurchase("mtz.subscribe.closePurchase"), //- клик на овал с крестиком на попапе с новым, если он отображен при покупке подписки
        mtz_video_show("mtz.video.show"), //- видео было показано
        mtz_video_click("mtz.video.click"), //- клик на блок с видео
        mtz_video_tired("mtz.video.tired"), //- клик на кнопку "не показывать" на видео
        mtz_video_block("mtz.video.block"), //- не отображать видео в случае того, что все видео показаны
        mtz_share_no("mtz.share.no"), //- не подписывать на расписание
        mtz_share_selectNetwork("mtz.share.selectNetwork"), //- подписать на получение расписания какой соц.сетью
        mtz_share_show("mtz.share.show"), //- блок с кликом на подпись на расписание был показан
        mtz_banner_show("mtz.banner.show"), //- баннер по всему экрану был показан
        mtz_banner_click("mtz.banner.click"), //- клик на баннере
        mtz_banner_tired("mtz.banner.tired"), //- клик на кнопке "Не показывать" на баннере или "Все баннеры уже показаны"
        mtz_discount_show("mtz.discount.show"), //- баннер со скидкой был показан
        mtz_discount_deny("mtz.discount.deny"), //отказ от скидки
        mtz_discount_complete("mtz.discount.complete"), //покупка скидки
        mtz_discount_incomplete("mtz.discount.incomplete"), //скидка не приобретена
        mtz_subscribe_exist("mtz.subscribe.exist"), //нажатие на кнопку "Продолжить" на экране, что подписка еще действует
        mtz_subscribe_expired("mtz.subscribe.expired"), //нажатие на кнопку "Продлить" на экране, что подписка завершена

        promo_shown_chat("promo.shown.chat"),
        promo_shown_all("promo.shown.all"),
        promo_clicked("promo.clicked"),

        /**
         * Unlike the other constants this maps to the bare string "action", not a dotted event
         * name.
         */
        ACTION("action");



        /**
         * Public and non-final, so any caller can reassign the string an event reports under.
         */
        public String action;
        /**
         * The string given here is the wire name; renaming the constant leaves it unchanged, but
         * editing the string changes what is reported.
         */
        BehaviorStat(String action) {
            this.action = action;
        }
    }



}
