package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Chat;
import com.dortebex.app.util.DbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
        ChatDao.getInstance().createOrUpdateChat("old", "Old renamed", "group", "g1");
        Chat old = ChatDao.getInstance().getChatByUid("old");
        old.setLastmessage(100);
        old.setUnread(true);
        ChatDao.getInstance().getChatByUid("new").setLastmessage(200);

        assertEquals(Arrays.asList("old", "new"), uids(ChatDao.getInstance().getChatList("g1")));

        ChatDao.getInstance().setMessagesRead("old");
        assertEquals(Arrays.asList("new", "old"), uids(ChatDao.getInstance().getChatList("g1")));
    }

    private static List<String> uids(List<Chat> chats) {
        List<String> uids = new ArrayList<>();
        for (Chat chat : chats) {
            uids.add(chat.getUid());
        }
        return uids;
    }
}
