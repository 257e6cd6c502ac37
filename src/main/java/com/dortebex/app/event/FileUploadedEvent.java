package com.dortebex.app.event;

/**
 * Событие, которое сигнализирует о том, что
 * файл был загружен на сервер и получен айди.
 */
public class FileUploadedEvent {
    private String fileId;
    private String fileUrl;
    private String filePath;

    /**
     * Plain holder for an uploaded file's server id, URL and local path, stored as passed.
     */
    public FileUploadedEvent(String fileId, String fileUrl, String filePath) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Указатель на файл на телефоне
     */
    public String getFilePath() {
        return filePath;
    }
}
