/*
 * Shows one of several offer prompts, picked by the channel string, with a text and two buttons
 * whose labels and actions depend on that channel. Showing a prompt records it in PrefUtil as
 * timestamps, flags or reset counters, and for some channels sends a BehaviorStatMessage. The
 * buttons then open purchase screens, change ad preferences, post a HideBannerEvent or share
 * through the social helpers. The share channel is a two-step flow tracked by dialogLevel, and
 * only the channel is saved across recreation, not the social helpers.
 */
package com.dortebex.app.ui.dialogs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.event.HideBannerEvent;
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.ui.inApp.InAppActivity;
import com.dortebex.app.ui.inApp.SaleActivity;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.Vkontakte;
import com.dortebex.app.util.AdHelper;
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.handler.MTZResultHandler;

import de.greenrobot.event.EventBus;

public class ChannelsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 0 while the share prompt is first shown, 1 after the positive button has switched it to the
     * network choice; only the share channel reads it.
     */
    private int dialogLevel = 0;

    private TextView tvText;
    private Button btnPositive;
    private Button btnNegative;

    private Vkontakte vkontakte;
    private Facebook facebook;

    public final static String TAG = ChannelsDialog.class.getSimpleName();

    private String channel;

    public static final String VIDEO_TIRED = "VIDEO_TIRED";
    public static final String BANNER_TIRED = "BANNER_TIRED";

    /**
     * Instances built here have no social helpers, so the share channel's second step shares
     * nothing and just dismisses.
     */
    public static ChannelsDialog getInstance(String channel) {
        ChannelsDialog channelsDialog = new ChannelsDialog();
        channelsDialog.setChannel(channel);

        return channelsDialog;
    }

    public static ChannelsDialog getInstance(String channel, Vkontakte vkontakte, Facebook facebook) {
        ChannelsDialog channelsDialog = new ChannelsDialog();
        channelsDialog.setChannel(channel);
        channelsDialog.setSocial(vkontakte, facebook);

        return channelsDialog;
    }

    /**
     * The channel is kept in a field, not in the fragment arguments; onSaveInstanceState and
     * onCreateView carry it across recreation.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_channels, container, false);

        // The channel is restored before the text is set because setChannelDefaultText chooses
        // everything from it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("channel"))
                channel = savedInstanceState.getString("channel");
        }

        view.findViewById(R.id.btnPositive).setOnClickListener(this);
        view.findViewById(R.id.btnNegative).setOnClickListener(this);

        tvText = (TextView) view.findViewById(R.id.tvText);
        btnPositive = (Button) view.findViewById(R.id.btnPositive);
        btnNegative = (Button) view.findViewById(R.id.btnNegative);

        // Needs tvText and the buttons found above. It runs on every view creation, so after
        // recreation its preference writes and stat messages repeat.
        setChannelDefaultText();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestFeature must come before the dialog's content is set, which for a dialog fragment
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("channel", channel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPositive:
                clickPositive();
                break;
            case R.id.btnNegative:
                clickNegative();
                break;
        }
    }

    private void setSocial(Vkontakte vkontakte, Facebook facebook) {
        this.vkontakte = vkontakte;
        this.facebook = facebook;
    }

    private void setChannelDefaultText() {
        String text = "";
        String btnPositiveText = "";
        String btnNegativeText = "";

        // A null channel dismisses the dialog and leaves the inflated text as it is; a channel
        // matching no case sets all three texts to "".
        if (channel == null)
            dismiss();
        else {
            switch (channel) {
                case MTZResultHandler.CHANNEL_SUBSCRIBE:
                    text = getString(R.string.channelsDialog_text_subscribe);
                    btnPositiveText = getString(R.string.channelsDialog_positive_subscribe);
                    btnNegativeText = getString(R.string.channelsDialog_negative_subscribe);

                    // Stores when this prompt was last shown, in epoch milliseconds.
                    PrefUtil.setLong(getContext(), PrefUtil.PREF_CHANNEL_SUBSCRIBE_DIALOG_SHOWING_LAST_DATE, System.currentTimeMillis());

                    break;
                case MTZResultHandler.CHANNEL_VIDEO:
                    text = getString(R.string.channelsDialog_text_video);
                    btnPositiveText = getString(R.string.channelsDialog_positive_video);
                    btnNegativeText = getString(R.string.channelsDialog_negative_video);

                    // Marks that the video prompt has been shown.
                    PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_DIALOG_SHOW_AD_SHOWED, true);

                    break;
                case MTZResultHandler.CHANNEL_SHARE:
                    text = getString(R.string.channelsDialog_text_share);
                    btnPositiveText = getString(R.string.channelsDialog_positive_share);
                    btnNegativeText = getString(R.string.channelsDialog_negative_share);

                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_share_show.action));

                    PrefUtil.setLong(getContext(), PrefUtil.PREF_CHANNEL_SHARE_DIALOG_SHOWING_LAST_DATE, System.currentTimeMillis());

                    break;
                case MTZResultHandler.CHANNEL_SALE:
                    text = getString(R.string.channelsDialog_text_sale);
                    btnPositiveText = getString(R.string.channelsDialog_positive_sale);
                    btnNegativeText = getString(R.string.channelsDialog_negative_sale);

                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_discount_show.action));

                    PrefUtil.setLong(getContext(), PrefUtil.PREF_CHANNEL_50SALE_DIALOG_SHOWING_LAST_DATE, System.currentTimeMillis());

                    break;
                case VIDEO_TIRED:
                    text = getString(R.string.channelsDialog_text_videoTired);
                    btnPositiveText = getString(R.string.channelsDialog_positive_videoTired);
                    btnNegativeText = getString(R.string.channelsDialog_negative_videoTired);

                    // Showing this prompt resets the video ad counter to 0.
                    PrefUtil.setInt(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_AD_SHOWING_COUNTER, 0);

                    break;
                case BANNER_TIRED:
                    text = getString(R.string.channelsDialog_text_banner);
                    btnPositiveText = getString(R.string.channelsDialog_positive_banner);
                    btnNegativeText = getString(R.string.channelsDialog_negative_banner);

                    // Resets the banner counter and stores when this prompt was shown.
                    PrefUtil.setInt(getContext(), PrefUtil.PREF_CHANNEL_BANNER_SHOWING_COUNTER, 0);
                    PrefUtil.setLong(getContext(), PrefUtil.PREF_CHANNEL_BANNER_DIALOG_SHOWING_LAST_DATE, System.currentTimeMillis());

                    break;
            }

            tvText.setText(text);
            btnPositive.setText(btnPositiveText);
            btnNegative.setText(btnNegativeText);
        }
    }

    /**
     * A channel that matches no case leaves the dialog open, since only the matched cases call
     * dismiss.
     */
    private void clickPositive() {
        switch (channel) {
            case MTZResultHandler.CHANNEL_SUBSCRIBE:
                startActivity(new Intent(getContext(), InAppActivity.class));
                dismiss();

                break;

            case MTZResultHandler.CHANNEL_VIDEO:
                // A yes turns the video ad preference on and starts loading an interstitial ad
                // through AdHelper before closing.
                PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_SHOW_AD, true);
                AdHelper.getInstance().loadAdMobInterstitialAd(getActivity());
                dismiss();

                break;
            case VIDEO_TIRED:
                PrefUtil.setInt(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_AD_SHOWING_COUNTER, 0);
                dismiss();

                break;
            case MTZResultHandler.CHANNEL_SHARE:
                // first click shows the network choice, second click shares
                if (dialogLevel == 0) {
                    // The dialog stays open while the text and both labels change to the network
                    // choice, where positive shares through vkontakte and negative through
                    // facebook.
                    dialogLevel++;

                    tvText.setText(getString(R.string.dialog_subscribe_offer_share));
                    btnPositive.setText(getString(R.string.dialog_subscribe_offer_sharePos));
                    btnNegative.setText(getString(R.string.dialog_subscribe_offer_shareNeg));


                } else if (dialogLevel == 1) {

                    // Without a vkontakte helper no share and no stat message happen, but the
                    // dialog still closes.
                    if (vkontakte != null) {
                        vkontakte.share(getActivity(), null);
                        Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_share_selectNetwork.action));

                    }
                    dismiss();
                }
                break;

            case MTZResultHandler.CHANNEL_SALE:
                startActivity(new Intent(getContext(), SaleActivity.class));
                dismiss();

                break;
            case BANNER_TIRED:
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_banner_tired.action));

                // Turning the banner preference off and posting HideBannerEvent lets subscribers
                // remove a banner already on screen.
                PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_BANNER_SHOW_AD, false);
                EventBus.getDefault().post(new HideBannerEvent());
                dismiss();

                break;
        }
    }

    /**
     * Unlike the positive path, every case falls through to the dismiss at the bottom, so any
     * negative answer closes the dialog.
     */
    private void clickNegative() {
        switch (channel) {
            case MTZResultHandler.CHANNEL_SUBSCRIBE:
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_subscribe_closeOffer.action));

                break;

            case MTZResultHandler.CHANNEL_VIDEO:
                PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_SHOW_AD, false);
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_block.action));

                break;

            case VIDEO_TIRED:
                PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_VIDEO_SHOW_AD, false);
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_video_tired.action));

                break;

            case MTZResultHandler.CHANNEL_SHARE:
                // At step 0 this button declines sharing; at step 1 it is the second network
                // option, so it shares through facebook when that helper is set.
                if (dialogLevel == 0) {
                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_share_no.action));

                } else if (facebook != null) {
                    facebook.share(getActivity(), null, null);
                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_share_selectNetwork.action));
                }
                break;

            case MTZResultHandler.CHANNEL_SALE:
                Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_discount_deny.action));

                break;

            case BANNER_TIRED:
                // Declining the banner prompt keeps banner ads on.
                PrefUtil.setBoolean(getContext(), PrefUtil.PREF_CHANNEL_BANNER_SHOW_AD, true);

                break;
        }

        dismiss();
    }

}
