/*
 * Lets the user type an organize name and then either create a new organize or rename an existing
 * one, chosen by the "type" extra. initDate picks the multiline box with a 50-character limit; a
 * TextWatcher strips line breaks, truncates, updates the counter and, for the two name types,
 * toggles the clear icon and the Create menu item. The Create item checks for a non-empty name and
 * a connection state of 2, then onSaving dispatches by type to change_organize_info or
 * create_Organize. The server's answer arrives as a broadcast: a successful creation opens the new
 * organize's chat and finishes. Back and the home arrow both ask for confirmation before leaving.
 */
package com.bratarex.library.ui.activitys.organize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.OrganizeChatActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrganizeCreateActivity extends BaseActivity
{
    public static final int EDIT_ELEMENT_NAME = 0x1001;
    public static final int EDIT_ELEMENT_MOOD = 0x1002;
    /**
     * These values are compared with the "type" extra; 0x1003 is 4099 and 0x1004 is 4100, the
     * literals the TextWatcher tests.
     */
    public static final int EDIT_GROUP_NAME = 0x1003;
    public static final int EDIT_GROUP_NAME_CREATE = 0x1004;

    private long mGroupId;
    private boolean mIsCancelReName;
    private EditText mCurrentEditText;
    private Dialog mSaveProgressDialog;
    /**
     * Set through initEditTextContent; initDate passes 50, which caps both the text and the
     * counter.
     */
    private int mMaxWord = 0;
    private String mInitTextValue;
    private String mNewTextValue;
    private EditText mSinglelineEditText;//单行文本编辑框
    private EditText mMultilineEditText;//多行文本编辑框
    private ImageView mOrganizeNameClearIcon;
    private TextView mInputMonitorTextView;
    /**
     * Overwritten in initDate by the "type" extra, or -1 when it is absent, which matches none of
     * the edit types.
     */
    private int mInputContentType = 1;
    private Pattern mEmojiPattern;
    private ArrayList<Long> mGroupChatUserIdList;
    /**
     * The NOTIFY_UPDATE_SELF_CARD branch of onReceive acts only when this list has a first element
     * greater than 0.
     */
    List<Integer> mOperatingList = new ArrayList<Integer>();
    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_organize_build;
    }

    /**
     * The pattern is compiled on the first call and cached in mEmojiPattern; find() returns true
     * when any character of the string falls in one of the listed ranges.
     */
    private boolean isContainEmoji(String str)
    {
        if (mEmojiPattern == null)
        {
            mEmojiPattern = Pattern
                    .compile(
                            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        }
        return mEmojiPattern.matcher(str).find();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dropping the cached pattern means a later call would compile it again.
        mEmojiPattern = null;
    }

    @Override
    protected void findViewById()
    {
        //查找文本编辑框
        mSinglelineEditText = (EditText) findViewById(R.id.personal_card_text_edit_single);
        mMultilineEditText = (EditText) findViewById(R.id.personal_card_text_edit_multi);
        mInputMonitorTextView = (TextView) findViewById(R.id.personal_card_text_edit_count);
        mOrganizeNameClearIcon = (ImageView) findViewById(R.id.organize_name_clear_icon);
        // The icon stays hidden until the watcher sees non-empty text in a name-editing type.
        mOrganizeNameClearIcon.setVisibility(View.INVISIBLE);
        mOrganizeNameClearIcon.setOnClickListener(mClickListener);

        //为文本框添加文本监听器
        mSinglelineEditText.addTextChangedListener(watcher);
        mMultilineEditText.addTextChangedListener(watcher);
        // Only the multiline box gets the editor listener, since it is the one that could take a
        // line break from the keyboard.
        mMultilineEditText.setOnEditorActionListener(mEditorListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        //设置左上角图标
        navBarLayout.setHomeAsUp(this);
        //设置导航栏标题
        navBarLayout.setTitle(R.string.create_organize);

        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener()
        {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem iItem)
            {
                int resId = iItem.getItemId();
                if (resId == R.id.menu_one)
                {
                    hideSoftKeyBoard();
                    // Trimming makes a name of only spaces count as empty, which shows the warning
                    // dialog instead of saving.
                    String str = mCurrentEditText.getText().toString().trim();

                    if (TextUtils.isEmpty(str))
                    {
                        DialogFactory.createYesNoWarningDialog(
                                OrganizeCreateActivity.this,
                                0,
                                null,
                                getString(R.string.organize_name_not_null),
                                getString(R.string.i_know), "", 0, null);
                    } else
                    {
                        // Saving starts only when get_connect_state() returns 2; any other state
                        // shows a toast and sends nothing, and the menu event is consumed in both
                        // cases.
                        if (SDKApp.app().get_connect_state() == 2)
                        {
                            onSaving();
                        } else
                        {
                            // 显示连接断开的土司
                            Toast.makeText(getApplicationContext(),
                            R.string.public_add_find_failure, 
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    return true;
                }
                // Items other than menu_one are not handled here, so false is returned.
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu iMenu)
            {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu()
            {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, 0, R.string.create, true,
                        1);
                return menu;
            }
        });
        //设置返回按钮监听
        navBarLayout.setHomeBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftKeyBoard();
                showCancelCreateGroupDialog();
            }
        });

        // The Create item starts disabled; only the watcher enables it, and only for types 4099
        // and 4100, so for any other type it stays disabled.
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        mInputContentType = getIntent().getIntExtra("type", -1);
        mGroupId = getIntent().getLongExtra("group_id", 0);
        // false selects the multiline box with a 50-character limit; nothing is written into the
        // box when the initial text is empty.
        initEditTextContent(false, mInitTextValue, 50);
        // Starts the counter at "0/50".
        updateInputCount(0);
    }

    /**
     * Each id becomes a TContact with only its user id set, and the list goes to
     * Groups.create_group together with the name; the progress dialog's cancel listener does
     * nothing.
     */
    private void createRCSGroup(List<Long> iGroupChat, String iGroupName)
    {
        showProgressDialog(0, 0, true, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });

        List<TContact> contacts = new ArrayList<TContact>();
        for (int i = 0; i < iGroupChat.size(); i++)
        {
            TContact contact = new TContact();
            contact.setUserId(iGroupChat.get(i));
            contacts.add(contact);
        }
        Groups.inst().create_group(iGroupName, contacts);
    }

    @Override
    public void onBackPressed()
    {
        hideSoftKeyBoard();
        showCancelCreateGroupDialog();
    }

    /**
     * OK finishes the activity; Cancel only closes the dialog and keeps the typed text.
     */
    private void showCancelCreateGroupDialog()
    {
        Dialog dialog = DialogFactory.createWarningDialog(
                this,
                0,
                "",
                getString(R.string.general_organize_abandon),
                getString(R.string.common_ok),
                getString(R.string.common_cancel),
                null,
                0,
                new DialogFactory.WarningDialogListener()
                {

                    @Override
                    public void onWarningDialogOK(int iBuilderID)
                    {
                        finish();
                    }

                    @Override
                    public void onWarningDialogCancel(int iBuilderID)
                    {

                    }

                    @Override
                    public void onWarningDialogMiddle(int iBuilderID)
                    {

                    }
                }, true);
        dialog.show();
    }

    private void initEditTextContent(boolean iIsSingle, String iInitText,
            int iMaxWord)
    {
        mMaxWord = iMaxWord;
        specifyUsingEditText(iIsSingle, iInitText);

    }

    /**
     * Both boxes come from the layout but only the chosen one is visible, and every later read and
     * write goes through mCurrentEditText, so this must run before the watcher or menu handler
     * touch it.
     */
    private void specifyUsingEditText(boolean iIsSingle, String iInitText)
    {

        mSinglelineEditText.setVisibility(iIsSingle ? View.VISIBLE : View.GONE);
        mMultilineEditText
                .setVisibility(iIsSingle ? View.GONE : View.VISIBLE);

        mCurrentEditText = iIsSingle ? mSinglelineEditText : mMultilineEditText;

        if (!TextUtils.isEmpty(iInitText))
        {
            mCurrentEditText.setText(iInitText);
            // Selecting all lets the first keystroke replace the initial text.
            mCurrentEditText.selectAll();
        }
    }

    private void showSoftKeyBoard()
    {
        // The box has to be focusable and focused before showSoftInput can attach the keyboard to
        // it.
        mCurrentEditText.setFocusable(true);
        mCurrentEditText.setFocusableInTouchMode(true);
        mCurrentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mCurrentEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCurrentEditText, 0);
    }

    private void hideSoftKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mCurrentEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the current box's window token, so mCurrentEditText must
        // already be set.
        imm.hideSoftInputFromWindow(mCurrentEditText.getWindowToken(), 0);
    }

    private void updateInputCount(int iNumber)
    {
        // Clamps the shown count, e.g. 60 with a limit of 50 shows "50/50".
        iNumber = iNumber >= mMaxWord ? mMaxWord : iNumber;
        mInputMonitorTextView.setText(iNumber + "/" + mMaxWord);
    }

    TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener()
    {


        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only a real Enter KeyEvent is consumed; IME actions that arrive with a null event
            // return false and keep their default handling.
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
            {
                return true;// 屏蔽换行键
            }
            return false;
        }
    };

    TextWatcher watcher = new TextWatcher()
    {
        private CharSequence inputString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Stores the latest text for afterTextChanged, which runs after this callback.
            inputString = s;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            CharSequence newString = inputString;
            newString = filterString(newString.toString());
            // Over the limit, or when CR/LF were removed, the box is overwritten with at most the
            // first mMaxWord filtered characters, e.g. 52 characters become 50 with the cursor at
            // 50. The watcher is detached during setText so that setText does not re-enter it.
            if (newString.length() >= mMaxWord
                    || newString.length() != inputString.length())
            {
                CharSequence newCharSequence = newString.subSequence(0,
                        Math.min(newString.length(), mMaxWord));
                int tempInt = newCharSequence.length();
                mCurrentEditText.removeTextChangedListener(this);
                mCurrentEditText.setText(newCharSequence);
                mCurrentEditText.setSelection(tempInt);
                mCurrentEditText.addTextChangedListener(this);
                inputString = newCharSequence;
            }
            // 4099 and 4100 are EDIT_GROUP_NAME and EDIT_GROUP_NAME_CREATE: empty text hides the
            // clear icon and disables Create, non-empty text shows and enables them.
            if (s != null
                    && (mInputContentType == 4099 || mInputContentType == 4100))
            {
                if (TextUtils.isEmpty(s.toString()))
                {
                    mOrganizeNameClearIcon.setVisibility(View.INVISIBLE);
                    navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
                } else
                {
                    mOrganizeNameClearIcon.setVisibility(View.VISIBLE);
                    navBarLayout.getMenuItem(R.id.menu_one).setEnable(true);
                }

            }
            // The counter uses the filtered, truncated text, e.g. a paste of 52 characters shows
            // "50/50".
            updateInputCount(inputString.length() >= mMaxWord ? mMaxWord
                    : inputString.length());
        }
    };
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.organize_name_clear_icon)
            {
                // Setting empty text runs the watcher, which for the name types hides this icon
                // and disables Create again.
                mCurrentEditText.setText("");
            }
        }
    };

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter iFilter)
    {
        iFilter.addAction("NOTIFY_ORGANIZE_CREATED");
        iFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
        iFilter.addAction("NOTIFY_UPDATE_SELF_CARD");
    }

    @Override
    public void onReceive(String iAction, int iResultCode, Bundle iOptions)
    {
        //群创建回调
        if ("NOTIFY_ORGANIZE_CREATED".equals(iAction))
        {
            // The id of the new organize is handed to the chat screen under the "user_id" key.
            long scope_id = iOptions
                    .getLong("organize_id");
            // On result code 0x00100003 the keyboard is hidden, the chat screen is opened with the
            // "creat" marker and this screen finishes; on 0x00100004 a toast is shown and the
            // screen stays so the user can try again.
            if (iResultCode == 0x00100003)
            {
                hideSoftKeyBoard();
                if (mGroupChatUserIdList != null)
                {
                    mGroupChatUserIdList.clear();
                }
                dismissProgressDialog();
                Intent intent = new Intent();
                intent.setClass(this, OrganizeChatActivity.class);
                intent.putExtra("user_id", scope_id);
                intent.putExtra("creat", "creat");
                startActivity(intent);
                finish();

            } else if (iResultCode == 0x00100004)
            {
                ToastUtils.showShortToast(this, R.string.create_organize_failed);
                dismissProgressDialog();
            }
        } else if ("NOTIFY_ORGANIZE_INFO_UPDATE".equals(iAction))
        {
            // Only in rename mode does an info update close the progress dialog; in create mode it
            // is left to NOTIFY_ORGANIZE_CREATED.
            if (mInputContentType == EDIT_GROUP_NAME)
            {
                dismissProgressDialog();
            }
        } else if ("NOTIFY_UPDATE_SELF_CARD".equals(iAction))
        {
            if (mOperatingList.size() <= 0)
            {
                return;
            }

            // A first element of 0 or less leaves the screen untouched, as does an empty list.
            if(mOperatingList.get(0) <= 0)
            {
                return;
            }
            dismissWaitingDialog();

            // The screen finishes only on result code 0x00100003; other codes just close the
            // waiting dialog.
            if (iResultCode == 0x00100003)
            {
                finish();        
            }
        }
    }

    private void onSaving()
    {
        // This first dialog is not cancelable; the rename path below shows a cancelable one whose
        // cancel sets mIsCancelReName.
        showProgressDialog(0, 0, true, false, null);
        // A null Editable gives a null name, which TextUtils.isEmpty then treats as empty, so
        // nothing is sent.
        String s = mCurrentEditText.getText() == null ? null
                : mCurrentEditText.getText().toString().trim();
        if (mInputContentType == EDIT_GROUP_NAME)
        {
            mIsCancelReName = false;
            mNewTextValue = s;
            if (!TextUtils.isEmpty(mNewTextValue))
            {
                showProgressDialog(0, 0, true, true,
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                mIsCancelReName = true;
                            }
                        });
                //设置群名称
                Organize m_Organize = Organizes.inst()
                        .get_detail_by_organize_id(mGroupId);// 获取群组信息
                Organizes.inst().change_organize_info(m_Organize, mNewTextValue,
                        null, null, null, 1);
            }
        } else if (mInputContentType == EDIT_GROUP_NAME_CREATE)
        {
            mNewTextValue = s;

            if (!TextUtils.isEmpty(mNewTextValue))
            {
                hideSoftKeyBoard();
                // Only the name is filled in; the result comes back through the
                // NOTIFY_ORGANIZE_CREATED broadcast in onReceive.
                Organizes.inst().create_Organize(mNewTextValue,null,null,null,
                        null);
            }

        } else
        {
            // For any other type nothing is sent; the keyboard is only hidden.
            hideSoftKeyBoard();
        }
    }

    private String filterString(String iString)
    {
        if (!TextUtils.isEmpty(iString))
        {

            // The pattern is compiled on each call; every CR and LF is removed, e.g. "ab\ncd"
            // becomes "abcd", while null or empty input is returned unchanged.
            Pattern pattern = Pattern.compile("\r|\n"); // 要过滤的字符
            Matcher matcher = pattern.matcher(iString); // 要查找的字符串
            iString = matcher.replaceAll("");
            return iString;
        }
        return iString;
    }

    private void dismissWaitingDialog()
    {
        // Does nothing when the dialog was never set or is not showing.
        if (mSaveProgressDialog == null)
        {
            return;
        }
        if (mSaveProgressDialog.isShowing())
        {
        	mSaveProgressDialog.dismiss();
            
        }
    }
}
