/*
 * Shows a dialog for choosing a date order (by added or by end) and a message filter (all, private
 * or public), and passes both choices to a callback when the select view is tapped. onCreateView
 * first attaches radio-group listeners that keep two fields up to date. It then checks buttons
 * based on the "DATE" and "MSG" arguments, and because the listeners are already attached, those
 * checks also set the fields. Cancel closes the dialog without calling back, and the choice is
 * reported only if a callback was registered with setOnSortSelected.
 */
package com.dortebex.app.ui.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.util.FontUtil;

public class TaskSortDialog extends BaseDialogFragment {

    public static final String TAG = "TaskSortDialog";
    /**
     * Can stay null, in which case tapping select only dismisses the dialog.
     */
    private OnSortSelected onSortSelected;

    /**
     * All five codes are distinct across both groups: the DATE_ codes go to the callback's first
     * argument and the MESSAGE_ codes to its second.
     */
    public static final int DATE_SORT_BY_ADD = 0;
    public static final int DATE_SORT_BY_END = 1;
    public static final int MESSAGE_SELECT_ALL = 2;
    public static final int MESSAGE_SELECT_PRIVATE = 3;
    public static final int MESSAGE_SELECT_PUBLIC = 4;

    /**
     * These defaults match the buttons checked when no arguments are supplied.
     */
    private int mSortDate = DATE_SORT_BY_ADD;
    private int mSelectMessage = MESSAGE_SELECT_ALL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_sort_dialog, container, false);

        // The listener is set before the initial setChecked calls below, so those calls update
        // mSortDate rather than leaving the default.
        RadioGroup rgDate = view.findViewById(R.id.rgDate);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id is ignored and the field keeps its previous value.
                switch (checkedId) {
                    case R.id.rbAdd:
                        mSortDate = DATE_SORT_BY_ADD;
                        break;
                    case R.id.rbEnd:
                        mSortDate = DATE_SORT_BY_END;
                        break;
                }
            }
        });

        RadioGroup rgMessage = view.findViewById(R.id.rgMessage);
        rgMessage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbAll:
                        mSelectMessage = MESSAGE_SELECT_ALL;
                        break;
                    case R.id.rbPrivate:
                        mSelectMessage = MESSAGE_SELECT_PRIVATE;
                        break;
                    case R.id.rbPublic:
                        mSelectMessage = MESSAGE_SELECT_PUBLIC;
                        break;
                }
            }
        });

        if(getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a missing "DATE" gives
            // DATE_SORT_BY_ADD. A missing "MSG" also gives 0, which matches no message case and
            // falls to the default, so rbAll is checked.
            int date = getArguments().getInt("DATE");
            int msg = getArguments().getInt("MSG");

            // Only DATE_SORT_BY_END selects rbEnd. Any other value, such as 3 or 9, checks rbAdd.
            switch (date) {
                case DATE_SORT_BY_END:
                    ((RadioButton) view.findViewById(R.id.rbEnd)).setChecked(true);
                    break;
                default:
                    ((RadioButton) view.findViewById(R.id.rbAdd)).setChecked(true);
                    break;
            }

            switch (msg) {
                case MESSAGE_SELECT_PRIVATE:
                    ((RadioButton) view.findViewById(R.id.rbPrivate)).setChecked(true);
                    break;
                case MESSAGE_SELECT_PUBLIC:
                    ((RadioButton) view.findViewById(R.id.rbPublic)).setChecked(true);
                    break;
                default:
                    ((RadioButton) view.findViewById(R.id.rbAll)).setChecked(true);
                    break;
            }
        } else {
            ((RadioButton) view.findViewById(R.id.rbAdd)).setChecked(true);
            ((RadioButton) view.findViewById(R.id.rbAll)).setChecked(true);
        }


        ((RadioButton) view.findViewById(R.id.rbAdd))
                .setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));
        ((RadioButton) view.findViewById(R.id.rbEnd))
                .setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));
        ((RadioButton) view.findViewById(R.id.rbAll))
                .setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));
        ((RadioButton) view.findViewById(R.id.rbPrivate))
                .setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));
        ((RadioButton) view.findViewById(R.id.rbPublic))
                .setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));

        // Reports whatever the two listeners last recorded, then closes the dialog.
        view.findViewById(R.id.tvSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSortSelected != null)
                    onSortSelected.sort(mSortDate, mSelectMessage);
                dismiss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The transparent background lets the inflated layout's own background show, and the title
        // bar is turned off.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    public void setOnSortSelected(OnSortSelected onSortSelected) {
        this.onSortSelected = onSortSelected;
    }

    public interface OnSortSelected {
        /**
         * orderId receives a DATE_SORT_ code and selector receives a MESSAGE_SELECT_ code.
         */
        void sort(int orderId, int selector);
    }
}
