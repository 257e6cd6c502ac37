/*
 * Downloads one chat attachment on a background thread, stores its local path against the file's
 * id in FileDao and announces it with a FileLoadedEvent. The static load methods build a task and
 * start it. doInBackground downloads the file, under a stored bare name when one is known, and for
 * images swaps in a rotated copy if one is needed. onPostExecute then runs on the main thread with
 * the resulting filePath.
 */
package com.dortebex.app.ui.chat.fileLoaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.event.FileLoadedEvent;
import com.dortebex.app.ui.chat.ChatActivity;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

public class FileLoader extends AsyncTask<Void, Void, Void> {

    private String fileUrl;
    private String fileId;
    private String filePath;
    /**
     * Empty means FileUtil chooses the name; the three-argument constructor leaves it empty.
     */
    private String fileName = "";
    private int type;

    private FileLoader(String fileId, String fileUrl, int type) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.type = type;
    }

    private FileLoader(String fileId, String fileUrl, int type, String fileName) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.type = type;
        this.fileName = fileName;

        // With no name given, the path already stored for this URL is used as the name, but only
        // if it holds no slash: a stored "photo.jpg" becomes the name, while
        // "/storage/x/photo.jpg" or a missing record gives "".
        if (fileName == null || fileName.isEmpty()) {
            String n = FileDao.getInstance().getPathByUrl(fileUrl);
            if (n == null || n.contains("/"))
                n = "";

            this.fileName = n;
        }
    }

    public static void load(String fileId, String fileUrl, int type) {
        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
        // pool executor lets several downloads run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new FileLoader(fileId, fileUrl, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new FileLoader(fileId, fileUrl, type).execute();
    }

    public static void load(String fileId, String fileUrl, int type, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new FileLoader(fileId, fileUrl, type, fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new FileLoader(fileId, fileUrl, type, fileName).execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogUtil.d("FileLoader", "FileUploader#doInBackground");

        filePath = (fileName.isEmpty()) ? FileUtil.load(fileUrl) : FileUtil.load(fileUrl, fileName);
        LogUtil.d("FileLoader", "fileUrl: " + fileUrl);
        LogUtil.d("FileLoader", "filePath: " + filePath);

        Context context = RVuzovApp.getContext();
        // type 1 is an image: fix its orientation after download
        if (type == ChatActivity.LOADING_TYPE_IMAGES && context != null) {
            Uri fileUri = Uri.parse("file://" + filePath);
            int degrees = ImageUtil.neededRotation(fileUri.getPath());
            // A rotation of 0 keeps the downloaded file as it is; otherwise the rotated bitmap is
            // saved under a new name, the original is deleted and filePath points to the new file.
            if (degrees > 0) {
                Bitmap bmpSource = ImageUtil.rotateImage(context, fileUri, degrees);
                Uri newUri = Uri.parse("file://" + ImageUtil.saveBitmapToFile(FileUtil.getNewFileName(), bmpSource));
                deletePhotoFromDisk(fileUri);

                filePath = newUri.getPath();
                LogUtil.d("FileLoader", "newUriFilePath: " + filePath);
            }
        }

        return null;
    }

    private boolean deletePhotoFromDisk(Uri fromUri) {
        File modifiedFile = new File(fromUri.getPath());
        if (modifiedFile.exists()) {
            return modifiedFile.delete();
        } else
            return false;
    }

    @Override
    protected void onPostExecute(Void res) {
        LogUtil.d("FileLoader", "FileUploader#onPostExecute");

        // Nothing is stored or posted for a cancelled task or when any of these three values is
        // null.
        if (!isCancelled() && fileUrl != null && fileId != null && filePath != null) {
            LogUtil.d("FileLoader", "fileId: " + fileId);
            LogUtil.d("FileLoader", "fileUrl: " + fileUrl);
            LogUtil.d("FileLoader", "filePath: " + filePath);


            // The path is written before the event is posted, so a subscriber that reads the
            // record when the event arrives sees the new path.
            FileDao.getInstance().updatePathById(fileId, filePath);
            EventBus.getDefault().post(new FileLoadedEvent(fileId, fileUrl, filePath, type));
        }

    }

}
