/*
 * Holds one lesson's journal entry: the subject, the group id, the date as a long, and two arrays
 * of student ids for those present and those marked good. Both constructors store the arrays as
 * passed, and the getters return those same arrays, so a change made through a getter reaches the
 * item.
 */
package com.dortebex.app.ui.journal;

import com.dortebex.app.util.TimeUtil;

/**
 * Журнал
 */
public class JournalItem {
    private String subject;    //Дисцилина
    private String group; // id группы которой принадлежит пара
    private String[] presenceUsers; //массив id студентов которые присутствовали на данной паре
    private String[] goodUsers; //массив id студентов с хорошим поведением
    private long date;

    public JournalItem(String subject, String group, long date, String[] presenceUsers, String[] goodUsers) {
        this.subject = subject;
        this.group = group;
        this.date = date;
        this.presenceUsers = presenceUsers;
        this.goodUsers = goodUsers;
    }

    /**
     * Takes the date as text and converts it with TimeUtil's dash-delimited parser, so both
     * constructors end with the same long date field.
     */
    public JournalItem(String subject, String group, String date, String[] presenceUsers, String[] goodUsers) {
        this.subject = subject;
        this.group = group;
        this.date = TimeUtil.convertStringDateToLongDashDelimiter(date);
        this.presenceUsers = presenceUsers;
        this.goodUsers = goodUsers;
    }

    public long getDate() {
        return date;
    }

    public String getGroup() {
        return group;
    }

    public String getSubject() {
        return subject;
    }

    public String[] getGoodUsers() {
        return goodUsers;
    }

    public String[] getPresenceUsers() {
        return presenceUsers;
    }


}
