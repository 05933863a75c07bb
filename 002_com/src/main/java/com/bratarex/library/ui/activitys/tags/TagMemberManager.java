/*
 * Holds the static member id list and tag shared by the tag screens.
 */
package com.bratarex.library.ui.activitys.tags;

import com.obvalin.teatalk.model.RCSTag;

import java.util.ArrayList;
import java.util.List;

public class TagMemberManager {
    public static List<Long> members = new ArrayList<Long>();
    public static RCSTag tag;
}
