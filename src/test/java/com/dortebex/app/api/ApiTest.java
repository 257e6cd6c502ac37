/*
 * Checks the outgoing message pool against the server replacement. A message sent while the server
 * is down must stay pooled, and a sync after the server returns must send it and empty the pool.
 * setUp starts the server, points serverUrl at it, registers the test on the EventBus and starts
 * the client. tearDown unregisters and stops whichever server is current at that point.
 */
package com.dortebex.app.api;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.event.SyncEvent;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ServerReplacement server;
    private GroupScheduleResponseProcessedEvent scheduleEvent;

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

    /**
     * EventBus delivers to this onEvent method. The arrival of the processed schedule response
     * shows that the pooled request was answered.
     */
    public void onEvent(GroupScheduleResponseProcessedEvent event) {
        scheduleEvent = event;
    }

    @Test
    public void unsentMessageStaysPooledUntilConfirmed() throws Exception {
        // Waits until anything the client sent on start has left the pool, so the first pooled
        // entry read later is this test's request.
        waitFor(() -> pooled().isEmpty());
        server.stop();
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        // Gives the failed send time to reach the pool before the pool is read.
        Thread.sleep(200);
        assertEquals("GroupScheduleRequest", pooled().get(0).getType());

        server = ServerReplacement.start();
        // The restarted server's base URL is stored again before the sync, so the client sends to
        // it.
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        EventBus.getDefault().post(new SyncEvent(true));
        waitFor(() -> pooled().isEmpty() && scheduleEvent != null);
        assertTrue(pooled().isEmpty());
    }

    private static List<MessagesPool> pooled() {
        return MessagesPoolDao.getInstance().getAll(MessagesPool.class);
    }
}
