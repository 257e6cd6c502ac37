/*
 * Shows a small rating dialog whose step is taken from the arguments Bundle under the extraData
 * key, or defaults to the first question. The step decides the message, the two button labels and
 * what each button does. The two click listeners either move to another step and redraw, or end
 * the flow. Opening the store or the web page turns further rating dialogs off in preferences,
 * while the "later" answers store a day count for the next appearance. Each time the view is
 * created the current time is saved as the last showing date, and each step drawn by updateViews
 * reports its own analytics event.
 */
package com.dortebex.app.ui.appRating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.PrefUtil;
import com.yandex.metrica.YandexMetrica;

/**
 * Four-step rating dialog driven by currentAction, which selects both the button texts and what
 * each button does. Each step also reports its own analytics event when it is shown.
 */
public class AppRatingFragmentDialog extends BaseDialogFragment {

    /**
     * Argument key holding the starting step as an int; a value outside 0 to 3 matches no case, so
     * updateViews sets no text and neither button does anything but redraw.
     */
    public static final String APP_RATING_EXTRA_DATA = "extraData";

    /**
     * Step values kept in currentAction; steps 1 and 2 are reached by buttons only from step 0,
     * while step 3 can only come in through the arguments Bundle.
     */
    public static final int APP_RATING_FIRST_QUEST = 0;
    public static final int APP_RATING_FIRST_QUEST_POSITIVE_ANSWER = 1;
    public static final int APP_RATING_FIRST_QUEST_NEGATIVE_ANSWER = 2;
    public static final int APP_RATING_NOTIFY = 3;

    /**
     * Day counts that makeNotify stores: the "later" answer on step 1 stores 1, the refusal on
     * step 2 stores 7, and the "later" answer on step 3 stores 3.
     */
    public static final int APP_RATING_NOTIFY_DELAY_DAYS_LIKE = 3;
    public static final int APP_RATING_NOTIFY_DELAY_DAYS_LIKE_LATER = 1;
    public static final int APP_RATING_NOTIFY_DELAY_DAYS_DISLIKE = 7;

    private TextView messageTV;
    private Button positiveButton;
    private Button negativeButton;

    private int currentAction = APP_RATING_FIRST_QUEST;

