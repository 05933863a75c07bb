/*
 * Holds a tag's TextView together with its index, text and custom-edit flag.
 */
package com.bratarex.library.ui.viewsupport.tag;

import android.widget.TextView;

/**
 * 标签项的View和标签文字
 *
 */

public class TagItem {

    public TextView mView;
    public int idx;//控件的索引
    public String tagText;
    public boolean tagCustomEdit;// 当前标签自定义是否编辑

}
