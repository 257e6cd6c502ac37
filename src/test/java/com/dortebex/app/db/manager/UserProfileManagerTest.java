/*
 * Checks, under Robolectric on an emptied store, that a profile update given no server id keeps
 * the id stored by an earlier update that set one, while the name and group are replaced.
 */
package com.dortebex.app.db.manager;

import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.util.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserProfileManagerTest {

    @Before
    public void setUp() {
        DbUtil.clearDb();
    }

    @Test
    public void updatingTheProfileKeepsItsServerId() {
        // Confirms the store was emptied, so every later value comes from the two calls below.
        assertNull(UserProfileManager.getCurrentUserProfile());

        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "g1");
        UserProfileManager.updateUserProfile("Ann B", "", "ann@example.com", "g2");
        UserProfile profile = UserProfileManager.getCurrentUserProfile();
        assertEquals("Ann B", profile.getName());
        assertEquals("g2", profile.getGroup());
        assertEquals("srv1", profile.getServerUserId());
    }
}
