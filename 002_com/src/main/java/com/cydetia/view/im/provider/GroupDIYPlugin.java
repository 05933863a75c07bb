/*
 * Declares a plugin class that holds only a private target ID string.
 */
package com.cydetia.view.im.provider;

public class GroupDIYPlugin{

    private String mTargetId;
}
