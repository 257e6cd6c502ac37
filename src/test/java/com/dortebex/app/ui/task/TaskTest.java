/*
 * End-to-end tests of the task screens, using the Steps rule to launch screens and to wait for
 * started activities and for async conditions. Signed-in tests reach the server through Api. They
 * also act as a second client by posting raw JSON to /api, both to create a classmate's task and
 * to read the task list the server holds. An empty message pool is used as the sign that every
 * sent message has been answered. The tests cover the locker shown to a user who has not signed
 * in, adding, sorting and completing a task, and a public task's photo reaching a classmate.
 */
package com.dortebex.app.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.dao.SubjectDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private static final String EMAIL = "student@example.com";

    @Rule
    public Steps steps = new Steps();

    @Test
    public void signedOutUserGetsTheLockerThatLeadsToSignIn() throws Exception {
        // A group picked without signing in
        UserProfileManager.updateUserProfile("grp1");
        // Without a sign-in, the Tasks drawer entry is expected to open TaskLockerActivity.
        Activity locker = openTasks();
        assertTrue(locker instanceof TaskLockerActivity);

        // The access button leads to the main screen, which is then expected to start
        // LoginActivity.
        locker.findViewById(R.id.access).performClick();
        Activity main = steps.startNext(locker);
        assertEquals(LoginActivity.class.getName(), Steps.waitForNext(main).getComponent().getClassName());
    }

    @Test
    public void addedTaskIsListedSortedByDateAndCompleted() throws Exception {
        signIn();
        // A classmate's public task, due after the user's own
        classmateRequest("classmate@example.com", "SetTask", new JSONObject().put("subject", "Calculus")
                .put("completed", false).put("public", true).put("dateEnd", "25.01.2027")
                .put("dateAdd", "01.09.2026").put("text", "Read chapter 3"));

        TaskActivity tasks = (TaskActivity) openTasks();
        // The user's own private task is due 20 January 2027, before the classmate's task due on
        // the 25th.
        addTask(tasks, "Solve problems 1-5", 20, false);
        final ListView lvTasks = (ListView) tasks.findViewById(R.id.lvTasks);
        // The test waits until both tasks are listed and nothing is queued. In the default order
        // the classmate's task comes first.
        waitFor(() -> lvTasks.getCount() == 2 && pooled().isEmpty());
        assertEquals("Read chapter 3", itemText(lvTasks, 0, R.id.tvText));

        shadowOf(tasks).clickMenuItem(R.id.action_sort);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sortDialog = (DialogFragment) tasks.getSupportFragmentManager().findFragmentByTag(TaskSortDialog.TAG);
        // Sorting by end date moves the user's task, with the earlier due date, to the top.
        sortDialog.getView().findViewById(R.id.rbEnd).performClick();
        sortDialog.getView().findViewById(R.id.tvSelect).performClick();
        assertEquals("Solve problems 1-5", itemText(lvTasks, 0, R.id.tvText));
        assertEquals("Linear Algebra", itemText(lvTasks, 0, R.id.tvSubject));
        assertEquals("20.01.2027", itemText(lvTasks, 0, R.id.tvDateEnd));

        // The row view is built fresh from the adapter, and its checkbox is clicked.
        lvTasks.getAdapter().getView(0, null, lvTasks).findViewById(R.id.cbComplete).performClick();
        waitFor(() -> pooled().isEmpty());
        // The user's own email is used with the raw client to read the task list, so the server's
        // copy is checked: completed, with the single photo added.
        JSONObject own = find(classmateRequest(EMAIL, "TaskListRequest", new JSONObject()), "Solve problems 1-5");
        assertTrue(own.getBoolean("completed"));
        assertEquals(1, own.getJSONArray("images").length());
    }

    @Test
    public void publicTaskReachesClassmateWithItsPhoto() throws Exception {
        signIn();
        TaskActivity tasks = (TaskActivity) openTasks();
        // A public task with a photo, due 22 January 2027.
        byte[] photo = addTask(tasks, "Bring the lab report", 22, true);
        waitFor(() -> pooled().isEmpty());

        JSONObject task = find(classmateRequest("classmate@example.com", "TaskListRequest", new JSONObject()), "Bring the lab report");
        // The classmate reads the list, fetches the first image URL, and the bytes must match the
        // file written in addTask.
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getJSONArray("images").getString(0)).openConnection();
        assertArrayEquals(photo, readAll(connection.getInputStream()));
    }

    /**
     * Signs in as EMAIL in group grp1, whose schedule gives the subjects.
     */
    private void signIn() throws Exception {
        // Sign-in, profile update and schedule request are sent in that order. The wait lasts
        // until there is a profile, the schedule has given subject names, and nothing is queued.
        Api.sendMessage(new SignBothMessage(EMAIL, "secret"));
        Api.sendMessage(new UpdateProfileMessage("", "Student", EMAIL, "grp1"));
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        waitFor(() -> UserProfileManager.getCurrentUserProfile() != null
                && !SubjectDao.getInstance().getSubjectNames().isEmpty() && pooled().isEmpty());
        UserProfileManager.updateUserProfile("grp1");
    }

    /**
     * Opens the tasks from the main screen's navigation.
     */
    private Activity openTasks() throws Exception {
        MainActivity main = steps.start(MainActivity.class, null);
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, MainActivity.NAV_TASKS, 0);
        // The drawer click starts the next screen, which is either TaskActivity or the locker.
        return steps.startNext(main);
    }

    /**
     * Adds a task in the editor, due on that day of January 2027, with a photo picked in the
     * gallery; returns the photo's bytes.
     */
    private byte[] addTask(TaskActivity tasks, String text, int day, boolean isPublic) throws Exception {
        shadowOf(tasks).clickMenuItem(R.id.action_add);
        // The add menu item starts the task editor.
        TaskEditorActivity editor = (TaskEditorActivity) steps.startNext(tasks);

        ((EditText) editor.findViewById(R.id.etText)).setText(text);
        ((EditText) editor.findViewById(R.id.actvSubject)).setText("Linear Algebra");
        if (isPublic) {
            editor.findViewById(R.id.switchPublic).performClick();
        }
        editor.findViewById(R.id.tvDateEnd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment datePicker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        ((DatePicker) datePicker.getView().findViewById(R.id.mdtp_date_picker)).updateDate(2027, 0, day);
        datePicker.getView().findViewById(R.id.mdtp_ok).performClick();

        // The file name comes from the text's hash, so each task gets its own file. The content
        // includes the text, so different tasks give different bytes.
        File photo = new File(RVuzovApp.getContext().getCacheDir(), text.hashCode() + ".jpg");
        Files.write(photo.toPath(), ("photo of " + text).getBytes("UTF-8"));
        editor.findViewById(R.id.btnAddPhoto).performClick();
        // waitForNext returns the intent the editor started to pick a photo. It is answered with a
        // file URI, as a gallery would answer.
        shadowOf(editor).receiveResult(Steps.waitForNext(editor), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertTrue(editor.isFinishing());
        // Returns the bytes as written, to compare with what the server serves later.
        return Files.readAllBytes(photo.toPath());
    }

    /**
     * A classmate's client (another install) signs in to group grp1 and sends one message; returns
     * the task list of the reply.
     */
    private JSONArray classmateRequest(String email, String type, JSONObject data) throws Exception {
        // Three envelopes go in one POST: sign in, set the profile to grp1, then the given
        // message. The reply is searched for the first TaskList message, whose data string is
        // parsed for its result array.
        JSONArray messages = new JSONArray()
                .put(envelope("SignBoth", new JSONObject().put("email", email).put("password", "secret")))
                .put(envelope("UpdateProfile", new JSONObject().put("avatar", "").put("name", "").put("email", email).put("group", "grp1")))
                .put(envelope(type, data));
        // The server base URL comes from the Api.PREF_SERVER_URL preference, with "/api" added.
        HttpURLConnection connection = (HttpURLConnection) new URL(PrefUtil.getString(RVuzovApp.getContext(), Api.PREF_SERVER_URL, "") + "/api").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Each email gets its own client id, "web-" plus the email, with an empty token.
        connection.getOutputStream().write(new JSONObject().put("client_id", "web-" + email).put("token", "")
                .put("messages", messages).toString().getBytes("UTF-8"));
        JSONArray down = new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8")).getJSONArray("messages");
        for (int i = 0; i < down.length(); i++) {
            if ("TaskList".equals(down.getJSONObject(i).getString("type"))) {
                return new JSONObject(down.getJSONObject(i).getString("data")).getJSONArray("result");
            }
        }
        // Fails the test when the reply has no TaskList message.
        throw new AssertionError("no TaskList in " + down);
    }

    private static JSONObject envelope(String type, JSONObject data) throws Exception {
        // The payload is sent as a JSON string, not a nested object, and each envelope gets a
        // fresh cuid.
        return new JSONObject().put("type", type).put("cuid", DbUtil.getNewUid()).put("data", data.toString());
    }

    /**
     * Returns the first task whose text matches exactly, or fails the test.
     */
    private static JSONObject find(JSONArray tasks, String text) throws Exception {
        for (int i = 0; i < tasks.length(); i++) {
            if (text.equals(tasks.getJSONObject(i).getString("text"))) {
                return tasks.getJSONObject(i);
            }
        }
        throw new AssertionError("no task " + text + " in " + tasks);
    }

    private static String itemText(ListView listView, int position, int id) {
        // Builds a new row view through the adapter instead of reading an on-screen child, so rows
        // not laid out can be read too.
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Reads the stream to its end, then closes it.
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    private static java.util.List<MessagesPool> pooled() {
        return MessagesPoolDao.getInstance().getAll(MessagesPool.class);
    }
}
