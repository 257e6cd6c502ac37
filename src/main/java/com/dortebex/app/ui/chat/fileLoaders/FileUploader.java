/*
 * Uploads a batch of local chat attachments, then records each returned URL and sends the chat
 * message that carries it. doInBackground uploads the items in turn and writes each URL back into
 * its FileUploaderItem. onPostExecute, on the main thread, reads those same items, updates
 * FileDao, looks up the owning message, builds an image or document message for a group or teacher
 * chat and posts a FileUploadedEvent. One SyncEvent follows the whole batch.
 */
package com.dortebex.app.ui.chat.fileLoaders;

import android.os.AsyncTask;
import android.os.Build;

import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.groupChat.GroupChatDoc;
import com.dortebex.app.api.messages.groupChat.GroupChatImg;
import com.dortebex.app.api.messages.teacherChat.TeacherChatDoc;
import com.dortebex.app.api.messages.teacherChat.TeacherChatImg;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.event.FileUploadedEvent;
import com.dortebex.app.event.SyncEvent;
import com.dortebex.app.ui.chat.ChatActivity;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FileUploader extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by the two phases: the background loop fills in each item's URL and onPostExecute
     * reads it.
     */
    ArrayList<FileUploaderItem> files;

    public static void upload(ArrayList<FileUploaderItem> files) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new FileUploader(files).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new FileUploader(files).execute();
    }

    private FileUploader(ArrayList<FileUploaderItem> files) {
        this.files = files;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (FileUploaderItem item : files) {
            // Uploads run one after another; an item whose returned URL is null is later skipped
            // with no database update, message or event.
            String fileUrl = FileUtil.uploadFile(item.getFilePath());

            item.setFileUrl(fileUrl);

            LogUtil.d("ChatMessages", "FileUploader#doInBackground#filePath: " + item.getFilePath());

            LogUtil.d("ChatMessages", "FileUploader#doInBackground#fileUrl: " + item.getFileUrl());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        LogUtil.d("ChatMessages", "FileUploader#onPostExecute");

        // A null or empty list does nothing, not even the SyncEvent.
        if (!isCancelled() && files != null && files.size() > 0) {
            for (FileUploaderItem item : files) {
                if (item.getFileUrl() != null) {
                    FileDao.getInstance().updateUrlById(item.getFileId(), item.getFileUrl());
                    // A file whose message is gone sends nothing.
                    ChatMessages msg = ChatMessagesDao.getInstance().getMessageByFileId(item.getFileId());
                    if (msg == null)
                        continue;

                    // The sender's first avatar URL is sent, or "" when the message lists none.
                    String avatarUrl = "";
                    if (msg.getUserAvatar().size() > 0)
                        avatarUrl = msg.getUserAvatar().get(0).getUrl();
                    // type 1 is an image, anything else is sent as a document
                    if (item.getType() == ChatActivity.LOADING_TYPE_IMAGES) {
                        // Only "group" and "teacher" parents produce a message, and teacher
                        // messages also carry the parent's uid; "personal" and any other type send
                        // nothing, but the upload event below is still posted.
                        switch (msg.getParent().getType()) {
                            case "group":
                                LogUtil.d("ChatMessages", "Send img TYPE_GROUP");
                                Api.saveMessage(new GroupChatImg(msg.getId(), msg.getTime(), msg.getText(), item.getFileUrl(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup()));
                                break;
                            case "teacher":
                                LogUtil.d("ChatMessages", "Send img TYPE_TEACHER");
                                Api.saveMessage(new TeacherChatImg(msg.getId(), msg.getParent().getUid(), msg.getTime(), msg.getText(), item.getFileUrl(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup()));
                                break;
                            case "personal":
                                break;
                        }

                    } else {
                        // The document variants carry the bare file name from the local path; for
                        // example, "/sdcard/Download/report.pdf" gives "report.pdf".
                        java.io.File file = new java.io.File(item.getFilePath());
                        switch (msg.getParent().getType()) {
                            case "group":
                                LogUtil.d("ChatMessages", "Send doc TYPE_GROUP");
                                Api.saveMessage(new GroupChatDoc(msg.getId(), msg.getTime(), msg.getText(), item.getFileUrl(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup(), file.getName()));
                                break;
                            case "teacher":
                                LogUtil.d("ChatMessages", "Send doc TYPE_TEACHER");
                                Api.saveMessage(new TeacherChatDoc(msg.getId(), msg.getParent().getUid(), msg.getTime(), msg.getText(), item.getFileUrl(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup(), file.getName()));
                                break;
                            case "personal":
                                break;
                        }
                    }

                    EventBus.getDefault().post(new FileUploadedEvent(item.getFileId(), item.getFileUrl(), item.getFilePath()));
                }
            }
            // Posted once for each non-empty batch, even if every upload returned null.
            EventBus.getDefault().post(new SyncEvent(true));
        }

    }

}
