/*
 * Holds the first wizard step: two text fields for a university's name and abbreviation,
 * pre-filled from the host's UniversityProvider, whose trimmed values go to the
 * OnDoneClickListener with step UNIVERSITY when Done is pressed. As in the other steps, the
 * provider and the listener are fields set by getInstance and are not saved by the fragment. An
 * instance recreated by the system therefore starts with empty fields, and its Done button does
 * nothing.
 */
package com.dortebex.app.ui.editor.universityEditor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.editor.universityEditor.OnDoneClickListener;
import com.dortebex.app.util.FontUtil;

public class UniversityFragment extends BaseFragment {
    public static final String TAG = "UniversityFragment";

    public interface UniversityProvider {
        String getUniversityName();
        String getUniversityAbbr();
    }

    private OnDoneClickListener mOnDoneClickListener;
    private UniversityProvider mUniversityProvider;

    private EditText etName;
    private EditText etAbbr;

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.mOnDoneClickListener = onDoneClickListener;
    }

    public void setUniversityProvider(UniversityProvider universityProvider) {
        this.mUniversityProvider = universityProvider;
    }

    /**
     * Builds the fragment and wires the provider and the listener; without this call Done never
     * reaches the host.
     */
    public static UniversityFragment getInstance(UniversityProvider universityProvider, OnDoneClickListener onDoneClickListener) {
        UniversityFragment universityFragment = new UniversityFragment();
        universityFragment.setUniversityProvider(universityProvider);
        universityFragment.setOnDoneClickListener(onDoneClickListener);

        return universityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_university_editor_university, container, false);

        etName = (EditText) rootView.findViewById(R.id.etName);
        etAbbr = (EditText) rootView.findViewById(R.id.etAbbr);
        Button btnDone = (Button) rootView.findViewById(R.id.btnDone);

        etName.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        etAbbr.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        btnDone.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Medium.ttf"));

        // The fields are refilled from the host each time the view is built, so stepping back here
        // restores the accepted name and abbreviation.
        etName.setText(mUniversityProvider != null ? mUniversityProvider.getUniversityName() : "");
        etAbbr.setText(mUniversityProvider != null ? mUniversityProvider.getUniversityAbbr() : "");

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoneClickListener != null) {
                    boolean error = false;

                    // Both fields are checked before deciding, so an empty name and an empty
                    // abbreviation show their errors together.
                    if (etName.getText().toString().trim().length() == 0) {
                        error = true;
                        etName.setError(getString(R.string.university_editor_fragments_et_error));
                    }

                    if (etAbbr.getText().toString().trim().length() == 0) {
                        error = true;
                        etAbbr.setError(getString(R.string.university_editor_fragments_et_error));
                    }

                    // The listener is called only when both fields are non-empty after trimming,
                    // and the values are trimmed again when sent so the host never stores
                    // surrounding spaces.
                    if (!error) {
                        Intent data = new Intent();
                        data.putExtra(OnDoneClickListener.EXTRA_UNIVERSITY_NAME, etName.getText().toString().trim());
                        data.putExtra(OnDoneClickListener.EXTRA_UNIVERSITY_ABBR, etAbbr.getText().toString().trim());
                        mOnDoneClickListener.onDoneClick(OnDoneClickListener.UNIVERSITY, data);
                    }
                }
            }
        });

        return rootView;
    }
}
