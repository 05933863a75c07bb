package com.obvalin.teatalk.model.chat;

import java.io.Serializable;

/**
 * The chat background of a session (table session_theme): a built-in drawable (isInnerResource)
 * or an image file; userId 0 is the global theme.
 */
public class SessionTheme implements Serializable {

    private static final long serialVersionUID = 1L;

    public long theme_id;
    public long userId;
    public String token;
    public String name;
    public int status;
    public boolean isInnerResource;
    public String themePath;
    public String iconPath;
    public String md5;
}
