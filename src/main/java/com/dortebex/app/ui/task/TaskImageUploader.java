/*
 * Uploads, on a background thread, each image of one task whose URL is null: the name is parsed as
 * a Uri, its path goes to FileUtil.upload, and a URL that UrlUtil accepts is saved on the image
 * through FileDao. An exception ends the pass and is only logged. Unless the task is cancelled,
 * completion posts a SyncEvent on the default EventBus.
 */
package com.dortebex.app.ui.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.dao.TaskDao;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.Task;
import com.dortebex.app.event.SyncEvent;
import com.dortebex.app.util.DeviceUtil;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.UrlUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

public class TaskImageUploader extends AsyncTask<Void, Void, Void> {

    private String taskId;

    public TaskImageUploader(String taskId) {
        this.taskId = taskId;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Thread.currentThread().setName(taskId);

        try {
            TaskDao taskDao = TaskDao.getInstance();

            Task task = taskDao.get(taskId, Task.class);

            LogUtil.d("TaskImageUploader", "taskId: " + taskId);
            LogUtil.d("TaskImageUploader", "task: " + task);

            if (task == null) {
                Thread.currentThread().setName("TaskImageUploader:" + System.currentTimeMillis());
                return null;
            }

            RealmList<File> images = task.getImages();
            // A refused upload is tried again at most this many times in all; an image still
            // without its URL keeps it null for a later run.
            int retries = 3;

            for (int i = 0; i < images.size(); i++) {

                LogUtil.d("TaskImageUploader", "images.get(i).getUrl(): " + images.get(i).getUrl());
                LogUtil.d("TaskImageUploader", "images.get(i).getName(): " + images.get(i).getName());

                // The network check is made for each image, so images reached while offline are
                // skipped and keep a null URL for a later run.
                if (images.get(i).getUrl() == null && DeviceUtil.hasNetworkConnection()) {

                    Uri uri = Uri.parse(images.get(i).getName());

                    LogUtil.d("TaskImageUploader", "uri.getPath(): " + uri.getPath());

                    String url = FileUtil.upload(uri.getPath());
                    LogUtil.d("TaskImageUploader", "url: " + url);
                    LogUtil.d("TaskImageUploader", "UrlUtil.isValidImageUrl(url): " + UrlUtil.isValidImageUrl(url));

                    // Example: three refused uploads of one image see retries at 3, 2 and 1 and
                    // each step i back; a fourth sees 0, leaves it at -1 and moves on, so later
                    // images get no retries.
                    if (UrlUtil.isValidImageUrl(url)) {
                        FileDao.getInstance().updateFileUrl(images.get(i), url);
                    } else if (retries-- > 0) {
                        // Повторяем загрузку этого же файла
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("TaskImageUploader", "error: " + e);
        }

        Thread.currentThread().setName("TaskImageUploader:" + System.currentTimeMillis());

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The event is posted even when the task was missing or an exception was caught, as long
        // as the task was not cancelled.
        if (!isCancelled()) {
            EventBus.getDefault().post(new SyncEvent(true));
        }
    }
}
