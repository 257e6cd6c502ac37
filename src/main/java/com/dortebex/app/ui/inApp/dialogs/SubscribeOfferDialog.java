/*
 * Shows an offer dialog whose texts and button actions depend on an int mode stored in the
 * arguments: a week offer, a two-week offer that leads on to sharing, or a share-only offer.
 * getInstance puts only the mode in the argument bundle and hands the purchase helper, result
 * listener and social objects to setters that keep them in fields. onCreateView fills the texts
 * and, when no purchase helper was supplied, attaches one of its own as a fragment. Clicks go
 * through onClick to clickPositive or clickNegative, which read the mode again and use shareLevel
 * to turn the two share modes into a two-step flow.
 */
package com.dortebex.app.ui.inApp.dialogs;

import android.graphics.Color;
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
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.ui.inApp.InAppRestorePurchase;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.Vkontakte;
import com.dortebex.app.util.CommercialUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

public class SubscribeOfferDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the mode; a missing key reads as 0, the week offer.
     */
    public static final String EXTRA = "extra";

    public static final int EXTRA_WEEK = 0;
    public static final int EXTRA_TWO_WEEK = 1;
    public static final int EXTRA_SHARE = 2;

    public static final String TAG = SubscribeOfferDialog.class.getSimpleName();

    /**
     * Share targets, possibly null; a null target skips that share step, but the dialog still
     * closes.
     */
    Vkontakte vkontakte;
    Facebook facebook;

    private InAppRestorePurchase inAppRestorePurchase;
    private ResultListener resultListener;
    /**
     * Starts at 0 and is set to 1 by the first positive click in a share mode, which swaps in the
     * share prompt; at 1 the positive button calls vkontakte.share and the negative button calls
     * facebook.share.
     */
    int shareLevel = 0;


    /**
     * Only extra survives in the arguments; the other objects live in fields, so a dialog rebuilt
     * by the system comes back with them null and onCreateView then creates a fresh purchase
     * helper.
     */
    public static SubscribeOfferDialog getInstance(int extra, InAppRestorePurchase inAppRestorePurchase, ResultListener listener, Vkontakte vk, Facebook fb) {
        SubscribeOfferDialog dialogFragment = new SubscribeOfferDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA, extra);
        dialogFragment.setArguments(bundle);
        dialogFragment.setInAppRestorePurchase(inAppRestorePurchase);
        dialogFragment.setResultListener(listener);
        dialogFragment.setSocial(vk, fb);
        return dialogFragment;
    }


    public SubscribeOfferDialog() {
    }

    public void setInAppRestorePurchase(InAppRestorePurchase inAppRestorePurchase) {
        this.inAppRestorePurchase = inAppRestorePurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_subscribe_offer, container, false);

        String message = "";
        String positive = "";
        String negative = "";

        // Missing arguments fall back to 0, and any value other than 1 or 2 shows the week texts.
        int extra = 0;
        if (getArguments() != null && getArguments().containsKey(EXTRA)) {
            extra = getArguments().getInt(EXTRA);
        }

        switch (extra) {
            case EXTRA_TWO_WEEK:
                message = getString(R.string.dialog_subscribe_offer_2week);
                positive = getString(R.string.dialog_subscribe_offer_2weekPos);
                negative = getString(R.string.dialog_subscribe_offer_2weekNeg);

                break;
            case EXTRA_SHARE:
                message = getString(R.string.dialog_subscribe_offer_onlyShare);
                positive = getString(R.string.dialog_subscribe_offer_onlySharePos);
                negative = getString(R.string.dialog_subscribe_offer_onlyShareNeg);
                break;
            default:
                message = getString(R.string.dialog_subscribe_offer_week);
                positive = getString(R.string.dialog_subscribe_offer_weekPos);
                negative = getString(R.string.dialog_subscribe_offer_weekNeg);
                break;
        }

        ((TextView) view.findViewById(R.id.message)).setText(message);
        ((Button) view.findViewById(R.id.positive)).setText(positive);
        ((Button) view.findViewById(R.id.negative)).setText(negative);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.negative).setOnClickListener(this);

        // The transparent window background lets the inflated layout draw its own shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature only works before the window content is set, which DialogFragment does
        // after onCreateView returns, so this call has to stay here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Without a supplied helper the dialog makes its own and adds it through the fragment
        // manager; that helper's listener passes true on every purchase callback, whatever
        // isSuccess holds.
        if (inAppRestorePurchase == null) {
            inAppRestorePurchase = new InAppRestorePurchase();
            inAppRestorePurchase.setOnPurchaseListener(new InAppRestorePurchase.OnPurchaseListener() {
                @Override
                public void onPurchase(boolean isSuccess) {
                    if (resultListener != null) {
                        resultListener.result(true);
                    }

                }
            });

            getFragmentManager().beginTransaction().add(inAppRestorePurchase, InAppRestorePurchase.TAG).commit();
        }



        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                clickPositive();
                break;
            case R.id.negative:
                clickNegative();
                break;
        }
    }

    public void setSocial(Vkontakte vkontakte, Facebook facebook) {
        this.vkontakte = vkontakte;
        this.facebook = facebook;

    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void clickPositive() {

        // The mode is read again from the arguments, so the action matches the texts chosen in
        // onCreateView.
        int extra = 0;
        if (getArguments() != null && getArguments().containsKey(EXTRA)) {
            extra = getArguments().getInt(EXTRA);
        }

        switch (extra) {
            case EXTRA_TWO_WEEK:

                // The first click only swaps the texts and keeps the dialog open; the buttons now
                // mean the two share targets.
                if (shareLevel == 0) {
                    shareLevel++;

                    // getView can be null once the view is gone, in which case only shareLevel
                    // changes.
                    if (getView() != null) {
                        ((TextView) getView().findViewById(R.id.message)).setText(R.string.dialog_subscribe_offer_share);
                        ((Button) getView().findViewById(R.id.positive)).setText(R.string.dialog_subscribe_offer_sharePos);
                        ((Button) getView().findViewById(R.id.negative)).setText(R.string.dialog_subscribe_offer_shareNeg);
                    }

                    break;
                } else {
                    LogUtil.d("Social", "VK SHARE");
                    // The click is reported to the server before the share starts; the share call
                    // is given the purchase helper.
                    Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.PopUp_Rating_Click_Yes.type));

                    if (vkontakte != null) {
                        vkontakte.share(getActivity(), inAppRestorePurchase);
                    }

                    dismiss();
                    break;
                }

            case EXTRA_SHARE:

                LogUtil.d("Social", "VK SHARE");

                if (shareLevel == 0) {
                    shareLevel++;

                    if (getView() != null) {
                        ((TextView) getView().findViewById(R.id.message)).setText(R.string.dialog_subscribe_offer_share);
                        ((Button) getView().findViewById(R.id.positive)).setText(R.string.dialog_subscribe_offer_sharePos);
                        ((Button) getView().findViewById(R.id.negative)).setText(R.string.dialog_subscribe_offer_shareNeg);
                    }

                    break;

                } else {

                    Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.PopUp_Rating_Click_Yes.type));

                    if (vkontakte != null) {
                        vkontakte.share(getActivity(), inAppRestorePurchase);
                    }

                    dismiss();
                    break;
                }
            // Week mode, and any unknown mode, starts the "newmonthly" subscription through the
            // purchase helper and closes; resultListener is not called directly here.
            default:
                inAppRestorePurchase.subscribe("newmonthly");
                dismiss();
        }

    }

    private void clickNegative() {
        int extra = 0;
        if (getArguments() != null && getArguments().containsKey(EXTRA)) {
            extra = getArguments().getInt(EXTRA);
        }

        // In the share modes the negative button shares to Facebook only at shareLevel 1; at 0 it
        // simply declines.
        switch (extra) {
            case EXTRA_TWO_WEEK:
                if (shareLevel == 1) {
                    LogUtil.d("Social", "FB SHARE");

                    if (facebook != null) {
                        facebook.share(getActivity(), getResources(), inAppRestorePurchase);
                    }
                }
                break;
            case EXTRA_SHARE:
                if (shareLevel == 1) {
                    LogUtil.d("Social", "FB SHARE");

                    if (facebook != null) {
                        facebook.share(getActivity(), getResources(), inAppRestorePurchase);
                    }
                }
                break;
            default:

                // Stores the decline time unless the stored value is -1, which is left untouched;
                // a missing key reads as 0 and is overwritten.
                if (PrefUtil.getLong(getContext(), "subscribeOfferDialogLastDateShowing", 0L) != -1L) {
                    PrefUtil.setLong(getContext(), "subscribeOfferDialogLastDateShowing", System.currentTimeMillis());
                }

                break;
        }

        // Every mode ends by closing the dialog and passing false to the listener, including after
        // a Facebook share.
        dismiss();

        if (resultListener != null) {
            resultListener.result(false);
        }
    }

    /**
     * Gets true from the dialog's own purchase helper and false from any negative click.
     */
    public interface ResultListener {
        void result(boolean isPositive);
    }
}
