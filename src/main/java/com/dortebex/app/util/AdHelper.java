/*
 * Shows ads from three networks (AdColony video, AdMob banner and interstitial, and Unity video)
 * through one lazily created shared instance. Each entry method stores the given Activity in a
 * field before starting a request. The listeners read that field later, so they act on whichever
 * Activity was passed most recently. When an ad is shown, listeners bump preference counters and
 * the last-shown time and send a BehaviorStatMessage; clicks send their own stat.
 * hideAdMobBannerAd and showAdMobBannerAd set a flag that onAdLoaded checks, so a banner hidden
 * before its load finishes stays hidden.
 */
package com.dortebex.app.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHelper {
    private static final String TAG = "AdHelper";
    /**
     * Single instance created on the first getInstance call; the synchronized method keeps two
     * threads from creating two.
     */
    private static AdHelper adHelper;
    /**
     * Last Activity passed to any entry method; read by every listener below, including the Unity
     * one, and by getDeviceId.
     */
    private Activity activity;
    /**
     * Set by hide and show so that a banner finishing its load after a hide is not made visible.
     */
    private boolean hideBannerAd = false;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdView adView = null;

    public static synchronized AdHelper getInstance() {
        if (adHelper == null) {
            adHelper = new AdHelper();
        }
        return adHelper;
    }

    /**
     * Отображение видео AdColony
     * @param activity - base активность андроид-приложения, главный экран с функциями активности
     */
    public void showAdColonyVideo(Activity activity) {
        // Stored before the request so the listener's preference writes use this Activity.
        this.activity = activity;
        //Установка параметров конфигурации
        String APP_ID = "ADCOLONY_APP_ID";

        //Идентификатор рекламной зоны
        final String ZONE_IDS = "ADCOLONY_ZONE_ID";

        /** Настройка AdColony: идентификатор приложения и ID зоны, которые
         используются для показа видеорекламы в приложении.**/
        AdColony.configure(activity, APP_ID, ZONE_IDS);

        /** Запрашиваем рекламу у AdColony.**/

        AdColony.requestInterstitial(ZONE_IDS, new AdColonyInterstitialListener() {
            /**
             * Вызывается когда реклама, которую вы запросили, доступна и готова для показа .
             * @param ad текущий объект AdColonyInterstitial , который будет использоваться для дальнейшей взаимодействия с полученной рекламы.
             */
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                LogUtil.d(TAG, "ADCLOLONY: onRequestFilled: " + ad.toString());
                // Shown as soon as the request is filled; the counter and last-shown time are then
                // written and the show stat is sent.
                ad.show();
                PrefUtil.incrementIntValue(AdHelper.this.activity, "channelVideoAdShowingCounter");
                PrefUtil.setLong(AdHelper.this.activity, "channelVideoAdShowingLastDate", System.currentTimeMillis());
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_show.action));
            }

            /**
             * Вызывается при открытии рекламы; отправляет статистику клика по видео.
             **/
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // An opened AdColony video is counted as a click, using the same video click stat
                // as the AdMob interstitial.
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_click.action));
            }
        });
    }

    /**
     * Загрузка баннер в приложение через AdMob
     * @param activity - base активность андроид-приложения, главный экран с функциями активности
     */
    public void loadAdMobBannerAd(Activity activity) {
        this.activity = activity;
        // The Activity's layout must contain R.id.adView; the view is kept so hide and show can
        // change it later.
        adView = (AdView) activity.findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Made visible only when no hide was requested; the show stat and the counter are
                // recorded either way.
                if (adView != null && !hideBannerAd){
                    adView.setVisibility(View.VISIBLE);
                }
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_banner_show.action));
                PrefUtil.incrementIntValue(AdHelper.this.activity, "channelBannerShowingCounter");
                LogUtil.d(TAG, "ADMOB_BANNER: onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "ADMOB_BANNER: onAdOpened");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "ADMOB_BANNER: onAdFailedToLoad, errorCode: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "ADMOB_BANNER: onAdLeftApplication");
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_banner_click.action));
                // A banner click resets the banner counter to zero, while each load adds one to
                // it.
                PrefUtil.setInt(AdHelper.this.activity, "channelBannerShowingCounter", 0);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Скрывает баннер в приложении
     */
    public void hideAdMobBannerAd() {
        // Only a visible banner is changed, but the flag is set in every case so a later load
        // keeps it hidden.
        if (adView  != null && adView.getVisibility() == View.VISIBLE){
            adView.setVisibility(View.GONE);
        }
        hideBannerAd = true;
    }

    /**
     * Отображает баннер в приложении
     */
    public void showAdMobBannerAd() {
        // Mirror of hideAdMobBannerAd: only a GONE banner is made visible, and the flag is cleared
        // so later loads show it.
        if (adView != null && adView.getVisibility() == View.GONE){
            adView.setVisibility(View.VISIBLE);
        }
        hideBannerAd = false;
    }

    /**
     * Загрузка межстраничной рекламы через AdMob
     * @param activity - base активность андроид-приложения, главный экран с функциями активности
     */
    public void loadAdMobInterstitialAd(Activity activity) {
        this.activity = activity;
        // Each call replaces any earlier interstitial with a new one.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "ADMOB_INTERSTITIAL: onAdLoaded");
                PrefUtil.incrementIntValue(AdHelper.this.activity, "channelVideoAdShowingCounter");
                PrefUtil.setLong(AdHelper.this.activity, "channelVideoAdShowingLastDate", System.currentTimeMillis());
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_show.action));
                // Shown straight after loading; the counters and show stat are written before show
                // is called.
                mInterstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "ADMOB_INTERSTITIAL: onAdOpened");
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "ADMOB_INTERSTITIAL: onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "ADMOB_INTERSTITIAL: onAdLeftApplication");
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_click.action));
            }
        });
        // Called after the listener is attached, so onAdLoaded from this load reaches it.
        requestNewInterstitial();
    }

    /**
     * Повторный запрос рекламы
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Получение ID устройства (мобильного) в виде md5 и вывод его в лог
     * Может использовать только в дебаге для проверки работы google ads в dev режиме,
     * в остальных случаях выбрасывает исключение
     * @return String - никогда не возвращается
     */
    private String getDeviceId(){
        // Uses the stored activity field, so one of the entry methods must have run first; the
        // hash is logged before the exception is thrown.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5 = md5(android_id).toUpperCase();
        LogUtil.d(TAG, "getDeviceId, md5: " + md5);
        throw new RuntimeException("getDeviceId can be use only in debug app");
    }


    /**
     * Получение кодирования md5
     * @param s - входная строка
     * @return String - md5-кодированная строка
     */
    private String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0–255 before formatting, and the
                // loop pads to two digits: byte -1 gives "ff", and byte 10 gives "a", then "0a".
                // The result is 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable; the caller then gets an empty string.
        return "";
    }

    /**
     * Отображение видео Unity3d
     * @param activity - base активность андроид-приложения, главный экран с функциями активности
     */
    public void loadUnity3dVideo(Activity activity) {
        this.activity = activity;

        String gameId = "UNITY_GAME_ID";
        UnityAds.initialize(activity, gameId, iUnityAdsListener);
        // Debug mode is switched on right after initialize on every call.
        UnityAds.setDebugMode(true);

    }

    // Implement IUnityAdsListener interface methods:
    private IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            LogUtil.d(TAG, "UNITY3D: onUnityAdsReady, s: " + s);
            // The ad is shown only when UnityAds reports ready, using the activity field from the
            // latest entry call.
            if (UnityAds.isReady()) {
                UnityAds.show(activity);
                // Same counter and last-shown time keys as the AdColony and AdMob interstitial
                // paths, so all three video sources add to one count.
                PrefUtil.incrementIntValue(activity, "channelVideoAdShowingCounter");
                PrefUtil.setLong(AdHelper.this.activity, "channelVideoAdShowingLastDate", System.currentTimeMillis());
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_show.action));
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            LogUtil.d(TAG, "UNITY3D: onUnityAdsStart, s: " + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            LogUtil.d(TAG, "UNITY3D: onUnityAdsFinish, s: " + s + ", finishState: " + finishState.toString());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            LogUtil.d(TAG, "UNITY3D: onUnityAdsError, s: " + s + ", finishState: " + unityAdsError.toString());
        }
    };
}
