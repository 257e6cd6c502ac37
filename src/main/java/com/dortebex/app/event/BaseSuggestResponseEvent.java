/*
 * Carries a list of SuggestDto together with the query string. Both are set once in the
 * constructor and have no setters. The getters return the stored references exactly as they were
 * given.
 */
package com.dortebex.app.event;

import com.dortebex.app.api.dto.SuggestDto;

import java.util.List;

/**
 * Search results from the server for the query they answer.
 */
public class BaseSuggestResponseEvent {
    private List<SuggestDto> suggestList;
    private String query;

    public BaseSuggestResponseEvent(List<SuggestDto> suggestList, String query) {
        this.suggestList = suggestList;
        this.query = query;
    }

    public List<SuggestDto> getSuggestList() {
        return suggestList;
    }

    public String getQuery() {
        return query;
    }
}
