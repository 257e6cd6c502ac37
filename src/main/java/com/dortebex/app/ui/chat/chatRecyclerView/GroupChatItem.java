/*
 * Holds one chat message in the form the group chat list binds: type, text, time in seconds,
 * sender, delivery status and attachments. newChatItem builds it from a stored ChatMessages record
 * and the current user profile. The adapter and holders then read only the first attachment,
 * through getAttachmentPath, getAttachmentUrl and getAttachmentId. updateAttachmentByUrl later
 * fills in a local path for the attachments that match a URL.
 */
package com.dortebex.app.ui.chat.chatRecyclerView;

import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.UserProfile;

import java.util.ArrayList;
import java.util.Date;

public class GroupChatItem {
    /**
     * These values are what getItemViewType returns, and they must match the cases in
     * GroupChatAdapter.onCreateViewHolder.
     */
    public final static int TYPE_MY = 0;
    public final static int TYPE_OTHER = 1;

    /**
     * The own-message row switches on these status codes. STATUS_DEFAULT is the starting value and
     * shows a progress spinner there.
     */
    public final static int STATUS_DEFAULT = -1;
    public final static int STATUS_NOT_SEND = 0;
    public final static int STATUS_SEND = 1;
    public final static int STATUS_RECEIVED = 2;
    public final static int STATUS_READ = 3;

    private int messageType;
    private String text;
    /**
     * Seconds since the epoch, since getDate multiplies it by 1000.
     */
    private int time;
    private String id;
    private String userName;
    private String userId;
    private String userAvatarUrl;
    private String userAvatarPath;
    private int status = STATUS_DEFAULT;
    private ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Returns null when there is no current user profile or no record. The item is TYPE_MY only
     * when the profile's server user id equals the message's user id. The avatar URL and path are
     * looked up by user id only when the record carries a non-empty avatar list; otherwise both
     * stay null.
     */
    public static GroupChatItem newChatItem(ChatMessages chatMessages) {
        GroupChatItem messageItem = null;
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        if(userProfile != null && chatMessages != null) {
            messageItem = new GroupChatItem();
            messageItem.setMessageType(userProfile.getServerUserId()
                    .equals(chatMessages.getUserId())
                    ? TYPE_MY : TYPE_OTHER);
            messageItem.setUserId(chatMessages.getUserId());
            messageItem.setId(chatMessages.getId());
            messageItem.setStatus(chatMessages.getStatus());
            messageItem.setText(chatMessages.getText());
            messageItem.setTime(chatMessages.getTime());
            messageItem.setUserName(chatMessages.getUserName());
            if(chatMessages.getUserAvatar() != null && chatMessages.getUserAvatar().size() > 0){
                messageItem.setUserAvatarUrl(ChatMessagesDao.getInstance()
                        .getAvatarUrlByUserId(chatMessages.getUserId()));
                messageItem.setUserAvatarPath(ChatMessagesDao.getInstance()
                        .getAvatarPathByUserId(chatMessages.getUserId()));
            }
            if(chatMessages.getAttachments() != null) {
                // Each file's name goes into the attachment's path slot, and updateAttachmentByUrl
                // later overwrites it for a matching URL.
                for (File file : chatMessages.getAttachments()) {
                    messageItem.addAttachment(file.getId(), file.getUrl(), file.getName());
                }
            }
        }
        return messageItem;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserAvatarPath(String userAvatarPath) {
        this.userAvatarPath = userAvatarPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addAttachment(String fileId, String url, String path){
        attachments.add(new Attachment(fileId, url, path));
    }


    public int getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserAvatarPath() {
        return userAvatarPath;
    }

    public String getUserName() {
        return userName;
    }

    public int getTime() {
        return time;
    }

    /**
     * The long literal makes the multiplication run in long. For example, 1,700,000,000 seconds
     * times 1000 is past the int limit of about 2.1 billion and would wrap if done in int.
     */
    public Date getDate(){
        return new Date(time * 1000L);
    }

    /**
     * Every attachment whose URL equals the given one gets the new path, so duplicates of the same
     * URL are all updated. Attachments with a null URL never match.
     */
    public void updateAttachmentByUrl(String url, String path) {
        for(Attachment attachment : attachments){
            if(attachment.getUrl() != null && attachment.getUrl().equals(url)){
                attachment.setPath(path);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public boolean haveAttachment(){
        return attachments.size() > 0;
    }

    /**
     * Only the first attachment is read. With no attachment the result is an empty string;
     * otherwise the stored value is returned as is, including null, which the adapter and holders
     * test for.
     */
    public String getAttachmentPath() {
        return haveAttachment() ? attachments.get(0).path : "";
    }

    public String getAttachmentId() {
        return haveAttachment() ? attachments.get(0).fileId : "";
    }

    public String getAttachmentUrl() {
        return haveAttachment() ? attachments.get(0).url : "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }



    private class Attachment {
        private String fileId;
        private String url;
        private String path;

        public Attachment(String fileId, String url, String path) {
            this.fileId = fileId;
            this.url = url;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    @Override
    public String toString() {
        return   "messageType: " + messageType
                + ",text: " + text
                + ",time: " + time
                + ",userName: " + userName
                + ",userAvatarUrl: " + userAvatarUrl
                + ",userAvatarPath: " + userAvatarPath
                + ",attachments: " + attachments.size();
    }
}
