package com.obvalin.teatalk.model;

/**
 * One cell of the emoticon panel: a built-in smiley (resource id and code) or a GIF emoticon of
 * a package (file id, size, package token). The type is the panel kind it was created for.
 */
public class EmoticonModel {

    public int type;
    public boolean isGifEmoticon;
    public int resourceId;
    public String smileyCode;
    public String fileId;
    public int fileSize;
    public String packageToken;

    public EmoticonModel(int type) {
        this.type = type;
    }

    /** A GIF emoticon cell. */
    public EmoticonModel(int fileSize, String fileId, String packageToken) {
        this.isGifEmoticon = true;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.packageToken = packageToken;
    }
}
