/*
 * Callback through which lesson editor screens report chosen dates, a lesson type, or periodic
 * repeat settings.
 */
package com.dortebex.app.ui.editor.lessonEditor;

public interface LessonEditorDataChangeListener {
    void setDates(long[] dates);

    void setType(String type);

    void setPeriodic(long datePeriodicStart, long datePeriodicEnd,  int weekDay, int period);
}
