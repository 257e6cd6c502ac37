/*
 * Holds the second wizard step: one text field pre-filled from the host's FacultyProvider, whose
 * trimmed value goes to the OnDoneClickListener with step FACULTY when Done is pressed. Both
 * collaborators are set through getInstance rather than fragment arguments, so an instance the
 * system recreates on its own has neither; it then shows an empty field and ignores Done.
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

public class FacultyFragment extends BaseFragment {
    public static final String TAG = "FacultyFragment";

    public interface FacultyProvider {
        String getFaculty();
    }

    private OnDoneClickListener mOnDoneClickListener;
    private FacultyProvider mFacultyProvider;

    private EditText etName;

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.mOnDoneClickListener = onDoneClickListener;
    }

    public void setFacultyProvider(FacultyProvider facultyProvider) {
        this.mFacultyProvider = facultyProvider;
    }

    /**
     * Builds the fragment and wires the provider and the listener; without this call Done never
     * reaches the host.
     */
    public static FacultyFragment getInstance(FacultyProvider facultyProvider, OnDoneClickListener onDoneClickListener) {
        FacultyFragment facultyFragment = new FacultyFragment();
        facultyFragment.setFacultyProvider(facultyProvider);
        facultyFragment.setOnDoneClickListener(onDoneClickListener);

        return facultyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_university_editor_faculty, container, false);

        etName = (EditText) rootView.findViewById(R.id.etName);
        Button btnDone = (Button) rootView.findViewById(R.id.btnDone);

        etName.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
        btnDone.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Medium.ttf"));

        // This runs on every view creation, so returning to this step shows the last accepted
        // faculty rather than text that was typed and never confirmed.
        etName.setText(mFacultyProvider != null ? mFacultyProvider.getFaculty() : "");

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDoneClickListener != null) {
                    boolean error = false;

                    // Whitespace-only input counts as empty: the field gets an error and the
                    // listener is not called.
                    if (etName.getText().toString().trim().length() == 0) {
                        error = true;
                        etName.setError(getString(R.string.university_editor_fragments_et_error));
                    }

                    if (!error) {
                        Intent data = new Intent();
                        // The name is trimmed again when sent, so the host never stores
                        // surrounding spaces.
                        data.putExtra(OnDoneClickListener.EXTRA_FACULTY_NAME, etName.getText().toString().trim());
                        mOnDoneClickListener.onDoneClick(OnDoneClickListener.FACULTY, data);
                    }
                }
            }
        });

        return rootView;
    }
}
