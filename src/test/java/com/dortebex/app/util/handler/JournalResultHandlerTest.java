/*
 * Checks that proceed, given a JSON object with items for today and yesterday, leaves exactly one
 * journal row: today's item. Both the row dated yesterday that was stored beforehand and the
 * incoming yesterday item are gone afterwards. Dates are compared as whole seconds at local
 * midnight.
 */
package com.dortebex.app.util.handler;

import com.dortebex.app.db.dao.GroupJournalDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.GroupJournal;
import com.dortebex.app.util.DbUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JournalResultHandlerTest {

    @Before
    public void setUp() {
        // Emptying the database keeps rows from other tests out of the kept.size() count.
        DbUtil.clearDb();
    }

    @Test
    public void onlyTodaysJournalItemIsKept() {
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "g1");
        Calendar today = Calendar.getInstance();
        // Truncating to local midnight makes the expected value match a day-only date string,
        // which carries no time of day.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        GroupJournal stale = new GroupJournal();
        stale.setSubjectName("History");
        stale.setGroup("g1");
        // Stored dates are epoch seconds cast to int, the same unit the last assertion checks.
        stale.setDate((int) (yesterday.getTimeInMillis() / 1000));
        GroupJournalDao.getInstance().update(stale);

        JournalResultHandler.proceed("{\"items\": [" + item("Math", today) + ", " + item("Physics", yesterday) + "]}");

        List<GroupJournal> kept = GroupJournalDao.getInstance().getAll(GroupJournal.class);
        assertEquals(1, kept.size());
        assertEquals("Math", kept.get(0).getSubjectName());
        assertEquals((int) (today.getTimeInMillis() / 1000), kept.get(0).getDate());
        // The presence array ["s1","s2"] is expected back as one comma-joined string; the good
        // list is not checked.
        assertEquals("s1,s2", kept.get(0).getPresence());
    }

    private static String item(String subject, Calendar date) {
        // Formats the day as dd-MM-yyyy in the default time zone, so it names the same calendar
        // day as the Calendar passed in.
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date.getTime());
        return "{\"subject\": \"" + subject + "\", \"date\": \"" + day + "\", \"group\": \"g1\","
                + " \"presence\": [\"s1\", \"s2\"], \"good\": [\"s2\"]}";
    }
}
