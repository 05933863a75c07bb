package com.cydetia.view.login.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The intro pages: each page has a background and a centred picture, both named drawables. A tap
 * on the last page (or swiping past it) ends the intro through the finish listener.
 */
public class IntroView extends FrameLayout {

    public interface OnFinishListener {
        void onFinish(IntroView v);
    }

    private final ViewPager pager;
    private OnFinishListener finishListener;
    private String[] backgrounds = new String[0];
    private String[] images = new String[0];

    public IntroView(Context context) {
        this(context, null);
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnClickFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    private int drawable(String name) {
        if (name == null) return 0;
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    /** Shows one page per background (the picture of the same index is laid over it). */
    public void setBackGroundAndImage(String[] backgroundNames, String[] imageNames) {
        backgrounds = backgroundNames == null ? new String[0] : backgroundNames;
        images = imageNames == null ? new String[0] : imageNames;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return backgrounds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                FrameLayout page = new FrameLayout(getContext());
                int bg = drawable(backgrounds[position]);
                if (bg != 0) page.setBackgroundResource(bg);
                ImageView iv = new ImageView(getContext());
                int img = position < images.length ? drawable(images[position]) : 0;
                if (img != 0) iv.setImageResource(img);
                page.addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.CENTER));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == backgrounds.length - 1 && finishListener != null) {
                            finishListener.onFinish(IntroView.this);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (backgrounds.length == 0 && finishListener != null) finishListener.onFinish(this);
    }
}
