/*
 * Adapts a list of RCSTag objects to list rows, each row a single TextView showing the tag name.
 * setLightText stores a filter string that getView then passes with the name to
 * CommonUtils.highLight. The constructor keeps the caller's list reference, and getCount and
 * getView read it on each call.
 */
package com.bratarex.library.ui.viewsupport.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.teatalk.model.RCSTag;
import com.bratarex.library.R;
import com.bratarex.library.utils.CommonUtils;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private Context mContext;
    private List<RCSTag> mTagList;
    private LayoutInflater inflater;
    /**
     * Null means plain tag names; any non-null value, even an empty one, sends every name through
     * CommonUtils.highLight.
     */
    private String highLightText = null;

    public TagAdapter(Context cxt, List<RCSTag> tagList) {
        mContext = cxt;
        mTagList = tagList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mTagList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final RCSTag tag = mTagList.get(position);
        // A recycled row already holds its ViewHolder in the view tag, so findViewById runs only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.obvalin_show_tag_item, null);
            holder.tagNameText = (TextView) convertView.findViewById(R.id.tv_tag_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still shows the name of the tag it
        // last displayed.
        holder.tagNameText.setText(highLightText == null ? tag.tagName : CommonUtils.highLight(
                mContext, tag.tagName, highLightText));

        return convertView;
    }

    /**
     * This only stores the filter and does not refresh rows; rows show it the next time getView
     * runs.
     */
    public void setLightText(String filter) {
        highLightText = filter;
    }

    private class ViewHolder {
        private TextView tagNameText;
    }
}
