/*
 * Holds two fixed sets of event names, one enum per analytics service, each constant holding the
 * exact string that is reported. Callers pick a constant and read its type; nothing here sends
 * events or keeps state.
 */
package com.dortebex.app.util;

/**
 * Event names sent to the analytics services; the public field is the name that is reported.
 */
public class AnalyticsUtil {

    /**
     * Each string here is spelled exactly as its constant, mixed case included, so type and name()
     * give the same text. The reported value is the string, so renaming a constant alone leaves
     * the event name unchanged.
     */
    public enum AmplitudeEventType {
        /**
         * The constants are in ASCII order, which puts capitalised names before lower-case ones.
         * ordinal() follows declaration order, so inserting a constant shifts the ordinals of
         * those after it.
         */
        Schedule_calendar_open("Schedule_calendar_open"),
        Schedule_screen_show("Schedule_screen_show"),
        Schedule_teacher_open("Schedule_teacher_open"),
        add_group_from_faculty("add_group_from_faculty"),
        add_group_from_group("add_group_from_group"),
        add_group_from_university("add_group_from_university"),
        add_group_success("add_group_success"),
        bg_set_free("bg_set_free"),
        bg_set_open("bg_set_open"),
        bg_set_paid_click("bg_set_paid_click"),
        bg_set_paid_salescreen("bg_set_paid_salescreen"),
        chat_message_sent("chat_message_sent"),
        chat_photo_sent("chat_photo_sent"),
        chat_screen_open("chat_screen_open"),
        journal_days_add("journal_days_add"),
        journal_days_added("journal_days_added"),
        journal_days_open("journal_days_open"),
        notify_off_android("notify_off_android"),
        notify_on_android("notify_on_android"),
        password_restore("password_restore"),
        schedule_error_401("schedule_error_401"),
        schedule_load_fault("schedule_load_fault"),
        set_numweeks_off("set_numweeks_off"),
        set_numweeks_on("set_numweeks_on"),
        start_btn_click("start_btn_click"),
        start_faculty_search_fault("start_faculty_search_fault"),
        start_faculty_search_open("start_faculty_search_open"),
        start_faculty_search_successful("start_faculty_search_successful"),
        start_group_search_fault("start_group_search_fault"),
        start_group_search_open("start_group_search_open"),
        start_group_search_successful("start_group_search_successful"),
        start_screen_1("start_screen_1"),
        start_screen_2("start_screen_2"),
        start_screen_3("start_screen_3"),
        start_screen_sign("start_screen_sign"),
        start_sign_email("start_sign_email"),
        start_sign_fb("start_sign_fb"),
        start_sign_fb_fault("start_sign_fb_fault"),
        start_sign_vk("start_sign_vk"),
        start_sign_vk_fault("start_sign_vk_fault"),
        start_university_search_fault("start_university_search_fault"),
        start_university_search_open("start_university_search_open"),
        start_university_search_successful("start_university_search_successful"),
        task_intro_open("task_intro_open"),
        task_sing_btn_click("task_sing_btn_click");

        /**
         * Assigned by the constructor from the constant's argument and read directly by callers.
         */
        public String type;

        /**
         * Enum constructors are implicitly private, so the constants listed above are the only
         * values of this type.
         */
        AmplitudeEventType(String type) {
            this.type = type;
        }
    }

    /**
     * SELECT_SCHEDULE_BG is a format string that takes the chosen background's position.
     */
    public enum YandexMetricaEventType {
        /**
         * Here each string is its constant's name in lower case, except SELECT_SCHEDULE_BG, whose
         * string adds a _%d placeholder.
         */
        APP_RATING_LIKE("app_rating_like"),
        APP_RATING_LIKE_NO("app_rating_like_no"),
        APP_RATING_LIKE_YES("app_rating_like_yes"),
        APP_RATING_RATE("app_rating_rate"),
        APP_RATING_RATE_LATER("app_rating_rate_later"),
        APP_RATING_RATE_YES("app_rating_rate_yes"),
        APP_RATING_REMINDER("app_rating_reminder"),
        APP_RATING_REMINDER_LATER("app_rating_reminder_later"),
        APP_RATING_REMINDER_YES("app_rating_reminder_yes"),
        APP_RATING_SUPPORT("app_rating_support"),
        APP_RATING_SUPPORT_NO("app_rating_support_no"),
        APP_RATING_SUPPORT_TELL("app_rating_support_tell"),
        NOTIFY_TURN_OFF("notify_turn_off"),
        NOTIFY_TURN_ON("notify_turn_on"),
        SCHEDULE_SCREEN("schedule_screen"),
        /**
         * Must pass through String.format before it is reported:
         * String.format(SELECT_SCHEDULE_BG.type, 3) gives select_schedule_bg_3, while the raw
         * string would carry a literal %d.
         */
        SELECT_SCHEDULE_BG("select_schedule_bg_%d"),
        SELECT_SCHEDULE_BG_USER("select_schedule_bg_user"),
        START_SCREEN("start_screen"),
        TEACHER_SCHEDULE("teacher_schedule"),
        WELCOME_SCREEN("welcome_screen"),
        WELCOME_SCREEN_OFF("welcome_screen_off"),
        WELCOME_SCREEN_ON("welcome_screen_on");

        /**
         * Holds the string given to each constant, e.g. notify_turn_on for NOTIFY_TURN_ON.
         */
        public String type;

        YandexMetricaEventType(String type) {
            this.type = type;
        }
    }
}
