/*
 * Carries a newly chosen date, held as a long in a public mutable field.
 */
package com.dortebex.app.event;

/**
 * Событие смены выбранной даты
 */
public class ChangeDateEvent {
    public long selectedDate;

    public ChangeDateEvent(long selectedDate) {
        this.selectedDate = selectedDate;
    }


}
