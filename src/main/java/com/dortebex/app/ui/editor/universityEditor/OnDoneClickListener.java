/*
 * Sets the contract between the editor's three input steps and their host: each step reports
 * completion with one of these step numbers and an Intent keyed by these extras.
 */
package com.dortebex.app.ui.editor.universityEditor;

import android.content.Intent;

public interface OnDoneClickListener {
    int UNIVERSITY = 0;
    int FACULTY = 1;
    int GROUP = 2;

    String EXTRA_UNIVERSITY_NAME = "EXTRA_UNIVERSITY_NAME";
    String EXTRA_UNIVERSITY_ABBR = "EXTRA_UNIVERSITY_ABBR";
    String EXTRA_FACULTY_NAME = "EXTRA_FACULTY_NAME";
    String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
    String EXTRA_WEEK = "EXTRA_WEEK";

    void onDoneClick(int step, Intent data);
}
