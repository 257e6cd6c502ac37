/*
 * Tests the chat list, the chat activity, its message adapter and the promo feed against a local
 * server replacement. The app's user is one group member; a second member is simulated by raw JSON
 * posts to the server's /api and /upload. Setup signs the app's user in through the app's Api and
 * waits on the store. It then joins the second member to the same group and keeps his server id
 * from the reply. Activities are built through open so tearDown can destroy them, and messages
 * from the other member reach the app on its next exchange, here a TestMessage.
 */
package com.dortebex.app.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.service.TestMessage;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.dao.PromoDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatAdapter;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatAdapterViewHolder;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.server.ServerReplacement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chats of group grp1 between this app's user (Anna) and a second member (Boris), a second
 * client of the same server replacement that talks to its /api and /upload directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** A 2x2 PNG. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8DAAMIg4j8AGvMD/UInS7AAAAAASUVORK5CYII=");
    /**
     * Plain text bytes used as the document's content, compared byte for byte after the upload and
     * download.
     */
    private static final byte[] DOCUMENT = "lecture notes".getBytes(StandardCharsets.UTF_8);

    private final Context context = RVuzovApp.getContext();
    /**
     * Every activity built by open, so tearDown can pause, stop and destroy each one and none
     * keeps reacting after its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServerReplacement server;
    /**
     * Server id of the second member, read from the ProfileResult reply in setUp; message puts it
     * in each author object so the app sees that member as the sender.
     */
    private String borisId;

    @Before
    public void setUp() throws Exception {
        DbUtil.clearDb();
        server = ServerReplacement.start();
        // Points the app's client at the replacement server through the serverUrl preference
        // before any message is sent.
        PrefUtil.setString(context, "serverUrl", server.getBaseUrl());

        // Anna signs in with this app and joins the group, as the login screens do
        Api.sendMessage(new SignBothMessage("anna@example.com", "secret"));
        // Sign-in is answered asynchronously; waiting for the stored profile makes sure that
        // answer has been processed before the local profile is overwritten.
        waitFor(() -> UserProfileManager.getCurrentUserProfile() != null);
        // The profile is set locally and also sent to the server; the wait below ends once the
        // server's answer has created the grp1 chat in the store.
        UserProfileManager.updateUserProfile("Anna", "", "anna@example.com", "grp1");
        Api.sendMessage(new UpdateProfileMessage("", "Anna", "anna@example.com", "grp1"));
        waitFor(() -> ChatDao.getInstance().getChatByUid("grp1") != null);

        // Both envelopes go in one request, and the reply holds what the server queued for the
        // second client, including the ProfileResult whose id is read next.
        JSONArray down = borisSends(envelope("SignBoth", new JSONObject().put("email", "boris@example.com").put("password", "pw")),
                envelope("UpdateProfile", new JSONObject().put("avatar", "").put("name", "Boris")
                        .put("email", "boris@example.com").put("group", "grp1")));
        borisId = data(down, "ProfileResult").getString("id");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void chatListOpensTheGroupChat() throws Exception {
        ChatList chatList = showChatList();
        RecyclerView list = (RecyclerView) chatList.getView().findViewById(R.id.recyclerView);
        // the group chat and the chats with the group's three teachers
        assertEquals(4, list.getAdapter().getItemCount());

        // Position 0 is the group chat. Under Robolectric the click only records the started
        // intent, so the chat activity is then opened by hand from that intent.
        row(list, 0).findViewById(R.id.llRoot).performClick();
        Intent intent = shadowOf(chatList.getActivity()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("grp1", intent.getStringExtra(ChatActivity.EXTRA_CHAT_UID));

        ChatActivity chat = open(intent);
        assertEquals(context.getString(R.string.ChatListItem_group), chat.getActionBarToolbar().getTitle());
    }

    @Test
    public void sentTextIsAckedThenDelivered() throws Exception {
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rvList);
        ((EditText) chat.findViewById(R.id.etText)).setText("Who has the notes?");
        chat.findViewById(R.id.ibSend).performClick();
        // Right after the click the row shows its progress bar: the message is pending before any
        // server reply.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.pbStatus).getVisibility());

        // the server's ack: sent
        waitFor(() -> row(messages, 0).findViewById(R.id.ivStatus).getVisibility() == View.VISIBLE);
        // The progress bar and the status icon mark separate states, so once the icon shows the
        // bar must be gone.
        assertEquals(View.GONE, row(messages, 0).findViewById(R.id.pbStatus).getVisibility());

        // Boris takes it with his next exchange, Anna hears of it with hers: delivered
        JSONArray down = borisSends();
        assertEquals("Who has the notes?", data(down, "GroupChatText").getString("text"));
        // The TestMessage gives the app an exchange, whose reply brings the delivery caused by the
        // second client's fetch.
        Api.sendMessage(new TestMessage());
        waitFor(() -> row(messages, 0).findViewById(R.id.ivStatus).getVisibility() == View.GONE);
        // The stored status read back after delivery is 2; an acked-only message reads 1, as in
        // the next test.
        assertEquals(2, ChatMessagesDao.getInstance().getMessageByChat(ChatDao.getInstance().getChatByUid("grp1")).getStatus());
    }

    @Test
    public void teacherChatTextGoesOutWithTheNextExchange() throws Exception {
        // tch1 is a teacher chat. Per its comments its text is pooled rather than sent at once, so
        // the TestMessage below is what carries it out.
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "tch1"));
        ((EditText) chat.findViewById(R.id.etText)).setText("Professor, is the exam on the 21st?");
        chat.findViewById(R.id.ibSend).performClick();

        // pooled, it rides on Anna's next exchange: acked as sent, and Boris takes it
        Api.sendMessage(new TestMessage());
        // Status 1 is reached when the server acknowledges the text, before any delivery.
        waitFor(() -> ChatMessagesDao.getInstance().getMessageByChat(ChatDao.getInstance().getChatByUid("tch1")).getStatus() == 1);
        assertEquals("Professor, is the exam on the 21st?", data(borisSends(), "TeacherChatText").getString("text"));
    }

    @Test
    public void attachedPhotoAndDocumentAreUploadedAndSent() throws Exception {
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        // Each pick goes through the attach menu and answers the started request with the file,
        // one photo and one document.
        pick(chat, R.id.menu_add_photo_from_gallery, write("gallery.png", PHOTO));
        pick(chat, R.id.menu_add_document, write("notes.pdf", DOCUMENT));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rvDocuments)).getAdapter().getItemCount());

        chat.findViewById(R.id.ibSend).performClick();
        // Sending empties the photo list at once, while the upload and send follow later.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // uploaded, then sent with the next sync: Boris gets both with his exchanges
        JSONArray down = new JSONArray();
        // Each poll's reply is appended to down, so a message found on an earlier poll still
        // counts when the other type arrives later.
        waitFor(() -> {
            JSONArray more = borisSends();
            for (int i = 0; i < more.length(); i++) {
                down.put(more.get(i));
            }
            return data(down, "GroupChatImg") != null && data(down, "GroupChatDoc") != null;
        });
        // The URL from the image message is fetched straight from the server, which checks that
        // the upload kept the exact bytes.
        assertArrayEquals(PHOTO, get(data(down, "GroupChatImg").getString("url")));
        assertEquals("notes.pdf", data(down, "GroupChatDoc").getString("name"));
        assertArrayEquals(DOCUMENT, get(data(down, "GroupChatDoc").getString("url")));
    }

    @Test
    public void memberPhotoAndDocumentAreLoadedAndOpened() throws Exception {
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rvList);
        String photoUrl = upload("cat.png", PHOTO);
        String documentUrl = upload("notes.pdf", DOCUMENT);
        // Message times are in seconds; the document gets one more second so it comes after the
        // photo, at rows 0 and 1 below.
        int now = (int) (System.currentTimeMillis() / 1000L);
        borisSends(envelope("GroupChatImg", message("b1", now).put("url", photoUrl)),
                envelope("GroupChatDoc", message("b2", now + 1).put("url", documentUrl).put("name", "notes.pdf")));

        Api.sendMessage(new TestMessage());
        // Both attachments must have a stored path, and the document's must be an absolute file
        // path, before the rows are checked.
        waitFor(() -> FileDao.getInstance().getPathByUrl(photoUrl) != null
                && FileDao.getInstance().getPathByUrl(documentUrl) != null
                && FileDao.getInstance().getPathByUrl(documentUrl).startsWith("/"));
        assertEquals(2, messages.getAdapter().getItemCount());

        // Tapping the photo starts the image viewer with the local file path in the imgPath extra,
        // and that file must hold the original bytes.
        row(messages, 0).findViewById(R.id.ivData).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(viewer.getStringExtra("imgPath")).toPath()));
        SimpleImageViewer imageViewer = open(viewer);
        ImageView photo = (ImageView) imageViewer.getSupportFragmentManager().findFragmentById(R.id.photoContainer).getView();
        // The drawable is set some time after the viewer is built, so it is polled for.
        waitFor(() -> photo.getDrawable() != null);

        row(messages, 1).findViewById(R.id.llDocContainer).performClick();
        Intent document = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("notes.pdf", ((TextView) row(messages, 1).findViewById(R.id.llDocName)).getText().toString());
        // The VIEW intent's data is a file URI, so its path names the downloaded copy, whose bytes
        // must match.
        assertArrayEquals(DOCUMENT, Files.readAllBytes(new File(document.getData().getPath()).toPath()));
    }

    @Test
    public void unreadMarkGoesWhenTheChatIsRead() throws Exception {
        ChatList chatList = showChatList();
        RecyclerView list = (RecyclerView) chatList.getView().findViewById(R.id.recyclerView);
        borisSends(envelope("GroupChatText", message("b1", (int) (System.currentTimeMillis() / 1000L))));
        Api.sendMessage(new TestMessage());
        // The unread count reaches 1 only after the app's own exchange brings the message down.
        waitFor(() -> ChatMessagesDao.getInstance().getNotReadMessagesCount() == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.civUnreadMessage).getVisibility());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The incoming message posts one notification, which reading the chat must clear.
        assertEquals(1, shadowOf(notifications).size());

        row(list, 0).findViewById(R.id.llRoot).performClick();
        // The first controller is the main activity hosting the list; pausing it before the chat
        // opens and resuming it afterwards means the list resumes after the message was marked
        // read.
        ActivityController<?> host = controllers.get(0);
        host.pause();
        open(shadowOf(chatList.getActivity()).getNextStartedActivity());
        host.resume();

        assertEquals(0, ChatMessagesDao.getInstance().getNotReadMessagesCount());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.civUnreadMessage).getVisibility());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void chatListDatesLastYearsMessagesInsteadOfTodayOrYesterday() throws Exception {
        ChatList chatList = showChatList();
        RecyclerView list = (RecyclerView) chatList.getView().findViewById(R.id.recyclerView);
        Calendar lastYear = Calendar.getInstance();
        // The same day of the year, one year back; dayAfter adds 86,400,000 ms, one day, so
        // neither time falls on today or yesterday.
        lastYear.set(Calendar.YEAR, lastYear.get(Calendar.YEAR) - 1);
        lastYear.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        long sameDay = lastYear.getTimeInMillis();
        long dayAfter = sameDay + 86400000L;
        borisSends(envelope("GroupChatText", message("b1", (int) (sameDay / 1000L))),
                envelope("TeacherChatText", message("b2", (int) (dayAfter / 1000L)).put("teacher", "tch1")));
        Api.sendMessage(new TestMessage());
        waitFor(() -> ChatDao.getInstance().getChatByUid("tch1") != null && ChatDao.getInstance().getChatByUid("tch1").getLastmessage() > 0
                && ChatDao.getInstance().getChatByUid("grp1").getLastmessage() > 0);

        // unread chats by their last message, newest first: the teacher's, then the group's
        assertEquals(TimeUtil.convertMillisToSimpleDate(dayAfter).substring(0, 6), ((TextView) row(list, 0).findViewById(R.id.tvTime)).getText().toString());
        // Only the first six characters of the formatted date are expected in the row, for both
        // rows.
        assertEquals(TimeUtil.convertMillisToSimpleDate(sameDay).substring(0, 6), ((TextView) row(list, 1).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void chatListDrawsTheGroupWhileANewMemberHasNoName() throws Exception {
        // a new user joins the group before typing a name, as the login screen does
        clientSends("carl-phone", envelope("SignBoth", new JSONObject().put("email", "carl@example.com").put("password", "pw")),
                envelope("UpdateProfile", new JSONObject().put("avatar", "").put("name", "")
                        .put("email", "carl@example.com").put("group", "grp1")));
        // The third member's nameless profile reaches the app in this exchange; the wait ends when
        // the group has three users stored.
        Api.sendMessage(new TestMessage());
        waitFor(() -> GroupUsersDao.getInstance().getUsersCount() == 3);

        RecyclerView list = (RecyclerView) showChatList().getView().findViewById(R.id.recyclerView);
        // a tile for each of the three members
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivAvatarThird).getVisibility());
    }

    @Test
    public void chatListShowsEachPromoOnceWhenItsViewIsMadeAgain() throws Exception {
        // One promo with empty image fields; the feed's count on the first view is the baseline.
        PromoDao.getInstance().addPromoItem("p1", "stud", 1796083200, "", "", "Student club", "Club evenings", "");
        ChatList chatList = showChatList();
        int shown = ((RecyclerView) chatList.getView().findViewById(R.id.rvFeed)).getAdapter().getItemCount();

        // as on the way back from the back stack: the same fragment, a new view
        chatList.getFragmentManager().beginTransaction().detach(chatList).commitNow();
        chatList.getFragmentManager().beginTransaction().attach(chatList).commitNow();
        assertEquals(shown, ((RecyclerView) chatList.getView().findViewById(R.id.rvFeed)).getAdapter().getItemCount());
    }

    @Test
    public void cameraPhotoIsAttachedWhenTheChatWasMadeAgainMeanwhile() throws Exception {
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        chat.findViewById(R.id.ibAttachFile).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_add_photo_from_camera));
        // The photo bytes are written to the file named by the request's output URI, where the
        // camera app would save its picture.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        Files.write(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PHOTO);

        // the system ends the chat while the camera app is open and makes it again for the result
        ActivityController<?> controller = controllers.get(0);
        // recreate builds a new activity instance, and the result goes to that new instance, which
        // must still attach the photo.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowsOfAuthorsWithoutANameAreDrawn() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000L);
        // An author with the second member's id but an empty name and avatar, used in a group
        // message and in a teacher message.
        JSONObject noName = new JSONObject().put("id", borisId).put("name", "").put("avatar", "");
        borisSends(envelope("GroupChatText", message("b1", now).put("text", "Hi").put("user", noName)),
                envelope("TeacherChatText", message("b2", now).put("teacher", "tch1").put("user", noName)));
        Api.sendMessage(new TestMessage());
        waitFor(() -> ChatDao.getInstance().getChatByUid("tch1").getLastmessage() > 0
                && ChatDao.getInstance().getChatByUid("grp1").getLastmessage() > 0);
        RecyclerView list = (RecyclerView) showChatList().getView().findViewById(R.id.recyclerView);
        // Calling row lays the list out, so getChildCount counts rows actually drawn, not just
        // adapter items.
        row(list, 0);
        // the group's row and the three teachers' rows
        assertEquals(4, list.getChildCount());

        // Anna has no name either, and writes back
        UserProfileManager.updateUserProfile("", "", "anna@example.com", "grp1");
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        ((EditText) chat.findViewById(R.id.etText)).setText("Hello");
        chat.findViewById(R.id.ibSend).performClick();
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rvList);
        // Row 0 is the incoming message, so the user's own text is at position 1.
        assertEquals("Hello", ((TextView) row(messages, 1).findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void rowsShowTheirOwnAttachmentAndAvatarWhenReused() throws Exception {
        RecyclerView list = (RecyclerView) open(new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1")).findViewById(R.id.rvList);
        String photoUrl = upload("cat.png", PHOTO);
        // A URL that no upload in this test returned, so the document stays known by its URL only.
        String documentUrl = server.getBaseUrl() + "/images/notes.pdf";
        GroupChatItem photo = item(GroupChatItem.TYPE_OTHER, photoUrl);
        photo.setUserAvatarUrl(photoUrl);
        GroupChatAdapter adapter = new GroupChatAdapter(context, new ArrayList<>(Arrays.asList(photo,
                item(GroupChatItem.TYPE_OTHER, documentUrl), item(GroupChatItem.TYPE_MY, documentUrl))));
        GroupChatAdapterViewHolder other = laidOut(adapter.createViewHolder(list, GroupChatItem.TYPE_OTHER));
        // A second holder bound to the photo item is used as a witness: once its avatar drawable
        // replaces the placeholder, the avatar load for that URL has finished.
        GroupChatAdapterViewHolder witness = laidOut(adapter.createViewHolder(list, GroupChatItem.TYPE_OTHER));
        ImageView witnessAvatar = (ImageView) witness.itemView.findViewById(R.id.ivAvatar);
        adapter.bindViewHolder(witness, 0);
        Drawable placeholder = witnessAvatar.getDrawable();

        // a row that showed a photo and its sender's avatar, reused for a document not yet downloaded
        // from a sender without an avatar
        adapter.bindViewHolder(other, 0);
        // The holder that showed the photo and its avatar is reused for a document from a sender
        // without an avatar; its image container must be hidden.
        adapter.bindViewHolder(other, 1);
        assertEquals(View.GONE, other.itemView.findViewById(R.id.rlImageContainer).getVisibility());
        // Waiting on the witness gives the first binding's load time to finish, so if it still
        // reached the reused holder it would show now.
        waitFor(() -> witnessAvatar.getDrawable() != placeholder);
        assertTrue(((ImageView) other.itemView.findViewById(R.id.ivAvatar)).getDrawable() instanceof TextDrawable);

        // Anna's own document known by its URL only
        GroupChatAdapterViewHolder my = adapter.createViewHolder(list, GroupChatItem.TYPE_MY);
        adapter.bindViewHolder(my, 2);
        // The shown name equals the URL's last path segment; the item was built with null as the
        // attachment's third argument.
        assertEquals("notes.pdf", ((TextView) my.itemView.findViewById(R.id.llDocName)).getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_CHAT_UID, "grp1"));
        chat.findViewById(R.id.ibSend).performClick();

        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvList)).getAdapter().getItemCount());
        // A last-message time of 0 shows the chat got no message at all.
        assertEquals(0, ChatDao.getInstance().getChatByUid("grp1").getLastmessage());
    }

    @Test
    public void plainPromoInAHolderStillLoadingAnImageKeepsItsColour() throws Exception {
        // A file URI to a local image, so the promo images load without the network.
        String image = Uri.fromFile(write("books.png", PHOTO)).toString();
        PromoDao.getInstance().addPromoItem("p1", "com", 1796083200, "", image, "Bookshop", "Textbooks", "");
        PromoDao.getInstance().addPromoItem("p2", "com", 1796256000, "", image, "Bookshop", "Notebooks", "");
        PromoDao.getInstance().addPromoItem("p3", "stud", 1796342400, "", "", "Student club", "Club evenings", "");
        RecyclerView feed = (RecyclerView) showChatList().getView().findViewById(R.id.rvFeed);
        // Idles so the feed binds its first holders before they are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView loaded = (ImageView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(0);

        // Holder 0 is rebound to the third promo, which has no image. The promo at position 1
        // shares the first one's image URI, so once it shows a bitmap, holder 0's earlier load has
        // had time to finish. Holder 0 must still show a colour drawable.
        feed.getAdapter().bindViewHolder(holder, 2);
        waitFor(() -> loaded.getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) holder.itemView.findViewById(R.id.ivImage)).getDrawable() instanceof ColorDrawable);
    }

    /**
     * The main screen opened on its chats (the extra chatDialogs).
     */
    private ChatList showChatList() throws Exception {
        MainActivity main = open(new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_CHAT_DIALOGS, true));
        return (ChatList) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A message of the type with an attachment known by its URL only, as before its download.
     */
    private GroupChatItem item(int type, String attachmentUrl) {
        GroupChatItem item = new GroupChatItem();
        item.setMessageType(type);
        item.setId(DbUtil.getNewUid());
        item.setText("");
        item.setUserName(type == GroupChatItem.TYPE_MY ? "Anna" : "Carl");
        item.setUserId(type == GroupChatItem.TYPE_MY ? "anna" : "carl");
        // Only an id and the URL are given, with null as the third argument.
        item.addAttachment(DbUtil.getNewUid(), attachmentUrl, null);
        return item;
    }

    /**
     * The holder's row measured and laid out as on the screen.
     */
    private static <T extends RecyclerView.ViewHolder> T laidOut(T holder) {
        // Width fixed at 1080 px and height unconstrained, so the row takes its content's height,
        // which layout then uses.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, 1080, holder.itemView.getMeasuredHeight());
        return holder;
    }

    private <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Unlike Steps.start, the main looper is not idled here.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Picks the attach menu's item and returns the file as the picker would.
     */
    private void pick(ChatActivity chat, int itemId, File file) {
        chat.findViewById(R.id.ibAttachFile).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // No picker runs; the recorded request is answered with RESULT_OK and the file's URI as
        // its data.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File write(String name, byte[] bytes) throws Exception {
        // Files go under a picked folder in the app's files dir, created if missing.
        File dir = new File(context.getFilesDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The item view at the position, the list laid out first.
     */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out at 1080 by 1920 on each call so the holder for the position
        // exists; a position that is not laid out gives null, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONObject message(String uid, int time) throws Exception {
        return new JSONObject().put("uid", uid).put("time", time).put("text", "").put("group", "grp1")
                .put("user", new JSONObject().put("id", borisId).put("name", "Boris").put("avatar", ""));
    }

    private static JSONObject envelope(String type, JSONObject data) throws Exception {
        // data holds the payload as a JSON string, not a nested object, and each envelope gets a
        // new cuid.
        return new JSONObject().put("type", type).put("cuid", DbUtil.getNewUid()).put("data", data.toString());
    }

    /**
     * The payload of the first message of the type, or null.
     */
    private static JSONObject data(JSONArray down, String type) throws Exception {
        for (int i = 0; i < down.length(); i++) {
            if (down.getJSONObject(i).getString("type").equals(type)) {
                return new JSONObject(down.getJSONObject(i).getString("data"));
            }
        }
        // null lets callers poll until a message of the type appears.
        return null;
    }

    private JSONArray borisSends(JSONObject... envelopes) throws Exception {
        return clientSends("boris-phone", envelopes);
    }

    /**
     * Another client posts the messages (maybe none) and gets back what the server has for it.
     */
    private JSONArray clientSends(String clientId, JSONObject... envelopes) throws Exception {
        JSONArray messages = new JSONArray();
        for (JSONObject envelope : envelopes) {
            messages.put(envelope);
        }
        // The token is empty, and the reply's messages array holds what the server had for this
        // client id.
        JSONObject request = new JSONObject().put("client_id", clientId).put("token", "").put("messages", messages);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8)).getJSONArray("messages");
    }

    private String upload(String name, byte[] bytes) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/upload").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-File-Name", name);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        // The trimmed reply body is the URL of the stored file.
        return new String(read(connection.getInputStream()), StandardCharsets.UTF_8).trim();
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openConnection().getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops on a read of 0 or -1, where -1 marks the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

}
