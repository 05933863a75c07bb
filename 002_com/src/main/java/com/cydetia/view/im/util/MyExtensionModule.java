/*
 * Holds one camera plugin reference, one group plugin reference and one location plugin reference
 * as fields of a single module object.
 */
package com.cydetia.view.im.util;

import com.cydetia.view.im.provider.CameraDIYPlugin;
import com.cydetia.view.im.provider.GroupDIYPlugin;
import com.cydetia.view.im.provider.LocationDIYPlugin;

/** 融云扩展模块
 */
public class MyExtensionModule {

    private CameraDIYPlugin mCameraDIYPlugin;
    private GroupDIYPlugin mGroupDIYPlugin;
    private LocationDIYPlugin mLocationDIYPlugin;
}
