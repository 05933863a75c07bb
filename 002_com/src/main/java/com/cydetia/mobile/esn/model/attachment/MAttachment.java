package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * An attachment file: id, name, size, suffix and local path.
 */
public class MAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileID;
    private String fileName;
    private Long fileSize;
    private String fileSuffix;
    private String filePath;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
