/*
 * Builds a horizontally scrolling strip of call participant tiles, each inflated from a layout,
 * sized to a quarter of the screen width and tagged with a user tag. Callers set the name/state
 * display flag first, then add tiles. Later they find, update or remove a tile by that tag. Names
 * and portraits come from the contact store by contact id.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.utils.PortraitUtils;

public class CallUserGridView extends HorizontalScrollView {

    private static final int CHILDREN_PER_LINE = 4;
    private static final int CHILDREN_SPACE = 10;

    private Context         context;
    /**
     * Single horizontal row inside the scroll view that holds every tile; all lookups search only
     * this row.
     */
    private LinearLayout    linearLayout;

    private int             portraitSize;
    /**
     * Read when a tile is built or updated, so it must be set before addChild for new tiles to
     * show name and state.
     */
    private boolean         enableTitle;

    @SuppressWarnings("unused")
    public CallUserGridView(Context context) {
        super(context);
        init(context);
    }

    public CallUserGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // ////////////////////////////////////////////////////////////////////
    // private method
    private void init(Context context) {
        this.context = context;
        linearLayout = new LinearLayout(context);

        LayoutParams params = new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView accepts one direct child, so tiles go into this row rather than
        // into the scroll view itself.
        addView(linearLayout);
    }

    // support function
    public int dip2pix(int dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 30 dip at density 3.0
        // gives 90.5, then 90.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public void setChildPortraitSize(int dip) {
        portraitSize = dip;
    }

    public void enableShowState(boolean show) {
        this.enableTitle = show;
    }

    ///////////////////////////////////////////////////////////////////////
    // public method
    public void addChild(long userTag, long contactId) {
        addChild(userTag, contactId, null);
    }

    public void addChild(long userTag, long contactId, String state) {
        // Integer division fits four tiles per screen width, e.g. a 1080 px screen gives (1080 -
        // 6) / 4 = 268 px. The extra height below the square portrait leaves room for the text
        // rows.
        int childMaxWidth = (getScreenWidth() - 6) / CHILDREN_PER_LINE;
        int childMaxHeight = childMaxWidth;

        View rootView = LayoutInflater.from(context).inflate(R.layout.rc_voip_user_info, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childMaxWidth,
                    childMaxHeight+dip2pix(30));
        params.setMargins(0,0,2,0);
        rootView.setLayoutParams(params);
        // The tag is stored as a boxed Long; findViewWithTag compares with equals, so a later long
        // id finds the tile by value.
        rootView.setTag(userTag);

        // init layout parameter
        View portraitLayout = rootView.findViewById(R.id.rc_user_portrait_layout);
        // Keeps the portrait area square at the tile width.
        LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(childMaxWidth, childMaxWidth);

        portraitLayout.setLayoutParams(portraitParams);

        final ImageView portraitView = (ImageView) rootView.findViewById(R.id.rc_user_portrait);
        final TextView  titleView = (TextView) rootView.findViewById(R.id.rc_user_name);

        titleView.setVisibility(enableTitle ? VISIBLE : GONE);
        final TextView stateView = (TextView) rootView.findViewById(R.id.rc_voip_member_state);
        stateView.setVisibility(enableTitle ? VISIBLE : GONE);

        // The state line shows only when state display is enabled and a state string is given;
        // otherwise it stays hidden.
        if(state != null)
            stateView.setText(state);
        else
            stateView.setVisibility(GONE);

        TContact contact = Contacts.inst().get_contact_detail(contactId);
        // When no contact is found, the tile keeps the layout's default name and portrait.
        if(contact != null) {
            titleView.setText(contact.getDisplayName());
            setContactPortrait(portraitView, contact, R.drawable.default_portrait);
        }

        linearLayout.addView(rootView);
    }

    void setContactPortrait(ImageView view, TContact contact, int defaultDrawbleId){
        PortraitUtils.showPortrait(view, contact.getUserId(), defaultDrawbleId);
    }

    /**
     * Does nothing when no tile has this tag.
     */
    public void removeChild(long id) {
        LinearLayout rootView = (LinearLayout) linearLayout.findViewWithTag(id);
        if(rootView != null)
            linearLayout.removeView(rootView);
    }

    /**
     * Find child by userTag
     *
     * @param id
     */
    public View findChildById(long id) {
        LinearLayout rootView = (LinearLayout) linearLayout.findViewWithTag(id);
        return rootView;
    }

    public void updateChildInfo(long id, long contactId) {
        LinearLayout rootView = (LinearLayout) linearLayout.findViewWithTag(id);
        if(rootView != null) {
            // Takes the tile's first and second children as the portrait and name views by
            // position.
            final ImageView portraitView = (ImageView) rootView.getChildAt(0);
            TContact contact = Contacts.inst().get_contact_detail(contactId);
            if(contact != null) {
                if(enableTitle) {
                    final TextView titleView = (TextView) rootView.getChildAt(1);
                    titleView.setText(contact.getDisplayName());
                }
                setContactPortrait(portraitView, contact, R.drawable.default_portrait);
            }
        }
    }

    /**
     * Changes only the text; visibility is left as it is and is toggled by the boolean overload
     * below.
     */
    public void updateChildState(long id, String state) {
        LinearLayout rootView = (LinearLayout) linearLayout.findViewWithTag(id);
        if(rootView != null) {
            final TextView stateView = (TextView) rootView.findViewById(R.id.rc_voip_member_state);
            stateView.setText(state);
        }
    }

    public void updateChildState(long id, boolean isShow) {
        LinearLayout rootView = (LinearLayout) linearLayout.findViewWithTag(id);
        if(rootView != null) {
            final TextView stateView = (TextView) rootView.findViewById(R.id.rc_voip_member_state);
            stateView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }
}
