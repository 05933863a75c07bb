/*
 * A GridView that measures its height against an effectively unbounded AT_MOST limit, so it
 * reports the height needed for all its rows rather than scrolling within a fixed height.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GroupMemberGridView extends GridView {

    public GroupMemberGridView(Context context) {
        super(context);
    }

    public GroupMemberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMemberGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
