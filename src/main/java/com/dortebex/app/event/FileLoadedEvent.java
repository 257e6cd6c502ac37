/*
 * Carries a file's id, URL, local path and an int type code to listeners; all four are set once by
 * the constructor and only read back through getters.
 */
package com.dortebex.app.event;

/**
 * Событие загрузки файла на смартфон
 */
public class FileLoadedEvent {
    private String fileId;
    private String fileUrl;
    private String filePath;
    /**
     * Taken as given from the sender; no range check is made here.
     */
    private int type;

    public FileLoadedEvent(String fileId, String fileUrl, String filePath, int type) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.filePath = filePath;
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getType() {
        return type;
    }
}
