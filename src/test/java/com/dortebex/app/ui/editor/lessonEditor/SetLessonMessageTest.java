package com.dortebex.app.ui.editor.lessonEditor;

import com.dortebex.app.api.messages.schedule.SetLessonMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The repeat rule the editor sends: a complete period wins, else the picked dates go as a list.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLessonMessageTest {

    private static final String[] DATES = {"10.01.2027", "20.01.2027"};

    @Test
    public void completePeriodWinsOverDatesAndIncompleteOneSendsTheDates() throws Exception {
        JSONObject periodic = message("01.03.2031", "31.03.2031", 6, 0).encodeToJSON();
        assertFalse(periodic.has("date"));
        assertEquals("31.03.2031", periodic.getJSONObject("period").getString("end"));
        assertEquals(6, periodic.getJSONObject("period").getInt("weekday"));

        JSONObject dated = message("", "", -1, -1).encodeToJSON();
        assertFalse(dated.has("period"));
        assertEquals("10.01.2027,20.01.2027", dated.getString("date"));
    }

    private static SetLessonMessage message(String periodStart, String periodEnd, int weekDay, int week) {
        return new SetLessonMessage("", "grp1", "Optics", "Лекция", "09:00", "10:30", periodStart, periodEnd,
                weekDay, week, DATES, new String[0], new String[0], "", new String[0], false);
    }
}
