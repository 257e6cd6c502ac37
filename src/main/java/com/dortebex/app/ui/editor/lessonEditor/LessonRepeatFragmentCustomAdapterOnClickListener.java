/*
 * Callbacks from the date grid: add for the trailing cell, remove with the tapped date's position.
 */
package com.dortebex.app.ui.editor.lessonEditor;

public interface LessonRepeatFragmentCustomAdapterOnClickListener {
    void add();

    void remove(int position);
}
