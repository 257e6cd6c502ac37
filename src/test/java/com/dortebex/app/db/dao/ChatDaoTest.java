/*
 * Tests of several DAO singletons on a database cleared before each test. They cover the order of
 * a group's chat list, marking chats read, keeping a client token, and hiding removed subjects.
 * Each test writes through the singletons and reads back through the same singletons.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.GroupSubjects;
import com.dortebex.app.util.DbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    @Before
    public void setUp() {
        DbUtil.clearDb();
    }

    @Test
    public void unreadChatComesFirstUntilItsMessagesAreRead() {
        ChatDao.getInstance().createOrUpdateChat("old", "Old", "group", "g1");
        ChatDao.getInstance().createOrUpdateChat("new", "New", "group", "g1");
        ChatDao.getInstance().createOrUpdateChat("other", "Other", "group", "g2");
        // Creating "old" a second time must update it rather than add a row, because the list for
        // g1 expects exactly two chats. The g2 chat must not appear.
        ChatDao.getInstance().createOrUpdateChat("old", "Old renamed", "group", "g1");
        Chat old = ChatDao.getInstance().getChatByUid("old");
        // No save follows these setters, yet the list below must reflect the new values.
        old.setLastmessage(100);
        old.setUnread(true);
        ChatDao.getInstance().getChatByUid("new").setLastmessage(200);

        // The unread chat comes first even though its last message, 100, is older than the other
        // chat's 200.
        assertEquals(Arrays.asList("old", "new"), uids(ChatDao.getInstance().getChatList("g1")));

        ChatDao.getInstance().setMessagesRead("old");
        // Once it is read, order falls back to the latest message first: 200 before 100.
        assertEquals(Arrays.asList("new", "old"), uids(ChatDao.getInstance().getChatList("g1")));
    }

    @Test
    public void markingAChatNeverStoredAsReadStoresNothing() {
        // Marking an unknown uid as read must not create the chat.
        ChatDao.getInstance().setMessagesRead("never-stored");
        assertNull(ChatDao.getInstance().getChatByUid("never-stored"));
    }

    @Test
    public void tokenSavedBeforeAnyClientExistsIsKept() {
        // The database is empty here, so saveToken has to create whatever record holds the token.
        ClientDao.getInstance().saveToken("token1");
        assertEquals("token1", ClientDao.getInstance().getToken());
    }

    @Test
    public void removedSubjectIsNotListed() {
        for (String id : new String[]{"a", "b"}) {
            GroupSubjects subject = new GroupSubjects();
            subject.setId(id);
            subject.setSubjectName("Subject " + id);
            GroupSubjectsDao.getInstance().update(subject);
        }
        // getAllNotRemoved must then leave the deleted subject "a" out of the list.
        GroupSubjectsDao.getInstance().deleteById("a");
        List<GroupSubjects> listed = GroupSubjectsDao.getInstance().getAllNotRemoved();
        assertEquals(1, listed.size());
        assertEquals("Subject b", listed.get(0).getSubjectName());
    }

    private static List<String> uids(List<Chat> chats) {
        List<String> uids = new ArrayList<>();
        for (Chat chat : chats) {
            uids.add(chat.getUid());
        }
        return uids;
    }
}
