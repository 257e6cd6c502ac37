package com.wdullaer.materialdatetimepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;

/**
 * Base of the date dialogs: the OK text, and the header of layout/mdtp_month_header that shows the
 * name, year and picture of the shown month.
 */
public abstract class MonthPickerDialogFragment extends PickerDialogFragment {

    /**
     * Both this and monthsPicturesResId must be set before showMonthHeader runs. The month indexes
     * both, so it must be 0 to 11.
     */
    private int monthsResId;
    private int[] monthsPicturesResId;

    public void setOkText(int okResId) {
        this.okResId = okResId;
    }

    /**
     * @param monthsResId string array of the twelve month names, indexed by Calendar.MONTH
     */
    public void setMonthsResId(int monthsResId) {
        this.monthsResId = monthsResId;
    }

    /**
     * @param monthsPicturesResId twelve drawables, indexed by Calendar.MONTH
     */
    public void setMonthsPicturesResId(int[] monthsPicturesResId) {
        this.monthsPicturesResId = monthsPicturesResId;
    }

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    protected void showMonthHeader(View view, int year, int month) {
        ((TextView) view.findViewById(R.id.mdtp_month_name)).setText(getResources().getStringArray(monthsResId)[month] + " " + year);
        ((ImageView) view.findViewById(R.id.mdtp_month_picture)).setImageResource(monthsPicturesResId[month]);
    }
}
