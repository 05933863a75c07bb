/*
 * Lets the user create a tag or edit an existing one, holding the tag name and member ids on
 * screen until Save sends them to the Tags service. The working member set is the shared
 * TagMemberManager.members list, which the launching screen fills before starting this activity.
 * The optional "tag" extra read in initDate selects edit mode; without it the screen is in create
 * mode. In edit mode, updateOperates diffs that list against the tag manager's stored members into
 * tagOps, and commitTag either sends tagOps directly or renames first and lets onReceive send
 * tagOps once NOTIFY_TAG_UPDATE reports success.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.TagOperate;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签名称设置与修改
 * 
 */
public class TagDetailInfoActivity extends BaseActivity implements View.OnClickListener, OnAddClickListener {
    /**
     * Request code used when opening TagMemberActivity; onActivityResult matches it to refresh the
     * member count and the member grid.
     */
    public final static int TAG_MEMBER_REFRESH = 10000;

    private TagMembersManageFragment mTagMembersManageFragment;
    private RelativeLayout tagNameLayout; // 存放编辑好的群名
    private EditText tagNameEdit; // 编辑群名
    private TextView tagNameText; // 显示群名
    private TextView numCountText; // 显示群人数
    /**
     * Null in create mode until a NOTIFY_TAG_CREATED success builds one; most branches here choose
     * create or edit behaviour by testing it.
     */
    private RCSTag mRCStag;
    /**
     * Server id of the tag, taken from the extra or from the creation broadcast and stamped on
     * every TagOperate built by updateOperates.
     */
    private long tagId;
    /**
     * Name the tag had when loaded or last renamed; the text watcher and backNotice compare the
     * trimmed edit text with it to detect an edit. Stays null in create mode.
     */
    private String tagName;
    /**
     * Pending member changes produced by updateOperates; empty means the shared list matches the
     * stored members.
     */
    private List<TagOperate> tagOps = new ArrayList<TagOperate>();

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_tag_detail_info;
    }

    @Override
    protected void findViewById() {
        // The watcher also runs for the setText calls in initDate and onReceive; because tagName
        // is assigned before those calls, an unchanged name with no tagOps leaves Save disabled.
        tagNameEdit = (EditText) findViewById(R.id.et_tag_name);
        tagNameEdit.addTextChangedListener(textListener);
        // Member grid fragment; this activity receives its add clicks through onAddClick.
        mTagMembersManageFragment = (TagMembersManageFragment) findFaragment(R.id.tag_card_members);

        findViewById(R.id.tag_card_all_menber).setOnClickListener(this);
        tagNameLayout = (RelativeLayout) findViewById(R.id.tag_card_name_panel);
        tagNameLayout.setOnClickListener(this);
        numCountText = (TextView) findViewById(R.id.tv_all_member_count);
        tagNameText = (TextView) findViewById(R.id.tv_tag_name);
        mTagMembersManageFragment.setAddClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        // Title and initial Save state depend on mRCStag, so they reflect edit mode only if
        // initDate has already set it when this runs.
        navBarLayout.setTitle(mRCStag == null ? R.string.tag_edit : R.string.tag_detail);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Only the Save item is consumed; every other item returns false.
                if (item.getItemId() == R.id.menu_one) { // Save
                    commitTag();
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu paramNavBarMenu) {

            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu paramNavBarMenu = new NavBarMenu();
                // Single Save item with id menu_one, the item that setSaveClickable enables and
                // disables.
                paramNavBarMenu.addItem(R.id.menu_one, 0, R.string.save, true, 1);
                return paramNavBarMenu;
            }
        });
        // The toolbar back arrow goes through the same save prompt as the hardware back key.
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                TagDetailInfoActivity.this.backNotice();
            }
        });
        // 新建标签时保存可点击，编辑标签时默认不可点击
        setSaveClickable(mRCStag == null);
    }

    @Override
    protected void initDate(Bundle save) {
        // Tag arrives as a Parcelable under "tag"; TagGroupActivity omits it when starting a new
        // tag.
        mRCStag = getIntent().getParcelableExtra("tag");
        if (mRCStag != null){
            tagId = mRCStag.tagId;
            mTagMembersManageFragment.setTag(mRCStag);
        }

        // Count comes from the shared list, e.g. three preselected contacts show the label
        // followed by "(3)".
        numCountText.setText(getString(R.string.all_tag_member) + "(" + TagMemberManager.members.size() + ")");

        if (mRCStag != null) {
            tagName = mRCStag.tagName;
            tagNameText.setText(mRCStag.tagName);
            tagNameEdit.setText(mRCStag.tagName);
        } else {
            tagNameText.setText(R.string.click_set_tag_name);
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

        // Only creation and update results are routed to onReceive on this screen.
        filter.addAction("NOTIFY_TAG_CREATED");
        filter.addAction("NOTIFY_TAG_UPDATE");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle intent) {
        // Only resultCode 1048579 takes the creation path. Any other creation result code shows
        // an error.
        if (action.equals("NOTIFY_TAG_CREATED") && resultCode == 1048579) {
            // Closes the progress dialog opened in commitTag.
            dismissProgressDialog();
            // The new tag's id comes only from the broadcast, since create_tag was sent without
            // one.
            tagId = intent.getLong("tag_id");
            String name = intent.getString("tag_name");
            tagNameLayout.setVisibility(View.VISIBLE);
            tagNameEdit.setVisibility(View.GONE);
            tagNameText.setText(name);
            tagNameEdit.setText(name);

            // Builds a local tag so the member fragment is pointed at the new tag before the
            // activity finishes.
            mRCStag=new RCSTag();
            mRCStag.tagName=name;
            mRCStag.tagId=tagId;
             //更新标签成员Fragment
            mTagMembersManageFragment.setTag(mRCStag);
            ToastUtils.showLongToast(this, R.string.tag_create_success);
            finish();

        }else if (action.equals("NOTIFY_TAG_CREATED")) {
            // Every other creation result code reuses the tag_exist text in the warning dialog.
            dismissProgressDialog();
            DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.tag_exist), getString(R.string.common_ok), "", 0, null);
        }else if (action.equals("NOTIFY_TAG_UPDATE")) {
            dismissProgressDialog();
            // Rename succeeded; local state is updated only if the broadcast is for this screen's
            // tag.
            if (resultCode==1048579) {
                long id = intent.getLong("tag_id");
                String name = intent.getString("tag_name");
                // A broadcast for another tag id returns here, leaving the screen open and tagOps
                // unsent.
                if (mRCStag!=null && mRCStag.tagId == id) {  //更新本地数据
                    mRCStag.tagName=name;
                    tagName=name;
                    mTagMembersManageFragment.setTag(mRCStag);
                    tagNameLayout.setVisibility(View.VISIBLE);
                    tagNameEdit.setVisibility(View.GONE);
                    tagNameEdit.setText(name);
                    tagNameText.setText(name);
                } else {
                    return;
                }
                // With pending member changes the ops are sent next; this handler does not finish
                // the activity after sending them.
                if(tagOps.isEmpty()) { //没有修改成员，所以直接返回
                    finish();
                    return;
                }
                Tags.inst().operateTagMembers(tagOps);//修改成员
            } else {
                // A failed rename shows the same tag_exist warning as a failed creation.
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.tag_exist), getString(R.string.common_ok), "", 0, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tag_card_all_menber) {
            // Passes the current tag, which is null in create mode.
            Intent intent = new Intent(TagDetailInfoActivity.this, TagMemberActivity.class);
            intent.putExtra("tag", mRCStag);
            startActivityForResult(intent, TAG_MEMBER_REFRESH);

        } else if (i == R.id.tag_card_name_panel) {
            // Swaps the name label for the edit field; the success branches in onReceive swap them
            // back.
            tagNameLayout.setVisibility(View.GONE);
            tagNameEdit.setVisibility(View.VISIBLE);
            if (mRCStag != null)
                tagNameEdit.setText(mRCStag.tagName.trim());
            // Focus moves to the field so the user can type at once.
            tagNameEdit.requestFocus();

        }
    }

    /**
     * In create mode the trimmed name must be non-empty and the shared list must hold at least one
     * member; create_tag then sends both and the reply arrives as NOTIFY_TAG_CREATED.
     */
    private void commitTag() {
        if (mRCStag == null) { //创建标签
            if (!checkTagInfo()) {
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.tag_name_null), getString(R.string.common_ok), "", 0, null);
                return;
            }

            if (TagMemberManager.members.isEmpty()) {
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.no_select_contacts), getString(R.string.common_ok), "", 0, null);
                return;
            }

            // The keyboard is hidden before the progress dialog appears; onReceive dismisses the
            // dialog when the result arrives.
            hideSoftKeyBoard();
            showProgressDialog(0, 0,true,false, null);
            //创建标签
            Tags.inst().create_tag(tagNameEdit.getText().toString().trim(), TagMemberManager.members);

        } else {
            // Edit mode checks only the name; an empty member change list is allowed.
            String newName = tagNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.tag_name_null), getString(R.string.common_ok), "", 0, null);
                return;
            }

            showProgressDialog(0, 0,true, false, null);
            // Rename and member changes are chained: when the name changed, only the rename is
            // sent here and the success broadcast triggers operateTagMembers, so tagOps is sent
            // once.
            if(newName.equals(tagName)) // 标签名未修改
                Tags.inst().operateTagMembers(tagOps);
            else
                Tags.inst().modifyTagName(mRCStag.tagId, newName);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Does nothing if the navigation bar has no menu_one item yet.
     */
    private void setSaveClickable(boolean isClickable) {
        if (navBarLayout.getMenuItem(R.id.menu_one) != null)
            navBarLayout.getMenuItem(R.id.menu_one).setEnable(isClickable);
    }

    /**
     * Save is enabled when the trimmed text differs from tagName, which is always the case while
     * tagName is null, or when tagOps is non-empty. Example: tag "Work" with no member changes
     * disables Save; typing "Work2" enables it.
     */
    private TextWatcher textListener = new TextWatcher() {
        private String beforeStr;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int num, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable str) {
            if (tagName != null && tagName.equals(str.toString().trim())) {
                if (!tagOps.isEmpty()) { // 有修改
                    setSaveClickable(true);
                } else {
                    setSaveClickable(false);
                }
            } else { // 修改了标签名
                setSaveClickable(true);
            }
        }
    };

    /**
     * Whitespace-only input counts as empty because the text is trimmed first.
     */
    private boolean checkTagInfo() {
        String newName = tagNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(newName)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a data intent skips everything, including the tagOps recompute.
        if (data == null)
            return;
        // Other request codes skip the count refresh but still recompute tagOps.
        if (requestCode == TAG_MEMBER_REFRESH) {

            numCountText.setText(getString(R.string.all_tag_member) + "(" + TagMemberManager.members.size() + ")");
            mTagMembersManageFragment.initAdapter(true);

        }
        // Save is only ever enabled here, never disabled, even when the recompute yields no
        // changes.
        updateOperates(); // 更新tagOps
        if(!tagOps.isEmpty())
            setSaveClickable(true);
    }

    /***
     * 获取所有操作人员 tagOps(用于暂存成员变化操作)
     */
    private void updateOperates() {
        // Cleared first so each recompute reflects only the current difference.
        tagOps.clear();
       
        // Adds are the shared list minus the stored members; in create mode nothing is removed, so
        // every id becomes an add. Example: stored {1,2}, list {2,3} gives add 3 and remove 1.
        List<Long> addIds = new ArrayList<Long>();// 要添加成员
        addIds.addAll(TagMemberManager.members);
        if (mRCStag != null)
            addIds.removeAll(RCSAppContext.getInstance().getTagManager().getTagMembersIds(mRCStag.tagId));
        for (Long memberid : addIds) {
            TagOperate tagOperate = new TagOperate();
            tagOperate.setTagId(tagId);
            tagOperate.setOperate(1); // 添加
            tagOperate.setUserId(memberid);
            tagOperate.setTagName(tagName);
            tagOps.add(tagOperate);
        }

        // Removes are the stored members minus the shared list; always empty in create mode.
        List<Long> remAddIds = new ArrayList<Long>(); // 要删除成员
        if (mRCStag != null)
            remAddIds.addAll(RCSAppContext.getInstance().getTagManager().getTagMembersIds(mRCStag.tagId));
        remAddIds.removeAll(TagMemberManager.members);

        for (Long memberid : remAddIds) {
            TagOperate tagOperate = new TagOperate();
            tagOperate.setTagId(tagId);
            tagOperate.setOperate(2); // 删除
            tagOperate.setUserId(memberid);
            tagOperate.setTagName(tagName);
            tagOps.add(tagOperate);
        }
    }

    @Override
    public void onBackPressed() {
        backNotice();
    }

    /***
     * 返回时提示是否保存
     */
    private void backNotice() {
        // Leaves silently only in edit mode with an unchanged trimmed name and no pending member
        // changes; create mode always shows the prompt.
        if (mRCStag != null && tagNameEdit.getText().toString().trim().equals(tagName) && tagOps.size() == 0) {
            hideSoftKeyBoard();
            finish();
            return;
        }
        // Message asks for a name when the field is empty and otherwise asks to save; the OK label
        // reads tag_setting only in create mode with an empty name.
        DialogFactory.createWarningDialog(this, 0, null,
                getString((TextUtils.isEmpty(tagNameEdit.getText().toString().trim())) ? R.string.need_tag_name : R.string.save_edit),
                getString(mRCStag == null && TextUtils.isEmpty(tagNameEdit.getText().toString().trim()) ? R.string.tag_setting : R.string.general_save),
                getString(R.string.tag_no_save), 0, new DialogFactory.WarningDialogListener() {
                    @Override
                    public void onWarningDialogOK(int param) {
                        if (mRCStag == null) { // 新建标签
                            if (TextUtils.isEmpty(tagNameEdit.getText().toString().trim())) {// 没有填写标签名
                                // New tag without a name: OK opens the name field instead of
                                // saving.
                                tagNameLayout.setVisibility(View.GONE);
                                tagNameEdit.setVisibility(View.VISIBLE);
                            } else {
                                // Goes through commitTag, so its member check and progress dialog
                                // apply on this path.
                                commitTag();
                            }
                        } else {
                            // Edit mode: OK runs commitTag, which still rejects an empty name.
                            commitTag();
                        }
                    }

                    @Override
                    public void onWarningDialogMiddle(int p) {
                    }

                    @Override
                    public void onWarningDialogCancel(int p) {
                        // Cancel discards the edits and finishes without sending anything.
                        finish();
                    }
                });
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) tagNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so it applies to this activity's window.
        imm.hideSoftInputFromWindow(tagNameEdit.getWindowToken(), 0);
    }

    @Override
    public void onAddClick() {
        // Stored members are passed as non-cancelable so the selector keeps them selected; this
        // reads mRCStag.tagId and so depends on a tag being set.
        List<Long> ids = RCSAppContext.getInstance().getTagManager().getTagMembersIds(mRCStag.tagId);
        new MultiSelectorWrapper<Long, Object>().setDataProvider(new FriendDataProvider())
                .setNonCancelableList(ids)
                .startActivity(this, new BaseSelector.ISelectResult<Long>() {
                    @Override
                    public void onSingleSelected(Long item) {
                    }
                    @Override
                    public void onMultiSelected(List<Long> selected, List<Long> notSelect) {
                        // Picked ids are appended to the shared list and the grid is rebuilt from
                        // it.
                        TagMemberManager.members.addAll(selected);
                        numCountText.setText(getString(R.string.all_tag_member) + "(" + TagMemberManager.members.size() + ")");
                        mTagMembersManageFragment.initAdapter(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
