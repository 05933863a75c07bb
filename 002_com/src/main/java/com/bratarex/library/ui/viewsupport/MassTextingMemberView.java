/*
 * Shows a row of member portraits with a member count, sized to fit the panel width. setupPortrait
 * stores the lists and posts a runnable to the portrait panel; when that runs on the UI thread it
 * reads the panel's width, clears the panel and adds as many portrait items as fit, up to the
 * number of user ids. Each item is a RelativeLayout with the portrait image under a mask image and
 * is tagged with its user id. The count text shows the number of user ids.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.bratarex.library.R;
import com.bratarex.library.utils.PortraitUtils;

import java.util.List;

/**
 * 群发短信
 */
public class MassTextingMemberView extends RelativeLayout {
    /** 头像宽高 */
    private static final int PORTRAIT_WIDTH = 35;

    /** 头像之间的间隔 */
    private static final int PORTRAIT_INTERVAL = 10;

    private List<Long> mUserIdList;

    private List<String> mMobileNumberList;

    private LinearLayout mPortraitPanel;

    private TextView memberCountText;

    public MassTextingMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MassTextingMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MassTextingMemberView(Context context) {
        super(context);
        initView();
    }

    /**
     * Work is deferred to the panel's queue; if the width is still 0 when the runnable runs,
     * maxCount is 0 and only the count text changes.
     */
    public void setupPortrait(List<Long> userIdList, List<String> mobileNumberList) {
        mUserIdList = userIdList;
        mMobileNumberList = mobileNumberList;
        mPortraitPanel.post(mSetupPortraitRunnable);
    }

    private void initView() {
        // Inflated without a parent, then added full width and vertically centred; -1 is
        // RelativeLayout.TRUE for the rule.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.obvalin_layout_mass_texting_members, null);
        memberCountText = (TextView) root.findViewById(R.id.mass_texting_member_count);
        mPortraitPanel = (LinearLayout) root.findViewById(R.id.mass_texting_portrait_panel);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(root, params);
    }

    private Runnable mSetupPortraitRunnable = new Runnable() {
        public void run() {
            Context context = getContext();
            mPortraitPanel.removeAllViews();
            int width = mPortraitPanel.getWidth();
            int itemWidth = DipPixUtil.dip2px(context, PORTRAIT_WIDTH);
            // Example at density 2: items of 70 pixels plus 20-pixel gaps in a 650-pixel panel
            // give 650 / 90 = 7 portraits.
            int itemInterval = DipPixUtil.dip2px(context, PORTRAIT_INTERVAL);
            // 面板宽度可容纳的头像数
            int maxCount = width / (itemInterval + itemWidth);
            final LayoutParams portraitParams = new LayoutParams(itemWidth, itemWidth);
            final LinearLayout.LayoutParams leadingLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin puts a gap before every portrait, the first one included.
            portraitParams.setMargins(itemInterval, 0, 0, 0);
            int count = 0;
            int currentCount = 0;
            // A null list gives count 0, so the loop is skipped and the text reads "0".
            if(mUserIdList!=null){
                currentCount = mUserIdList.size();
            }
            count += currentCount;
            // Stops at whichever comes first, the number that fits or the number of user ids.
            for (int i = 0; i < maxCount && i < count; i++) {
                RelativeLayout item = null;
                if (i < mPortraitPanel.getChildCount()) {
                    item = (RelativeLayout) mPortraitPanel.getChildAt(i);
                }
                ImageView portrait = null;
                if (item == null) {
                    item = new RelativeLayout(context);
                    portrait = new ImageView(context);
                    ImageView portraitMask = new ImageView(context);
                    portraitMask.setImageResource(R.drawable.portrait_mask);
                    // The portrait is added first, so the mask draws over it and child 0 is always
                    // the portrait.
                    item.addView(portrait, portraitParams);
                    item.addView(portraitMask, portraitParams);
                } else {
                    portrait = (ImageView) item.getChildAt(0);
                }
                if (i < mUserIdList.size()) {
                    // PortraitUtils loads the user's portrait, with default_portrait passed as its
                    // default resource.
                    PortraitUtils.showPortrait(portrait, mUserIdList.get(i), R.drawable.default_portrait);
                } else {
                    portrait.setImageResource(R.drawable.default_portrait);
                }
                // Items already attached to the panel are not added again.
                if (item.getParent() == null) {
                    mPortraitPanel.addView(item, leadingLayoutParams);
                }
                if (mUserIdList.size() != 0) {
                    // The tag holds this item's user id.
                    item.setTag(mUserIdList.get(i));
                }
            }
            memberCountText.setText(String.valueOf(count));
        }
    };
}
