package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.util.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupUsersDaoTest {

    @Before
    public void setUp() {
        DbUtil.clearDb();
    }

    @Test
    public void savingAgainUnderTheSameIdsReplacesTheUserAndAvatar() {
        GroupUsersDao.getInstance().update(user("allow", "http://host/a.png"));
        GroupUsersDao.getInstance().update(user("deny", "http://host/b.png"));

        assertEquals(1, GroupUsersDao.getInstance().getAllStudentsSortByNameAccess().size());
        assertEquals("deny", GroupUsersDao.getInstance().getStudentAccessById("srv1"));
        assertEquals(1, FileDao.getInstance().getAll(File.class).size());
        assertEquals("http://host/b.png", GroupUsersDao.getInstance().getStudentById("srv1").getAvatar().getUrl());
    }

    private static GroupUsers user(String access, String avatarUrl) {
        File avatar = new File();
        avatar.setId("f1");
        avatar.setUrl(avatarUrl);
        GroupUsers user = new GroupUsers();
        user.setId("u1");
        user.setUserId("srv1");
        user.setName("Ann");
        user.setAccess(access);
        user.setAvatar(avatar);
        return user;
    }
}
