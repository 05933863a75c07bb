package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.util.Util;

import java.util.ArrayList;

/**
 * A grid of pictures with a check box each. At most IMAGE_COUNT pictures may be picked in all
 * (counting those picked before this screen).
 */
public class ImageListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> images;
    private final ArrayList<String> selected;
    private final int haveSelectedCount;
    private OnImageSelectedListener listener;

    public ImageListAdapter(Context context, ArrayList<String> images, GridView gridView, int haveSelectedCount) {
        this.context = context;
        this.images = images == null ? new ArrayList<String>() : images;
        this.haveSelectedCount = haveSelectedCount;
        this.selected = Util.getSeletedImages(context);
    }

    public void setImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getSelectedImgs() {
        return selected;
    }

    /** Shows the pictures again with the saved selection. */
    public void refreshListAdapter(Context context, ArrayList<String> images) {
        this.images = images == null ? new ArrayList<String>() : images;
        selected.clear();
        selected.addAll(Util.getSeletedImages(context));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        if (convertView == null) {
            cell = new FrameLayout(context);
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(size, size));
            CheckBox cb = new CheckBox(context);
            cell.addView(cb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        } else {
            cell = (FrameLayout) convertView;
        }
        final String path = images.get(position);
        ImageView iv = (ImageView) cell.getChildAt(0);
        final CheckBox cb = (CheckBox) cell.getChildAt(1);
        ImageLoader.displayImage(FileUtil.urlFromPath(path), iv);
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(selected.contains(path));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked && !selected.contains(path)) {
                    if (selected.size() + haveSelectedCount >= ImageFolerActivity.IMAGE_COUNT) {
                        button.setChecked(false);
                        Toast.makeText(context, selected.size() + haveSelectedCount + "/" + ImageFolerActivity.IMAGE_COUNT,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected.add(path);
                } else if (!checked) {
                    selected.remove(path);
                }
                if (listener != null) listener.onImageSeleted(path, checked);
            }
        });
        return cell;
    }
}
