package com.cydetia.mobile.android.framework.model.attach;

import java.io.File;

/**
 * A file part of a multipart upload: form field name, file name, the file and its content type
 * (application/octet-stream when none is given).
 */
public class UploadFile {

    private String formName;
    private String fileName;
    private File file;
    private String contentType;

    public UploadFile(String formName, String fileName, File file, String contentType) {
        this.formName = formName;
        this.fileName = fileName;
        this.file = file;
        this.contentType = contentType;
    }

    public String getFormName() {
        return formName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
