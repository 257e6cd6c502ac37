package com.dortebex.app.api.dto;

/**
 * One university, faculty or group found by a search; an empty id marks an entry not in the list.
 */
public class SuggestDto {
    public String id;
    public String name;
    public String abbr;

    /**
     * abbr is "" when the reply has none.
     */
    public SuggestDto(String id, String name, String abbr) {
        this.id = id;
        this.name = name;
        this.abbr = abbr;
    }
}
