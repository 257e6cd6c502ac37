/*
 * Holds the final wizard step: a group name and an even/uneven week choice, both pre-filled from
 * the host's GroupProvider, which go to the OnDoneClickListener with step GROUP when Done is
 * pressed. The provider and the listener are plain fields set by getInstance, so an instance the
 * system recreates shows the defaults and ignores Done.
 */
package com.dortebex.app.ui.editor.universityEditor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.editor.universityEditor.OnDoneClickListener;
import com.dortebex.app.util.FontUtil;

public class GroupFragment extends BaseFragment {
    public static final String TAG = "GroupFragment";

    public interface GroupProvider {
        String getGroup();
        boolean getWeek();
    }

    private OnDoneClickListener mOnDoneClickListener;
    private GroupProvider mGroupProvider;

    private EditText etName;
    /**
     * Kept as a field because the Done handler reads its checked state; the uneven button needs no
     * reference after setup.
     */
    private RadioButton rbEven;

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.mOnDoneClickListener = onDoneClickListener;
    }

    public void setGroupProvider(GroupProvider groupProvider) {
        this.mGroupProvider = groupProvider;
    }

    /**
     * Builds the fragment and wires the provider and the listener; without this call Done never
     * reaches the host.
     */
    public static GroupFragment getInstance(GroupProvider groupProvider, OnDoneClickListener onDoneClickListener) {
        GroupFragment groupFragment = new GroupFragment();
        groupFragment.setGroupProvider(groupProvider);
        groupFragment.setOnDoneClickListener(onDoneClickListener);

        return groupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_university_editor_group, container, false);

        etName = (EditText) rootView.findViewById(R.id.etName);
        rbEven = (RadioButton) rootView.findViewById(R.id.rbEven);
        RadioButton rbUneven = (RadioButton) rootView.findViewById(R.id.rbUneven);
        RadioGroup rgWeek = (RadioGroup) rootView.findViewById(R.id.rgWeek);
        Button btnDone = (Button) rootView.findViewById(R.id.btnDone);

        etName.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        rbEven.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        rbUneven.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        btnDone.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Medium.ttf"));

        TextView tvWeek = (TextView) rootView.findViewById(R.id.tvWeek);
        tvWeek.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));

        // The inputs are refilled from the host each time the view is built, so going back and
        // returning here shows the accepted name and week.
        etName.setText(mGroupProvider != null ? mGroupProvider.getGroup() : "");
        // With a provider, getWeek true checks even and false checks uneven; with no provider,
        // even is checked.
        rgWeek.check(mGroupProvider != null ? mGroupProvider.getWeek() ? R.id.rbEven : R.id.rbUneven : R.id.rbEven);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoneClickListener != null) {
                    boolean error = false;

                    // A blank or whitespace-only name shows an error and sends nothing.
                    if (etName.getText().toString().trim().length() == 0) {
                        error = true;
                        etName.setError(getString(R.string.university_editor_fragments_et_error));
                    }

                    if (!error) {
                        Intent data = new Intent();
                        data.putExtra(OnDoneClickListener.EXTRA_GROUP_NAME, etName.getText().toString().trim());
                        // The week extra is true exactly when the even button is checked, which is
                        // how the host reads it into mWeek.
                        data.putExtra(OnDoneClickListener.EXTRA_WEEK, rbEven.isChecked());
                        mOnDoneClickListener.onDoneClick(OnDoneClickListener.GROUP, data);
                    }
                }
            }
        });

        return rootView;
    }
}
