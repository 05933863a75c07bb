// Stand-in for the ImagePicker (com.lzy.imagepicker) image bean: the picked file's path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