    /**
     * On the first question a positive answer only advances to step 1; on every later step it
     * leaves the flow through the store or the web page, and both of those dismiss the dialog.
     */
    private View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is reported after the navigation call, so it follows
            // startActivity and dismiss.
            switch (currentAction) {
                case APP_RATING_FIRST_QUEST:
                    currentAction = APP_RATING_FIRST_QUEST_POSITIVE_ANSWER;
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_LIKE_YES.type);
                    break;
                case APP_RATING_FIRST_QUEST_POSITIVE_ANSWER:
                    moveOnGooglePlay();
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_RATE_YES.type);
                    break;
                case APP_RATING_FIRST_QUEST_NEGATIVE_ANSWER:
                    moveOnWebSite();
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_SUPPORT_TELL.type);
                    break;
                case APP_RATING_NOTIFY:
                    moveOnGooglePlay();
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_REMINDER_YES.type);
                    break;
            }
            // After a dismissing branch currentAction is unchanged, so this redraws the same step
            // and reports that step's shown event once more; for example, rating from step 1
            // reports the rate-shown event again.
            updateViews();
        }
        };

    /**
     * On the first question a negative answer advances to step 2; on later steps it calls
     * makeNotify with that step's day count, so step 1 stores 1 day, and the dialog closes.
     */
    private View.OnClickListener negativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (currentAction) {
                case APP_RATING_FIRST_QUEST:
                    currentAction = APP_RATING_FIRST_QUEST_NEGATIVE_ANSWER;
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_LIKE_NO.type);
                    break;
                case APP_RATING_FIRST_QUEST_POSITIVE_ANSWER:
                    makeNotify(APP_RATING_NOTIFY_DELAY_DAYS_LIKE_LATER);
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_RATE_LATER.type);
                    break;
                case APP_RATING_FIRST_QUEST_NEGATIVE_ANSWER:
                    makeNotify(APP_RATING_NOTIFY_DELAY_DAYS_DISLIKE);
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_SUPPORT_NO.type);
                    break;
                case APP_RATING_NOTIFY:
                    makeNotify(APP_RATING_NOTIFY_DELAY_DAYS_LIKE);
                    YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_REMINDER_LATER.type);
                    break;
            }
            updateViews();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_dialog_app_rating, container, false);
        Bundle extraData = getArguments();
        // The step is read before updateViews so that the first drawing already matches it; with
        // no arguments or no key the step stays at the first question.
        if (extraData != null) {
            if (extraData.containsKey(APP_RATING_EXTRA_DATA)) {
                currentAction = extraData.getInt(APP_RATING_EXTRA_DATA);
            }
        }

        messageTV = (TextView)view.findViewById(R.id.message);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negative);

        positiveButton.setOnClickListener(positiveButtonListener);
        negativeButton.setOnClickListener(negativeButtonListener);

        updateViews();

        // Epoch milliseconds written on every view creation, recreations included.
        PrefUtil.setLong(getContext(), PrefUtil.PREF_APP_RATING_LAST_SHOWING_DATE, System.currentTimeMillis());


        // Gives the dialog window a transparent background and no title bar; requestFeature has to
        // run before the window's content is set, which is why it is called in onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    /**
     * Maps currentAction to the three texts and one shown event per step; it uses the view fields,
     * so it can only run after onCreateView has assigned them.
     */
    private void updateViews () {
        switch (currentAction) {
            case APP_RATING_FIRST_QUEST:
                messageTV.setText(getString(R.string.appRating_message_scene_1));
                positiveButton.setText(getString(R.string.appRating_positiveButton_scene_1));
                negativeButton.setText(getString(R.string.appRating_negativeButton_scene_1));
                YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_LIKE.type);
                break;
            case APP_RATING_FIRST_QUEST_POSITIVE_ANSWER:
                messageTV.setText(getString(R.string.appRating_message_scene_2));
                positiveButton.setText(getString(R.string.appRating_positiveButton_scene_2));
                negativeButton.setText(getString(R.string.appRating_negativeButton_scene_2));
                YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_RATE.type);
                break;
            case APP_RATING_FIRST_QUEST_NEGATIVE_ANSWER:
                messageTV.setText(getString(R.string.appRating_message_scene_3));
                positiveButton.setText(getString(R.string.appRating_positiveButton_scene_3));
                negativeButton.setText(getString(R.string.appRating_negativeButton_scene_3));
                YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_SUPPORT.type);
                break;
            case APP_RATING_NOTIFY:
                messageTV.setText(getString(R.string.appRating_message_scene_4));
                positiveButton.setText(getString(R.string.appRating_positiveButton_scene_4));
                negativeButton.setText(getString(R.string.appRating_negativeButton_scene_4));
                YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.APP_RATING_REMINDER.type);
                break;
        }
    }

    /**
     * Tries the market: URI first and falls back to the web store page when no app can handle it;
     * either way it turns future rating dialogs off and closes this one.
     */
    private void moveOnGooglePlay () {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }

        PrefUtil.setBoolean(getContext(), PrefUtil.PREF_APP_RATING_SHOW_DIALOGS, false);

        dismiss();
    }

    /**
     * Opens the support page in a browser; if no activity can handle it the exception is only
     * printed, and the rating dialogs are still turned off and the dialog closed.
     */
    private void moveOnWebSite () {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse("http://schedule-app.example/third.html"));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }

        PrefUtil.setBoolean(getContext(), PrefUtil.PREF_APP_RATING_SHOW_DIALOGS, false);

        dismiss();
    }

    /**
     * Replaces any stored day count with this one and closes without turning the dialogs off, so
     * the dialog can appear again later.
     */
    private void makeNotify (int days) {
        PrefUtil.setInt(getContext(), PrefUtil.PREF_APP_RATING_DAYS_TO_NEXT_APPEARING, days);
        dismiss();
    }
}
