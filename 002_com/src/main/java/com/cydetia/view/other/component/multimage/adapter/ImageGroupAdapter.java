package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.util.List;

/**
 * Rows of picture folders: the first picture, the folder name and how many pictures it holds.
 */
public class ImageGroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageGroup> groups;

    public ImageGroupAdapter(Context context, List<ImageGroup> groups, ListView listView) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView cover;
        TextView name;
        if (convertView == null) {
            row = new LinearLayout(context);
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setPadding(size / 4, 0, 0, 0);
            name.setTextColor(0xFF333333);
            row.addView(name);
            row.setTag(new Object[]{cover, name});
        } else {
            row = (LinearLayout) convertView;
        }
        Object[] views = (Object[]) row.getTag();
        cover = (ImageView) views[0];
        name = (TextView) views[1];
        ImageGroup g = groups.get(position);
        name.setText(g.getDirName() + " (" + (g.getImages() == null ? 0 : g.getImages().size()) + ")");
        if (g.getImages() != null && !g.getImages().isEmpty()) {
            ImageLoader.displayImage(FileUtil.urlFromPath(g.getImages().get(0)), cover);
        }
        return row;
    }
}
