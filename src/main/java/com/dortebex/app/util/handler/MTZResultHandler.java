/*
 * Turns a server payload listing active promotional channels into stored preference flags. proceed
 * parses the JSON and scans the "channels" array for five known names. It then writes one boolean
 * per channel to preferences through PrefUtil. For each channel that is absent, it also removes
 * the keys that track when its dialog or ad was last shown and how often, so that state starts
 * fresh if the channel comes back. A JSONException is printed and reported to Crashlytics; every
 * preference write comes after the scan, so a parse failure before that point changes nothing.
 */
package com.dortebex.app.util.handler;

import com.crashlytics.android.Crashlytics;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTZResultHandler {

    /**
     * These are the exact, case-sensitive values expected in "channels". The sale channel is
     * matched by "discount", while its preference keys use the channel50Sale prefix.
     */
    public static final String CHANNEL_SUBSCRIBE = "subscribe";
    public static final String CHANNEL_VIDEO = "video";
    public static final String CHANNEL_SHARE = "share";
    public static final String CHANNEL_SALE = "discount";
    public static final String CHANNEL_BANNER = "banner";

    public static void proceed(String dataObject) {

        try {
            LogUtil.d("JSON", "dataObject: " + dataObject);
            //Получаем массив json из основного объекта
            JSONObject object = new JSONObject(dataObject);
            JSONArray channelsArray = object.getJSONArray("channels");

            boolean haveSubscribeCh = false;
            boolean haveVideoCh = false;
            boolean haveShareCh = false;
            boolean haveSaleCh = false;
            boolean haveBannerCh = false;

            // Entries other than the five names are ignored, and a duplicate just sets the same
            // flag again. An empty array leaves every flag false, which deactivates all five
            // channels below.
            for (int i = 0; i < channelsArray.length(); i++) {
                if (channelsArray.getString(i).equals(CHANNEL_SUBSCRIBE)) {
                    haveSubscribeCh = true;
                } else if (channelsArray.getString(i).equals(CHANNEL_VIDEO)) {
                    haveVideoCh = true;
                } else if (channelsArray.getString(i).equals(CHANNEL_SHARE)) {
                    haveShareCh = true;
                } else if (channelsArray.getString(i).equals(CHANNEL_SALE)) {
                    haveSaleCh = true;
                } else if (channelsArray.getString(i).equals(CHANNEL_BANNER)) {
                    haveBannerCh = true;
                }
            }

            LogUtil.d("JSON", "haveSubscribeCh: " + haveSubscribeCh);
            LogUtil.d("JSON", "haveVideoCh: " + haveVideoCh);
            LogUtil.d("JSON", "haveShareCh: " + haveShareCh);
            LogUtil.d("JSON", "haveSaleCh: " + haveSaleCh);
            LogUtil.d("JSON", "haveBannerCh: " + haveBannerCh);

            // Every flag is written on each call, so a channel missing from the latest payload is
            // switched off rather than left as it was.
            PrefUtil.setBoolean(RVuzovApp.getContext(), "channel50SaleActive", haveSaleCh);
            if (!haveSaleCh) {
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channel50SaleDialogShowingLastDate");
            }

            PrefUtil.setBoolean(RVuzovApp.getContext(), "channelBannerActive", haveBannerCh);
            // A stored 0 means there is no date yet, so the first payload that includes the banner
            // records the current time and later ones keep it: payloads at times A and then B
            // leave A stored.
            if (haveBannerCh && PrefUtil.getLong(RVuzovApp.getContext(), "channelBannerDialogActivateDate", 0L) == 0L) {
                PrefUtil.setLong(RVuzovApp.getContext(), "channelBannerDialogActivateDate", System.currentTimeMillis());
            }
            // Dropping the activation date here lets the next payload that includes the banner
            // record a new one, and clearing the counter and ad keys restarts the banner's display
            // tracking.
            if (!haveBannerCh) {
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelBannerDialogActivateDate");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelBannerDialogShowingLastDate");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelBannerShowAd");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelBannerShowingCounter");
            }

            PrefUtil.setBoolean(RVuzovApp.getContext(), "channelShareActive", haveShareCh);
            if (!haveShareCh) {
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelShareDialogShowingLastDate");
            }

            PrefUtil.setBoolean(RVuzovApp.getContext(), "channelSubscribeActive", haveSubscribeCh);
            if (!haveSubscribeCh) {
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelSubscribeDialogShowingLastDate");
            }

            PrefUtil.setBoolean(RVuzovApp.getContext(), "channelVideoActive", haveVideoCh);
            // Absence of the video channel clears its ad flags, counter and last-shown time
            // together, so a later reactivation starts from no stored state.
            if (!haveVideoCh) {
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelVideoDialogShowAdShowed");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelVideoShowAd");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelVideoAdShowingCounter");
                PrefUtil.removeSetting(RVuzovApp.getContext(), "channelVideoAdShowingLastDate");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
