/*
 * Lets the user pick or type one tag name and returns it to the calling screen as an RCSTag in
 * extra "tag" with RESULT_OK. Tags are loaded into allList, and each edit of tagEdit refilters
 * them into tagList, which the TagAdapter shows. Tapping a match and pressing Save both end in
 * saveTag. Save reuses a loaded RCSTag whose name equals the trimmed input exactly, and otherwise
 * builds a new one holding only the name. After any edit, leaving through back or home asks for
 * confirmation first.
 */
package com.bratarex.library.ui.activitys.tags;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.tag.TagAdapter;
import com.bratarex.library.ui.viewsupport.tag.TagItem;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity {

    private EditText tagEdit;

    private ListView tagListView;

    /**
     * Set to true by the first text change and not reset afterwards; it enables Save and makes
     * back and home ask before leaving.
     */
    private boolean isEditBoolean;

    private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
    private TagAdapter tagAdapter;

    /**
     * Every tag delivered by load_tags; filtering reads from this list and never changes it.
     */
    private List<RCSTag> allList = new ArrayList<RCSTag>();
    /**
     * Filtered matches; the adapter wraps this same list object, so clearing and refilling it and
     * then calling notifyDataSetChanged updates the rows, and item clicks index into it by
     * position.
     */
    private List<RCSTag> tagList = new ArrayList<RCSTag>();

    /**
     * Caps the input length and drives live filtering; beforeStr holds the text from before each
     * edit so that an edit over the limit can be reverted.
     */
    private TextWatcher textListener = new TextWatcher() {
        private String beforeStr;
        // Limit in getWordCount units, where characters above code point 255 count double, so 40
        // Latin or 20 Chinese characters fit.
        private final int maxLenght = 40;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int before, int arg3) {
            beforeStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            isEditBoolean = true;
            // Save is enabled on any edit, including one that is reverted just below.
            navBarLayout.getMenuItem(R.id.menu_one).setEnable(isEditBoolean);

            int length = getWordCount(s.toString());
            // Example: 21 Chinese characters give 42 > 40, so the earlier text is restored; that
            // setText fires this watcher again with the shorter text, which then filters normally.
            if (length > maxLenght) {
                tagEdit.setText(beforeStr);
                return;
            }

            // Each pass starts from an empty list, so a blank query shows no rows instead of all
            // tags.
            tagList.clear();
            // 当标签搜索框中的内容为空的时候
            if (s.toString().trim().equals("")) {
                tagAdapter.notifyDataSetChanged();
            } else {
                for (RCSTag tag : allList) {
                    // Case-sensitive substring match against the untrimmed query, so leading or
                    // trailing spaces must match as well.
                    if (tag.tagName.contains(s.toString())) {
                        tagList.add(tag);
                    }
                }
                // Gives the adapter the query so it can highlight it in each row.
                tagAdapter.setLightText(s.toString());
                tagAdapter.notifyDataSetChanged();
            }
        }

        // Counts code points 0 to 255 as 1 and all others as 2; "ab中" gives 1 + 1 + 2 = 4.
        public int getWordCount(String s) {

            int length = 0;
            for (int i = 0; i < s.length(); i++) {

                int ascii = Character.codePointAt(s, i);

                if (ascii >= 0 && ascii <= 255)
                    length++;
                else
                    length += 2;
            }
            return length;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_add_tag;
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
                // Save item; the setEnable call at the end of initTitle keeps it disabled until
                // the first edit.
                itemMenus.addItem(R.id.menu_one, 0, R.string.save, true, 1);
                return itemMenus;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    // The progress dialog stays up through saveTag, which finishes the activity;
                    // only the blank-input path dismisses it here.
                    hideSoftKeyBoard();
                    showProgressDialog(0, 0, true, false, null);
                    String text = tagEdit.getText().toString().trim();
                    // Blank or whitespace-only input is rejected, and returning false leaves the
                    // screen open.
                    if (text.equals("")) {
                        dismissProgressDialog();
                        return false;
                    }
                    for (RCSTag tag : allList) {
                        // An exact name match returns the loaded RCSTag with its tagId, so no
                        // second tag with the same name is made.
                        if (tag.tagName.equals(text)) {
                            saveTag(tag);
                            return true;
                        }
                    }
                    // No loaded tag has this name, so a new RCSTag with only tagName set is
                    // returned.
                    RCSTag tag = new RCSTag();
                    tag.tagName = text;
                    saveTag(tag);
                    return true;
                }
                return false;
            }
        });

        navBarLayout.setHomeBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: confirm only after an edit.
                if (isEditBoolean) {
                    backPressed();
                } else {
                    finish();
                }
            }
        });

        // isEditBoolean is still false unless text has already changed, so Save starts disabled.
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(isEditBoolean);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    }

    private void init() {
        tagEdit = (EditText) findViewById(R.id.tag_edit);
        View host = findViewById(R.id.ll_tag_search_list);
        host.setVisibility(View.VISIBLE);
        tagListView = (ListView) findViewById(R.id.tag_listview);
        // Tapping a row returns that filtered tag directly, without the Save path.
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RCSTag tag = tagList.get(position);
                saveTag(tag);
            }
        });

        //load data
        Tags.inst().load_tags(new Tags.LoadTagResult() {
            @Override
            public void onTagList(List<RCSTag> list) {
                allList.addAll(list);
                // The adapter is created when the tag list arrives and wraps tagList, which only
                // typing fills.
                tagAdapter = new TagAdapter(AddTagActivity.this, tagList);
                tagListView.setAdapter(tagAdapter);
            }
        });
        // afterTextChanged calls tagAdapter, which the load_tags callback above creates.
        tagEdit.addTextChangedListener(textListener);
        initLayout();
    }

    private void initLayout() {

    }

    /**
     * Hands the chosen tag back; TagActivity reads it in onActivityResult with
     * getParcelableExtra("tag").
     */
    private void saveTag(RCSTag tag) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Linear search of mAddTags by exact tag text; returns the first matching index, or -1 when
     * there is no match or the list is empty.
     */
    protected int idxTextTag(String tagText) {
        int cnt = mAddTags.size();
        for (int i = 0; i < cnt; i++) {
            if (tagText.equals(mAddTags.get(i).tagText)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_UPDATA_LABEL");
        filter.addAction("NOTIFY_TAG_CREATED");
        // 设置广播过滤器
    }

    @Override
    public void onReceive(String action, int result, Bundle data) {
        if ("NOTIFY_UPDATA_LABEL".equals(action)) {// 修改标签回调
            dismissProgressDialog();
            // For label updates only result 1048580 shows the modify-failed toast; any other
            // result just closes the progress dialog.
            if (result == 1048579) {
            } else if (result == 1048580) {
                Toast.makeText(this, getString(R.string.obvalin_str_modify_failed), Toast.LENGTH_SHORT).show();
            }
        } else if ("NOTIFY_TAG_CREATED".equals(action)) {// 添加标签
            dismissProgressDialog();
            // A tag-created broadcast with 1048579 closes this screen; any other result shows the
            // add-failed toast and the screen stays.
            if (result == 1048579) {
                finish();
            } else {
                Toast.makeText(this, getString(R.string.obvalin_str_add_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no edits, back closes at once; after any edit the warning dialog decides.
        if (isEditBoolean) {
            backPressed();
        } else {
            finish();
        }
    }

    private void backPressed() {
        // Confirming hides the keyboard and finishes; the middle and cancel buttons do nothing, so
        // the user stays in the editor.
        DialogFactory.createWarningDialog(this, 0, null, getString(R.string.quit_edit),
                getString(R.string.cake_exit_string),
                getString(R.string.continue_edit), 0, new DialogFactory.WarningDialogListener() {
                    @Override
                    public void onWarningDialogOK(int i) {
                        hideSoftKeyBoard();
                        finish();
                    }

                    @Override
                    public void onWarningDialogMiddle(int i) {
                    }

                    @Override
                    public void onWarningDialogCancel(int i) {
                    }
                });
    }

    private void hideSoftKeyBoard() {
        InputMethodUtil.hideInputMethod(tagEdit);
    }
}
