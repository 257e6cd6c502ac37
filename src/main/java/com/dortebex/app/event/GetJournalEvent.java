/*
 * Delivers a snapshot of journal items: the list is copied on entry and again on each read, so
 * neither the sender nor readers can change the stored list.
 */
package com.dortebex.app.event;

import com.dortebex.app.ui.journal.JournalItem;

import java.util.ArrayList;

/**
 * Событие, уведомляющее о поступлении данных журнала
 */
public class GetJournalEvent {
    private ArrayList<JournalItem> subjectList;

    public GetJournalEvent(ArrayList<JournalItem> subjectList) {
        this.subjectList = new ArrayList<>();
        this.subjectList.addAll(subjectList);
    }

    public ArrayList<JournalItem> getSubjectList() {
        return new ArrayList<>(subjectList);
    }

    /**
     * Берем дату первого элемента из последовательности
     */
    public long getDate(){
        // An empty list yields 0 instead of throwing; hasSubjects tells that case apart from a
        // real date.
        return subjectList.size() > 0 ? subjectList.get(0).getDate() : 0;
    }

    public boolean hasSubjects(){
        return subjectList.size() > 0;
    }

}
