/*
 * Lists the app's screens as enum constants, each holding a string equal to its own constant name
 * in the field type.
 */
package com.dortebex.app.util;

public enum Screens {
    FirstLaunch("FirstLaunch"),
    search_university("search_university"),
    search_faculty("search_faculty"),
    search_group("search_group"),
    schedule_main("schedule_main"),
    schedule_lesson("schedule_lesson"),
    shedule_teacher("shedule_teacher"),
    shedule_teacher_date("shedule_teacher_date"),
    schedule_calendar("schedule_calendar"),


    sign_up("sign_up"),
    sign_in("sign_in"),
    recovery("recovery"),
    profile("profile"),

    task_welcome("task_welcome"),
    task_main("task_main"),
    task_complite("task_complite"),
    task_new("task_new"),
    task_edit("task_edit"),
    task_lesson_search("task_lesson_search"),
    task_show("task_show"),

    journal_main("journal_main"),
    journal_settings("journal_settings"),
    journal_lesson_search("journal_lesson_search"),
    journal_calendar("journal_calendar"),
    journal_student("journal_student"),
    journal_lesson("journal_lesson"),
    journal_attendance_elder("journal_attendance_elder"),
    journal_attendance_student("journal_attendance_student"),
    groupChat("groupChat"),
    settings("settings"),
    background("background"),

    welcome("welcome"),
    start_screen_1("start_screen_1"),
    start_screen_2("start_screen_2"),
    start_screen_3("start_screen_3"),
    start_screen_sign("start_screen_sign"),
    start_screen_forgot("start_screen_forgot");

    /**
     * Not final, so an assignment anywhere changes the string for every user of that constant,
     * since each enum constant is a single shared instance.
     */
    public String type;

    /**
     * Enum constructors are implicitly private, so the strings can only come from the constant
     * list above.
     */
    Screens(String type) {
        this.type = type;
    }
}
