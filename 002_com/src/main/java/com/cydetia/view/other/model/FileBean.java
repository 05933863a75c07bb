package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A local file picked for upload.
 */
public class FileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String filePath;
}
