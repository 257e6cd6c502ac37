package com.dortebex.app.api;

import android.os.Looper;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.event.IncorrectCredentialsEvent;
import com.dortebex.app.event.ProfileResultReceivedEvent;
import com.dortebex.app.event.SyncEvent;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.server.ServerReplacement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ServerReplacement server;
    private GroupScheduleResponseProcessedEvent scheduleEvent;
    private ProfileResultReceivedEvent profileEvent;
    private IncorrectCredentialsEvent credentialsEvent;

    @Before
    public void setUp() throws Exception {
        server = ServerReplacement.start();
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        EventBus.getDefault().register(this);
        RVuzovApp.getContext().startClient();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public void onEvent(GroupScheduleResponseProcessedEvent event) {
        scheduleEvent = event;
    }

    public void onEvent(ProfileResultReceivedEvent event) {
        profileEvent = event;
    }

    public void onEvent(IncorrectCredentialsEvent event) {
        credentialsEvent = event;
    }

    @Test
    public void groupScheduleReplyFillsTheSchedule() throws Exception {
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        waitFor(() -> scheduleEvent != null);

        assertTrue(scheduleEvent.success);
        assertEquals("grp1", scheduleEvent.groupId);
        // Monday 11.01.2027 has the weekly Monday lecture (a period) and an exam (a date list)
        List<Lesson> lessons = LessonDao.getInstance().getLessonsForDate(TimeUtil.convertStringDateToLong("11.01.2027"));
        assertEquals(2, lessons.size());
        assertEquals("Linear Algebra", lessons.get(0).getSubject().getName());
        assertEquals("Discrete Mathematics", lessons.get(1).getSubject().getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Api.sendMessage(new SignBothMessage("student@example.com", "secret"));
        waitFor(() -> profileEvent != null);
        assertTrue(profileEvent.success);

        Api.sendMessage(new SignBothMessage("student@example.com", "wrong"));
        waitFor(() -> credentialsEvent != null);
        assertNotNull(credentialsEvent);
    }

    @Test
    public void unsentMessageStaysPooledUntilConfirmed() throws Exception {
        waitFor(() -> pooled().isEmpty());
        server.stop();
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        Thread.sleep(200);
        assertEquals("GroupScheduleRequest", pooled().get(0).getType());

        server = ServerReplacement.start();
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        EventBus.getDefault().post(new SyncEvent(true));
        waitFor(() -> pooled().isEmpty() && scheduleEvent != null);
        assertTrue(pooled().isEmpty());
    }

    @Test
    public void fileUploadsAndLoadsBack() throws Exception {
        File file = new File(RVuzovApp.getContext().getFilesDir(), "notes.txt");
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write("lecture notes".getBytes("UTF-8"));
        outputStream.close();

        String url = FileUtil.uploadFile(file.getPath());
        assertTrue(url.contains("timetable-host.example/images/"));
        String path = FileUtil.load(url);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    private static List<MessagesPool> pooled() {
        return MessagesPoolDao.getInstance().getAll(MessagesPool.class);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
