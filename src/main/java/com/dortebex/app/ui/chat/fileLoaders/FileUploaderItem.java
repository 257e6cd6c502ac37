/*
 * Holds one pending upload: the file record's id, its local path and type, plus the remote URL
 * that FileUploader fills in.
 */
package com.dortebex.app.ui.chat.fileLoaders;

public class FileUploaderItem {

    private String fileId;
    private String filePath;
    /**
     * Null until FileUploader's background loop stores the upload result.
     */
    private String fileUrl;
    private int type;

    public FileUploaderItem(String fileId, String filePath, int type) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getType() {
        return type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
