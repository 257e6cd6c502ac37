/*
 * Maps a lesson type name to a colour from the app's resources, with one palette for normal
 * lessons and one for cancelled ones, plus a fixed colour for lesson widgets. Both type lookups
 * check the same nine names and fall back to an "other" colour for anything else. Each call
 * resolves the resource through the given Context and returns it as an ARGB int.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.content.res.Resources;

import com.dortebex.app.R;

public class ColorUtil {

    /**
     * Возвращает цвет в зависимости от типа занятия
     */
    public static int getLessonTypeColor(Context context, String lessonType) {
        // Lowercasing makes the match case-insensitive, so "Лекция" and "ЛЕКЦИЯ" both get the
        // lecture colour; a null lessonType throws NullPointerException here.
        lessonType = lessonType.toLowerCase();
        int lessonTypeBackgroundColor;
        Resources res = context.getResources();

        // Names must match exactly after lowercasing, spaces included, so a trailing space or a
        // double space falls through to the default.
        if(lessonType.equals("лекция")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_lecture);
        } else if(lessonType.equals("практика")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_practice);
        } else if(lessonType.equals("семинар")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_seminar);
        } else if(lessonType.equals("лабораторная работа")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_laboratoryWork);
        } else if(lessonType.equals("консультация")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_consultation);
        } else if(lessonType.equals("экзамен")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_exam);
        } else if(lessonType.equals("зачёт")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_ladder);
        } else if(lessonType.equals("самостоятельная работа")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_independentWork);
        } else if(lessonType.equals("фильм")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_film);
        } else {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_other);
        }

        return lessonTypeBackgroundColor;
    }


    /**
     * Возвращает цвет виджета Отменено
     */
    public static int getCanceledLessonWidgetColor(Context context) {
        int lessonWidgetBackgroundColor;
        Resources res = context.getResources();

        // The resource is read again on each call; nothing is cached.
        lessonWidgetBackgroundColor = res.getColor(R.color.lessonSchedule_textColorCanceled);

        return lessonWidgetBackgroundColor;
    }

    /**
     * Возвращает цвет виджета с номером и т.д.
     */
    public static int getLessonWidgetColor(Context context) {
        int lessonWidgetBackgroundColor;
        Resources res = context.getResources();

        // Reads the same resource as getCanceledLessonWidgetColor, so both methods return the same
        // colour for a given Context.
        lessonWidgetBackgroundColor = res.getColor(R.color.lessonSchedule_textColorCanceled);

        return lessonWidgetBackgroundColor;
    }

    /**
     * Возвращает цвет отменённого занятия в зависимости от типа занятия
     */
    public static int getCanceledLessonTypeColor(Context context, String lessonType) {
        // Same lowercasing and name matching as getLessonTypeColor, so each type gets the
        // cancelled shade of the colour it would get there; null still throws.
        lessonType = lessonType.toLowerCase();
        int lessonTypeBackgroundColor;
        Resources res = context.getResources();

        if(lessonType.equals("лекция")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_lectureCanceled);
        } else if(lessonType.equals("практика")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_practiceCanceled);
        } else if(lessonType.equals("семинар")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_seminarCanceled);
        } else if(lessonType.equals("лабораторная работа")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_laboratoryWorkCanceled);
        } else if(lessonType.equals("консультация")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_consultationCanceled);
        } else if(lessonType.equals("экзамен")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_examCanceled);
        } else if(lessonType.equals("зачёт")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_ladderCanceled);
        } else if(lessonType.equals("самостоятельная работа")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_independentWorkCanceled);
        } else if(lessonType.equals("фильм")) {
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_filmCanceled);
        } else {
            // Fallback for unmatched types, paired with lessonSchedule_other in the normal
            // palette.
            lessonTypeBackgroundColor = res.getColor(R.color.lessonSchedule_otherCanceled);
        }

        return lessonTypeBackgroundColor;
    }

}
