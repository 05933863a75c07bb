package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.util.ArrayList;

/**
 * Previews pictures full screen ("extra_images", starting at "extra_index"); each can be
 * (un)selected. Back keeps the selection (RESULT_FIRST_USER); send returns the shrunk selected
 * pictures (RESULT_OK, IMAGE_PATHS).
 */
public class ImageBrowseActivity extends BaseTopActivity {

    private ViewPager pager;
    private CheckBox check;
    private TrackBackGroundButton send;
    private ArrayList<String> images;
    private ArrayList<String> selected;

    @Override
    protected void loadLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        check = new CheckBox(this);
        check.setText(R.string.btn_preview);
        bar.addView(check, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new TrackBackGroundButton(this);
        send.getLeftText().setText(R.string.btn_send_pic);
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        topbarView.setLeftImage(R.drawable.button_back);
        setTitle(getIntent().getStringExtra("extra_title"));
    }

    @Override
    protected void findView() {
        images = getIntent().getStringArrayListExtra("extra_images");
        if (images == null) images = new ArrayList<String>();
        selected = Util.getSeletedImages(this);
        ArrayList<String> preselected = getIntent().getStringArrayListExtra("extra_selected_images");
        if (preselected != null) {
            for (String p : preselected) if (!selected.contains(p)) selected.add(p);
        }
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        send.setOnClickListener(this);
        check.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                check.setChecked(selected.contains(images.get(position)));
            }
        });
    }

    @Override
    protected void processLogic() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImageBrowseActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.displayImage(FileUtil.urlFromPath(images.get(position)), iv);
                container.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("extra_index", 0);
        pager.setCurrentItem(index);
        if (index < images.size()) check.setChecked(selected.contains(images.get(index)));
    }

    @Override
    protected void onClickEvent(View view) {
        if (view == check) {
            String path = images.get(pager.getCurrentItem());
            if (check.isChecked()) {
                if (!selected.contains(path)) selected.add(path);
            } else {
                selected.remove(path);
            }
        } else if (view == send) {
            progressShow(getString(R.string.processing_image_manage), false);
            MultImageUtils.compressImage(selected, new MultImageUtils.CompressListener() {
                @Override
                public void onCompressFinish(ArrayList<String> paths) {
                    progressHide();
                    Util.clearSelectedImages(ImageBrowseActivity.this);
                    Intent data = new Intent();
                    data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, paths);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else if (view.getId() == R.id.topbar_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Util.saveSelectedImags(this, selected);
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
