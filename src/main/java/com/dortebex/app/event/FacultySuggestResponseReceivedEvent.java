/*
 * Passes a suggestion list and a query string to the shared suggest-response base class, adding no
 * fields.
 */
package com.dortebex.app.event;

import com.dortebex.app.api.dto.SuggestDto;

import java.util.List;

public class FacultySuggestResponseReceivedEvent extends BaseSuggestResponseEvent {
    public FacultySuggestResponseReceivedEvent(List<SuggestDto> suggestList, String query) {
        super(suggestList, query);
    }
}
