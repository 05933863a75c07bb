/*
 * Shows one ad image with a close icon in a LinearLayout that the user can drag within its parent
 * and tap. The image's touch listener handles both actions. A move past a 20-pixel threshold
 * shifts the view with offsetLeftAndRight and offsetTopAndBottom. A release without such a move
 * counts as a tap and is forwarded to OnClickAdImgHandler, and with stayOnEdge the release also
 * snaps the view to the nearer side edge. The draggable and stayOnEdge flags come from XML
 * attributes or default to true, and the close icon hides the view with GONE.
 */
package com.cydetia.view.other.ccb.advertisement.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;

/**
 * 浮动广告提示，可以拖动，可以点击，可以关闭。
 */
public class FloatView extends LinearLayout {

    /**
     * 可否拖拽
     */
    private boolean draggable;
    /**
     * 用户移动后，依然粘在屏幕边
     */
    private boolean stayOnEdge;


    //广告图片
    private ImageView srcIv;
    //关闭按钮
    private ImageView closeIv;


    /**
     * Touch point of the last down or up event, in the image's own coordinates; moves are measured
     * against it.
     */
    private int lastPointX;
    private int lastPointY;
    /**
     * Set once a move passes the threshold, so the following up event is not treated as a tap.
     */
    private boolean isMoving;
    private OnClickAdImgHandler onClickAdImgHandler;

    /**
     * 代码中通过 new Class 初始化时使用
     */
    public FloatView(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * 布局编辑器(LayoutInflater) 或者 xml 中定义时使用
     */
    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        //get float_view
        View view = LayoutInflater.from(context).inflate(R.layout.float_view, null);
        addView(view);

        //initial views
        srcIv = (ImageView) view.findViewById(R.id.float_view_src_iv);
        srcIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With dragging turned off, the gesture is still consumed and a release counts as
                // a click on the ad.
                if (!draggable) {
                    if (event.getAction() == MotionEvent.ACTION_UP && onClickAdImgHandler != null) {
                        onClickAdImgHandler.onClickAdImage();
                    }
                    return true;
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                int action = event.getAction();

                // A new gesture resets the reference point and the moving flag.
                if (action == MotionEvent.ACTION_DOWN) {
                    lastPointX = x;
                    lastPointY = y;

                    isMoving = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {


                    int distanceX = Math.abs(lastPointX - x);
                    int distanceY = Math.abs(lastPointY - y);

                    // Moves of 20 px or less on both axes are ignored, so small jitter still
                    // counts as a tap. Each offset is the signed distance: a last x of 100 and a
                    // current x of 130 give +30.
                    if (distanceX > 20 || distanceY > 20) {
                        isMoving = true;

                        int offsetX = 0;
                        int offsetY = 0;

                        if (x > lastPointX) {
                            //move right
                            offsetX += distanceX;
                        } else if (x < lastPointX) {
                            //move left
                            offsetX -= distanceX;
                        }

                        if (y > lastPointY) {
                            //move down
                            offsetY += distanceY;

                        } else if (y < lastPointY) {
                            //move up
                            offsetY -= distanceY;
                        }

                        // Each axis moves only while the view is inside the parent on that axis.
                        // One step can carry it past an edge, after which that axis stops moving
                        // until smoothToEdge pulls it back, if stayOnEdge is set.
                        if (getLeft() >= 0 && getRight() <= getParentWidth()) {
                            offsetLeftAndRight(offsetX);
                        }
                        if (getTop() >= 0 && getBottom() <= getParentHeight()) {
                            offsetTopAndBottom(offsetY);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastPointX = x;
                    lastPointY = y;

                    if (stayOnEdge) {
                        smoothToEdge();
                    }

                    if (!isMoving && onClickAdImgHandler != null) {
                        onClickAdImgHandler.onClickAdImage();
                    }
                }

                // At this point draggable is true, so the gesture is consumed and the later move
                // and up events keep arriving.
                return draggable;
            }
        });

        closeIv = (ImageView) view.findViewById(R.id.float_view_close_iv);
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });


        if (attrs != null) {
            //get custom attrs (draggable, stayOnEdge)
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatView);
            // Indexes 0 and 1 of the FloatView styleable are read as draggable and stayOnEdge,
            // each defaulting to true.
            draggable = typedArray.getBoolean(0, true);
            stayOnEdge = typedArray.getBoolean(1, true);

            //回收
            typedArray.recycle();

        } else {
            draggable = true;
            stayOnEdge = true;
        }
    }


    /**
     * Moves in one step, without animation. The view goes to the left edge when its center is left
     * of the parent's center, otherwise to the right edge, and is then pulled inside vertically.
     * With a parent width of 1080, left 200 and width 200, the center 300 is less than 540, so the
     * view shifts by -200.
     */
    private void smoothToEdge() {
        if (getLeft() + getWidth() * 0.5f < getParentWidth() * 0.5f) {
            if (getLeft() != 0) {
                offsetLeftAndRight(-getLeft());
            }
        } else {
            int distance = (getParentWidth() - getRight());
            if (distance != 0) {
                offsetLeftAndRight(distance);
            }
        }

        if (getTop() < 0) {
            offsetTopAndBottom(-getTop());
        }

        int distance = getParentHeight() - getBottom();
        if (distance < 0) {
            offsetTopAndBottom(distance);
        }
    }


    /**
     * Requires the view to be attached to a ViewGroup parent, since the cast has no fallback.
     */
    private int getParentWidth() {
        return ((ViewGroup) getParent()).getWidth();
    }

    private int getParentHeight() {
        return ((ViewGroup) getParent()).getHeight();
    }


    public void hide() {
        setVisibility(GONE);
       
    }

    public void loadAdImage(String imageUrl) {
        // Blank URLs are skipped, leaving whatever image is already shown.
        if (StringUtil.isBlank(imageUrl)) {
            return;
        }

        ImageLoader.displayImage(imageUrl, srcIv);
    }

    public void setOnClickAdImgHandler(OnClickAdImgHandler onClickAdImgHandler) {
        this.onClickAdImgHandler = onClickAdImgHandler;
    }

    public interface OnClickAdImgHandler {

        void onClickAdImage();
    }
}
