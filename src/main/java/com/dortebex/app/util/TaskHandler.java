/*
 * Parses a JSON response whose "result" array lists tasks, turns each entry into a Task with File
 * records for its images, then replaces every stored task with the parsed set. Images whose URL
 * already has a stored path reuse that path; others go through FileUtil.load. The method returns
 * true on success; any exception is logged and yields false. Because clearing and saving happen
 * only after the loop, a bad entry anywhere in the array leaves stored tasks as they were.
 */
package com.dortebex.app.util;

import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.dao.SubjectDao;
import com.dortebex.app.db.dao.TaskDao;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.Task;
import com.dortebex.app.ui.task.TaskEditorActivity;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskHandler {
    private static final String TAG = TaskHandler.class.getSimpleName();

    /**
     * Expects a JSON object text; a missing key throws from getString, getBoolean or getJSONArray
     * and ends in the catch below.
     */
    public static boolean proceed(String dataObject) {
        LogUtil.d(TAG, "proceed()");
        LogUtil.d(TAG, "taskJsonArray.dataObject(): " + dataObject);
        try {
            String arrayKey = "result";
            String idKey = "id";
            String userKey = "user";
            String authorKey = "author";
            String groupKey = "group";
            String subjectKey = "subject";
            String publicKey = "public";
            String completeKey = "completed";
            String dateEndKey = "dateEnd";
            String dateAddKey = "dateAdd";
            String textKey = "text";
            String imagesArrayKey = "images";

            JSONArray taskJsonArray = new JSONObject(dataObject).getJSONArray(arrayKey);
            LogUtil.d(TAG, "taskJsonArray.length(): " + taskJsonArray.length());

            // Collects only Task instances, held as RealmObject; nothing is written until every
            // entry has parsed.
            RealmList<RealmObject> taskRealmList = new RealmList<>();
            // One SubjectDao instance serves every subject lookup in the loop and is closed once
            // afterwards.
            SubjectDao subjectDao = SubjectDao.getInstance();

            for (int i = 0; i < taskJsonArray.length(); i++) {
                JSONObject taskJson = taskJsonArray.getJSONObject(i);
                LogUtil.d(TAG, "taskJson: " + taskJson);
                String id = taskJson.getString(idKey);
                String user = taskJson.getString(userKey);
                String author = taskJson.getString(authorKey);
                String group = taskJson.getString(groupKey);
                String subject = taskJson.getString(subjectKey);
                boolean isComplete = taskJson.getBoolean(completeKey);
                boolean isPublic = taskJson.getBoolean(publicKey);
                String dateEnd = taskJson.getString(dateEndKey);
                String dateAdd = taskJson.getString(dateAddKey);
                String text = taskJson.getString(textKey);
                JSONArray imageJsonArray = taskJson.getJSONArray(imagesArrayKey);

                LogUtil.d(TAG, "id: " + id);
                LogUtil.d(TAG, "user: " + user);
                LogUtil.d(TAG, "author: " + author);
                LogUtil.d(TAG, "group: " + group);
                LogUtil.d(TAG, "subject: " + subject);
                LogUtil.d(TAG, "isComplete: " + isComplete);
                LogUtil.d(TAG, "isPublic: " + isPublic);
                LogUtil.d(TAG, "dateEnd: " + dateEnd);
                LogUtil.d(TAG, "dateAdd: " + dateAdd);
                LogUtil.d(TAG, "text: " + text);
                LogUtil.d(TAG, "imageJsonArray: " + imageJsonArray);

                RealmList<File> imageRealmList = new RealmList<>();

                // An empty images array gives the task an empty list rather than null.
                for (int j = 0; j < imageJsonArray.length(); j++) {
                    String imageUrl = imageJsonArray.getString(j);

                    // A URL already stored keeps its local path, so it is not loaded again.
                    String path = FileDao.getInstance().getPathByUrl(imageUrl);
                    if (path == null) {
                        path = FileUtil.load(imageUrl);
                    }

                    File file = new File();
                    // A new id is made every time, even for a reused path, so each parse creates
                    // fresh File records.
                    file.setId(DbUtil.getNewUid());
                    file.setUrl(imageUrl);
                    // The name field receives the local path, not a bare file name.
                    file.setName(path);
                    imageRealmList.add(file);

                    LogUtil.d(TAG, "imageUrl: " + imageUrl);
                    LogUtil.d(TAG, "path: " + path);
                }

                Task newTask = new Task();
                newTask.setId(id);
                // Links the task to the stored subject found by name instead of keeping the raw
                // string.
                newTask.setSubject(subjectDao.getByName(subject));
                newTask.setDateAdd(new Date(TimeUtil.convertStringDateToLong(dateAdd)));
                // A task without an end date gets the maximum task date
                newTask.setDateEnd(new Date(!dateEnd.isEmpty() ? TimeUtil.convertStringDateToLong(dateEnd) : TaskEditorActivity.MAX_TASK_DATE));
                LogUtil.d(TAG, "newTask.getDateEnd().getTime(): " + newTask.getDateEnd().getTime());
                // Logs a fixed literal beside the value above for comparison; it does not read
                // TaskEditorActivity.MAX_TASK_DATE.
                LogUtil.d(TAG, "Settings.MAX_TASK_DATE: 66509640000000");
                newTask.setComplete(isComplete);
                newTask.setImages(imageRealmList);
                newTask.setText(text);
                newTask.setPublic(isPublic);
                newTask.setUser(user);
                newTask.setAuthor(author);
                newTask.setGroup(group);

                taskRealmList.add(newTask);
            }

            // Subject lookups are finished, so that Realm is closed before the task store is
            // touched.
            subjectDao.closeRealm();

            // Clearing first makes the server list fully replace local tasks, including ones
            // absent from the response.
            TaskDao.getInstance().clearAll();

            TaskDao taskDao = TaskDao.getInstance();
            taskDao.save(taskRealmList);
            taskDao.closeRealm();

            LogUtil.d(TAG, "success");
            return true;
        } catch (Exception e) {
            // Catches Exception, so JSON, date-conversion and database failures all end here and
            // lead to false.
            e.printStackTrace();
            LogUtil.e(TAG, "Parse task error: " + e);
        }

        return false;
    }
}
