/*
 * Shows every tag as a toggleable chip in a FlowLayout and lets the user change which tags belong
 * to the user from the "userId" extra. Chips for tags that user already has start active. Each tap
 * flips the tag in or out of changedTags, and Save is enabled while that list is nonempty. New
 * tags come back from AddTagActivity and are added as active chips. Save turns changedTags into
 * TagOperate entries for Tags.operateTagMembers, then broadcast replies close the screen, reload
 * the chips or show failure toasts.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.TagOperate;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.tag.FlowLayout;
import com.bratarex.library.ui.viewsupport.tag.TagItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTVAddTag;
    private LinearLayout noTagLayout;


    /**
     * Request code for AddTagActivity, matched in onActivityResult.
     */
    private final int ADD_TAG = 10000;
    /**
     * One TagItem per chip name; lookups by text stop one name from getting two chips.
     */
    private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
    private FlowLayout lablesView;

    /**
     * Tags whose chip state differs from the starting state; tapping a chip twice removes its
     * entry again.
     */
    private List<RCSTag> changedTags = new ArrayList<RCSTag>();
    /**
     * Tags the user had when the screen opened; they set the starting chip state and choose each
     * operation code.
     */
    private List<RCSTag> mUTags = new ArrayList<RCSTag>();

    private long userId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_tag) {
            Intent intent = new Intent(this, AddTagActivity.class);
            startActivityForResult(intent, ADD_TAG);
        }
    }

    /**
     * Builds one TagOperate per changed tag. Example: the user had tag A (tagId 5) and tapped it
     * off, so A is in mUTags and gets operate 2; tapping on tag B (tagId 7), which the user
     * lacked, gives 1; a tag with tagId 0 or less gives 3. The mUTags.contains check depends on
     * RCSTag equality.
     */
    private List<TagOperate> getTagOperate(List<RCSTag> tags) {
        List<TagOperate> operates = new ArrayList<TagOperate>();
        TagOperate operate = null;
        for (RCSTag tag : tags) {
            operate = new TagOperate();
            //标签ID，新建的标签为0
            operate.setTagId(tag.tagId);
            //标签名称
            operate.setTagName(tag.tagName);
            //1是新增，2是删除
            if (tag.tagId > 0) {
                operate.setOperate(mUTags.contains(tag) ? 2 : 1);
            } else {
                operate.setOperate(3);
            }
            //用户ID
            operate.setUserId(userId);
            operates.add(operate);
        }
        return operates;
    }

    private void init() {
        // Defaults to 0 when no "userId" extra is passed.
        userId = getIntent().getLongExtra("userId", 0);

        lablesView = (FlowLayout) findViewById(R.id.all_tags);
        noTagLayout = (LinearLayout) findViewById(R.id.ll_no_tag);
        mTVAddTag = (TextView) findViewById(R.id.tv_add_tag);
        mTVAddTag.setOnClickListener(this);
        initTag();
    }

    private void initTag() {
        //获取该用户已有的标签
        mUTags = Tags.inst().getTagsByUid(userId);
        Tags.inst().load_tags(new Tags.LoadTagResult() {
            @Override
            public void onTagList(List<RCSTag> tags) {
                for (final RCSTag tag : tags) {
                    //标签名称
                    Trace.T(tag.tagName);
                    // Blank names are skipped and not counted by the isEmpty check below.
                    if (tag.tagName.trim().equals("")) {
                        continue;
                    }
                    // addText skips names already in mAddTags, so running initTag again after a
                    // tag is created adds only the new chips.
                    addText(lablesView, tag, true, mUTags.contains(tag));
                }
                if (mAddTags.isEmpty()) {
                    noTagLayout.setVisibility(View.VISIBLE);
                } else {
                    noTagLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    protected int idxTextTag(String tagText) {
        int cnt = mAddTags.size();
        for (int i = 0; i < cnt; i++) {
            if (tagText.equals(mAddTags.get(i).tagText)) {
                return i;
            }
        }
        return -1;
    }

    private void addText(ViewGroup tagsViews, final RCSTag tag, boolean tagCustomEdit, boolean isChecked) {
        if (TextUtils.isEmpty(tag.tagName)) {
            return;
        }
        if (tag.tagName.trim().equals("")) {
            return;
        }
        // A name that is already shown keeps its existing chip; only its TagItem fields change,
        // and no view or listener is added.
        int idx = idxTextTag(tag.tagName);
        if (idx >= 0) {
            TagItem item = mAddTags.get(idx);
            item.tagCustomEdit = false;
            item.idx = idx;
            return;
        }
        final TagItem item = new TagItem();
        item.tagText = tag.tagName;
        item.tagCustomEdit = tagCustomEdit;
        // New items keep the -1 returned by the failed lookup.
        item.idx = idx;
        mAddTags.add(item);

        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.obvalin_addtag_text, tagsViews, false);
        view.setActivated(isChecked);
        if (isChecked) {
            view.setTextColor(getResources().getColor(R.color.main_bottom_text_color_s));
        }


        item.mView = view;
        view.setText(tag.tagName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the chip's activated state and color, then toggles the tag in
                // changedTags.
                v.setActivated(!v.isActivated());
                ((TextView) v).setTextColor(v.isActivated() ? getResources().getColor(R.color.main_bottom_text_color_s) :
                        getResources().getColor(R.color.black));

                if (changedTags.contains(tag)) {//如果已经存在改变的标签集合中，则删除
                    // Removes every entry equal to this tag by RCSTag equality, so no repeated
                    // entry is left behind.
                    for (Iterator<RCSTag> iterator = changedTags.iterator(); iterator.hasNext(); ) {
                        RCSTag next = iterator.next();
                        if (next.equals(tag)) {
                            iterator.remove();
                        }
                    }
                } else {
                    changedTags.add(tag);
                }
                refreshSaveBtn();
            }
        });


        // Inserts before the current last child so that child stays at the end; with no children
        // the index is -1, which appends.
        tagsViews.addView(view, tagsViews.getChildCount() - 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving AddTagActivity without choosing gives no data, so nothing changes; resultCode is
        // not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ADD_TAG:
                RCSTag tag = data.getParcelableExtra("tag");
                boolean isExist = false;
                // Compares names, since a tag returned from AddTagActivity may not be the same
                // object as a loaded one.
                for (TagItem item : mAddTags) {
                    if (item.tagText.equals(tag.tagName)) {
                        isExist = true;
                        break;
                    }
                }
                boolean isAddSuccess = false;
                if (isExist) {
                    TextView textView;
                    int size = lablesView.getChildCount();
                    // Every child is read as a TextView; each chip whose text matches is
                    // activated, and the tag is recorded once in changedTags.
                    for (int i = 0; i < size; i++) {
                        textView = (TextView) lablesView.getChildAt(i);
                        if (textView.getText().toString().equals(tag.tagName)) {
                            isAddSuccess = true;
                            textView.setActivated(true);
                            textView.setTextColor(getResources().getColor(R.color.main_bottom_text_color_s));
                            if (!changedTags.contains(tag)) {
                                changedTags.add(tag);
                            }
                        }
                    }

                    // When the name is in mAddTags but no chip text matches, addText only updates
                    // the existing item, so the tag is recorded without a new chip.
                    if (!isAddSuccess) {
                        addText(lablesView, tag, true, true);
                        changedTags.add(tag);
                    }
                } else {
                    // An unknown name becomes a new chip that starts active and is recorded as a
                    // change; with a tagId of 0 or less it later yields operate 3.
                    addText(lablesView, tag, true, true);
                    changedTags.add(tag);
                }
                // Hides the empty-state layout once any chip exists.
                if (!mAddTags.isEmpty()) {
                    noTagLayout.setVisibility(View.GONE);
                }
                refreshSaveBtn();
                break;
            default:
                break;
        }

    }

    private void refreshSaveBtn() {
        // Save is enabled only while at least one change is pending.
        if (changedTags.isEmpty()) {
            setRightBtnClickAble(false);
        } else {
            setRightBtnClickAble(true);
        }
    }

    private void setRightBtnClickAble(boolean hasChanged) {
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(hasChanged);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_tag;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.tag);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu itemMenus = new NavBarMenu();
                itemMenus.addItem(R.id.menu_one, 0, R.string.save, true, 1);
                return itemMenus;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    showProgressDialog(0, 0, true, false, null);
                    // Sends all pending changes in one call; the broadcast replies in onReceive
                    // dismiss the progress dialog.
                    Tags.inst().operateTagMembers(getTagOperate(changedTags));
                    return true;
                }
                return false;
            }
        });
        // changedTags is still empty here, so Save starts disabled.
        refreshSaveBtn();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_UPDATA_LABEL");
        filter.addAction("NOTIFY_TAG_CREATED");
        filter.addAction("NOTIFY_TAG_LIST_REFRESH");
        // 设置广播过滤器
    }

    @Override
    public void onReceive(String action, int result, Bundle data) {
        if ("NOTIFY_UPDATA_LABEL".equals(action)) {// 修改标签回调
            dismissProgressDialog();
            // Label updates show the modify-failed toast only for result 1048580; any other result
            // just closes the dialog.
            if (result == 1048579) {
            } else if (result == 1048580) {
                Toast.makeText(this, getString(R.string.obvalin_str_modify_failed), Toast.LENGTH_SHORT).show();
            }
        } else if ("NOTIFY_TAG_CREATED".equals(action)) {// 添加标签
            dismissProgressDialog();
            if (result == 1048579) {
                // After a tag is created the chips are reloaded; existing names are kept and only
                // new ones are added.
                initTag();
            } else {
                Toast.makeText(this, getString(R.string.obvalin_str_add_failed), Toast.LENGTH_SHORT).show();
            }
        } else if ("NOTIFY_TAG_LIST_REFRESH".equals(action)) {
            dismissProgressDialog();
            // A refresh broadcast with 1048579 closes the screen; any other result keeps it open
            // and shows a toast.
            if (result == 1048579) {
                finish();
            } else {
                Toast.makeText(this, getString(R.string.obvalin_str_modify_group_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
