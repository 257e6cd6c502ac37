package com.dortebex.app.misc.scheduleclasses;

/**
 * Интерфейс сущностей расписания, которые можно сортировать
 */

public interface SortableScheduleInterface {
    /**
     * Sortable schedule entities expose only an id and a display name.
     */
    String getId();

    String getName();
}
