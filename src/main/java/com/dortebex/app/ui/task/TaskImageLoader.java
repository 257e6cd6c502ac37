/*
 * Walks the given task ids on a background thread and, for each image of a task whose name is
 * still null, passes its URL to FileUtil.load and saves the returned path as the image's name
 * through FileDao. The thread carries the task id as its name while that task is handled.
 * TaskImageUploader later parses these names as paths when it uploads images that lack a URL.
 */
package com.dortebex.app.ui.task;

import android.os.AsyncTask;

import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.dao.TaskDao;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.Task;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.LogUtil;

import io.realm.RealmList;

public class TaskImageLoader extends AsyncTask<Void, Void, Void> {

    private String[] taskIds;

    public TaskImageLoader(String[] taskIds) {
        this.taskIds = taskIds;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String id : taskIds) {

            Thread.currentThread().setName(id);

            LogUtil.d("TaskImageUploader", "taskId: " + id + " [START]");

            TaskDao taskDao = TaskDao.getInstance();

            Task task = taskDao.get(id, Task.class);

            LogUtil.d("TaskImageUploader", "taskId: " + id);
            LogUtil.d("TaskImageUploader", "task: " + task);

            // A missing task stops the whole loop, so the ids after it in the array are not
            // handled in this run.
            if (task == null) {
                Thread.currentThread().setName("TaskImageLoader:" + System.currentTimeMillis());
                break;
            }

            RealmList<File> images = task.getImages();

            LogUtil.d("TaskImageUploader", "images: " + images);
            LogUtil.d("TaskImageUploader", "images.size(): " + images.size());

            for (int i = 0; i < images.size(); i++) {

                LogUtil.d("TaskImageUploader", "images.get(i).getUrl(): " + images.get(i).getUrl());
                LogUtil.d("TaskImageUploader", "images.get(i).getName(): " + images.get(i).getName());

                // Images that already have a name are skipped, so running again does not load them
                // a second time.
                if (images.get(i).getName() == null) {

                    String path = FileUtil.load(images.get(i).getUrl());

                    LogUtil.d("TaskImageUploader", "path: " + path);

                    FileDao.getInstance().updateFileName(images.get(i), path);
                }
            }

            // Renaming after each task leaves the thread with a timestamped name instead of the
            // last task id.
            Thread.currentThread().setName("TaskImageLoader:" + System.currentTimeMillis());

            LogUtil.d("TaskImageUploader", "taskId: " + id + " [END]");
        }

        return null;
    }
}
