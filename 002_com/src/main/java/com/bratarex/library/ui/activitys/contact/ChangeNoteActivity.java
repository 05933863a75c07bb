/*
 * Lets the user edit a friend's remark name and, when tagging is enabled, see that friend's tags
 * and open the tag editor. init runs from the findViewById hook. It reads the userId extra and
 * loads the contact. It then fills the name field from the local SocialContact record and the tag
 * line from the tag store. Save shows a progress dialog and asks the social contact manager to
 * update the remark. The outcome arrives as a broadcast in onReceive, which closes the dialog and,
 * on success, reloads the name and finishes the screen. Tag broadcasts re-run refreshLable so the
 * tag line follows edits made in TagActivity.
 */
package com.bratarex.library.ui.activitys.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.tags.TagActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.ClearEditText;

import java.util.List;

/**
 * 类描述：修改备注和标签页
 */
public class ChangeNoteActivity extends BaseActivity implements View.OnClickListener {

    private TContact contact;
    private ClearEditText nameEdit;
    /**
     * Comma-joined tag names built by refreshLable, or null when the contact has no tags, which
     * leaves the tag line empty.
     */
    private StringBuffer tagNames;
    private TextView userTagText;
    /**
     * Taken from the "userId" extra, 0 when absent. It is passed to TagActivity and used for both
     * the remark lookup and the remark update.
     */
    private long userId;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // rl_tag is hidden when tagging is disabled, so this branch only runs when tags are on.
        if (i == R.id.rl_tag) {
            Intent intent = new Intent(ChangeNoteActivity.this, TagActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    private void init() {
        userId = getIntent().getLongExtra("userId", 0);
        // Reads the same extra as userId. When no contact comes back, neither the remark name nor
        // the tag line is filled in.
        contact = Contacts.inst().get_contact_detail(getIntent().getLongExtra("userId", 0));
        nameEdit = ((ClearEditText) findViewById(R.id.change_name_edit));
        // userTagText is only bound when tagging is enabled; refreshLable checks the same flag
        // first, so it never reaches the unbound view.
        if (!SDKProfile.inst().isTagEnabled()) {
            findViewById(R.id.rl_tag).setVisibility(View.GONE);
        } else {
            userTagText = ((TextView) findViewById(R.id.tv_user_tag));
        }

        if (contact != null) {
            showRemarkName();
            refreshLable();
        }
    }

    private void showRemarkName() {
        // The remark comes from the local SocialContact record for userId, not from the TContact,
        // and the cursor is placed after its last character.
        SocialContact sc = SocialContactDAO.get(null, userId);
        if (sc != null && !TextUtils.isEmpty(sc.remarkName)) {
            nameEdit.setText(sc.remarkName);
            nameEdit.setSelection(sc.remarkName.length());
        } else {
            // A missing record or an empty remark both give an empty field.
            nameEdit.setText("");
        }
    }

    /**
     * 刷新标签列表
     */
    private void refreshLable() {
        if (!SDKProfile.inst().isTagEnabled() || contact == null) {
            return;
        }
        // Example: tags "work" and "family" build "work,family,", and deleteCharAt removes the
        // trailing comma to leave "work,family".
        tagNames = new StringBuffer();
        List<RCSTag> tags = Tags.inst().getTagsByUid(contact.getUserId());
        if (tags != null && tags.size() > 0) {
            for (RCSTag tag : tags) {
                tagNames.append(tag.tagName).append(",");
            }
            tagNames.deleteCharAt(tagNames.length() - 1);
        } else {
            tagNames = null;
        }
        userTagText.setText(tagNames);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_note_and_label;
    }

    @Override
    protected void findViewById() {
      init();
    }

    @Override
    protected void initTitle(NavBarLayout nb) {
        nb.setHomeAsUp(this);
        nb.setTitle(R.string.memo_info);

        nb.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // menu_one is the Save item created in onCreateOptionsMenu. The text is trimmed
                // before sending, so "  Ann " is saved as "Ann". The progress dialog stays up
                // until a broadcast reaches onReceive.
                if (item.getItemId() == R.id.menu_one) {
                    hideSoftKeyBoard();
                    showProgressDialog(0, 0, true, false,null );
                    RCSAppContext.getInstance().getSocialContactManager().updateFriendRemarkName(userId, nameEdit.getText().toString().trim());
                    return true;
                  }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenuItem = new NavBarMenu();
                navBarMenuItem.addItem(R.id.menu_one, 0, R.string.save, true, 1);
                return navBarMenuItem;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
    }

    @Override
    protected void initDate(Bundle args) {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These action strings must match the ones compared in onReceive, or those branches never
        // run.
        filter.addAction("NOTIFY_UPDATA_LABEL");
        filter.addAction("NOTIFY_TAG_CREATED");
        filter.addAction("NOTIFY_TAG_LIST_REFRESH");
        filter.addAction("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle obj) {
        // Runs for every registered action, so a tag broadcast also closes a pending save dialog.
        dismissProgressDialog();
        if ("NOTIFY_UPDATA_LABEL".equals(action)) {
            // 1048579 is the only result code this screen handles as success. The contact is
            // fetched again before the tag line is rebuilt.
            if (resultCode == 1048579) {
                contact = Contacts.inst().get_contact_detail(getIntent().getLongExtra("userId", 0));
                refreshLable();
                if (userTagText != null) {
                    userTagText.setText(tagNames);
                }
            }
        } else if ("NOTIFY_TAG_CREATED".equals(action)) {
            if (resultCode == 1048579) {
                refreshLable();
            }
        } else if ("NOTIFY_TAG_LIST_REFRESH".equals(action)) {
            if (resultCode == 1048579) {
                refreshLable();
            } else {
                // Any code other than 1048579 for a tag-list refresh shows the save-failed toast.
                Toast.makeText(this, this.getString(R.string.obvalin_str_save_failed), Toast.LENGTH_SHORT).show();
            }
        } else if("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI".equals(action)){
            if(resultCode == 1048579) {
                // On success the stored remark is shown again, and the screen closes.
                showRemarkName();
                finish();
            } else {
                Toast.makeText(this, this.getString(R.string.obvalin_str_save_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Uses nameEdit, so it depends on init having bound the field first.
     */
    private void hideSoftKeyBoard() {
        //隐藏键盘
        InputMethodUtil.hideInputMethod(nameEdit);
    }

}
