/*
 * Builds and drives the bottom input bar of a chat screen: a text field that renders smileys, a
 * voice-record toggle, a send button that can turn into a cancel button during delayed sends,
 * @-mention spans, and a three-slot menu panel for public-account sessions. Every click lands in
 * onClick, which updates visibility through mode methods such as inputMode, recordMode,
 * cancelStyle and resetStyle, then reports to OperateListener or PublicMenuOperateListener. The
 * host activity is cast to BaseChatActivity in several places, so it must be one. createView binds
 * all views before init and every other method touches them. setEditText and addInputText share
 * the mContent buffer with the Runnables they post.
 */
package com.bratarex.library.ui.fragments.chat;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicMenuEntity;
import com.obvalin.teatalk.model.chat.AtSomebodyModel;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.BaseChatActivity;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.RecordButton;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.DuplicateClickUtil;
import com.bratarex.library.utils.ToastUtils;

import java.util.List;

public class ChatInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Compared in afterTextChanged against the input's byte count (String.getBytes), not its
     * character count, so multi-byte characters reach the cap sooner.
     */
    public final static int INPUT_MAX_LENGTH = 90000;
    public EditText mInputContent;
    /**
     * Public and nullable; most click paths check it, but the edit-text touch listener calls it
     * without a check.
     */
    public OperateListener mListener;
    /**
     * Static, so its value is shared by every instance. At 0 a send clears the field; any other
     * value keeps the text and switches to cancelStyle so the pending send can be cancelled.
     */
    public static int mSendDelay = 0;

    private int mFontSize = 0;
    private ImageButton mEmoticonButton;
    private ImageButton mTextButton;
    private Button mSendButton;
    private ImageButton mCancelButton;
    private Handler mHandler = new Handler();
    private boolean isActive = true;
    private boolean mIsFreeSMS;
    private ImageButton mFreeSmsButton;
    /**
     * Buffer handed from setEditText and addInputText to the posted Runnables. It is read when the
     * Runnable runs, so two calls before the post executes both use the later string.
     */
    private String mContent;
    private RecordButton mRecordButton;
    private ImageButton mVoiceButton;
    private TContact mContact;
    private ImageButton mPhotoButton;


    private View mPublicAccountInputPanel;
    private View mPublicAccountMenuPanel;
    private ImageButton mPublicKeyboardDown;
    private ImageButton mPublicKeyboardUp;
    /**
     * Slots 0, 1 and 2 are the left, middle and right menu entries; the title and arrow arrays use
     * the same indexes, and setPublicMenu fills at most three.
     */
    private View[] mPublicAccountMenuViews = new View[3];
    private TextView mMenuDevideLine1;
    private TextView mMenuDevideLine2;
    private TextView[] mPublicMenuTextView = new TextView[3];
    private ImageView[] mPublicMenuImageArrow = new ImageView[3];
    private PublicMenuOperateListener mPublicMenuListener;
    private List<PublicMenuEntity> mPublicMenuList;
    private boolean mHideVoice = false;

    /**
     * Replaces the whole field with mContent, rendered with smileys at mFontSize, and moves the
     * cursor to its end.
     */
    private Runnable mRefreshEditText = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                mInputContent.setText(IMControl.inst().getSmileyCharSequence(mContent, mFontSize, true));
            }
            // Runs even when the activity is gone, so the cursor position is set from mContent's
            // length whether or not the text was replaced; it assumes the field holds at least
            // that many characters.
            mInputContent.setSelection(mContent.length());
        }
    };

    /**
     * Inserts mContent at the cursor. Example: text "hello", cursor 2, mContent "XY" gives
     * "heXYllo" with the cursor at 4.
     */
    private Runnable mUpdateEditText = new Runnable() {
        @Override
        public void run() {
            int Beginindex = mInputContent.getSelectionStart();
            int endIndex = mInputContent.getSelectionStart();
            String str = mInputContent.getText().toString();
            String str1 = "";
            String str2 = "";
            // Both indexes come from getSelectionStart, so the two branches split the text at the
            // same point.
            if (Beginindex == endIndex) {
                str1 = str.substring(0, Beginindex);
                str2 = str.substring(Beginindex);
            } else {
                str1 = str.substring(0, Beginindex);
                str2 = str.substring(endIndex);
            }

            // The whole string is re-rendered through getSmileyCharSequence, so existing spans in
            // the field, including @-mention spans, are replaced by a fresh sequence.
            String str_new = str1 + mContent + str2;// 插入之后的文本内容
            int index_after_add = Beginindex + mContent.length();
            mInputContent.setText(IMControl.inst().getSmileyCharSequence(str_new, mFontSize, true));
            mInputContent.setSelection(index_after_add);
        }
    };

    /**
     * On finger up or cancel this restores the normal button layout and tells the listener; it
     * returns false so the EditText still handles the touch itself (cursor placement, keyboard).
     */
    private View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:  // 手指离开屏幕的时候
                case MotionEvent.ACTION_CANCEL:
                    // While the activity reports a delayed send in progress the cancel-button
                    // layout set by cancelStyle is kept. Passing sessionType 1 means resetStyle
                    // never re-enables the free-SMS button from here.
                    if (!((BaseChatActivity) getActivity()).isDelaySending()) {
                        resetStyle(false, 1);
                    }
                    mListener.onEditTextUp();
                    break;

                default:
                    break;

            }
            return false;
        }
    };

    public ChatInputFragment() {
    }

    /**
     * Supplies the listener at construction; the no-argument constructor expects setListener to be
     * called instead.
     */
    public ChatInputFragment(OperateListener listener) {
        mListener = listener;
    }

    public void setListener(OperateListener listener) {
        mListener = listener;
    }

    /**
     * Read in createView and by every mode method, so it must be set before the view is created
     * for the voice button to start hidden.
     */
    public void setHideVoice(boolean invisible) {
        this.mHideVoice = invisible;
    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_chat_input;
    }

    /**
     * Binds every view by id and attaches this fragment as the click listener for all buttons and
     * menu slots. It also adds the text watcher, a Delete-key hook for mention spans and the touch
     * listener, and sets up the record button.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mRecordButton = (RecordButton) view.findViewById(R.id.chat_bottom_voice);
        mPublicAccountInputPanel = (View)view.findViewById(R.id.chat_bottom_input_panel);
        mPublicAccountMenuPanel = (View)view.findViewById(R.id.chat_bottom_publicaccount_panel);
        mSendButton = (Button) view.findViewById(R.id.chat_bottom_send_button);
        mInputContent = (EditText) view.findViewById(R.id.chat_bottom_input_edittext);
        mEmoticonButton = (ImageButton) view.findViewById(R.id.chat_bottom_emoticon_button);
        mCancelButton = (ImageButton) view.findViewById(R.id.chat_bottom_send_cancel);
        mVoiceButton = (ImageButton) view.findViewById(R.id.chat_bottom_mode_voice);
        mTextButton = (ImageButton) view.findViewById(R.id.chat_bottom_mode_text);
        mFreeSmsButton = (ImageButton) view.findViewById(R.id.chat_bottom_clear_freesms_button);
        mPublicKeyboardDown = (ImageButton)view.findViewById(R.id.chat_bottom_publicaccount_keyboard_down);
        mPublicKeyboardUp = (ImageButton)view.findViewById(R.id.chat_bottom_publicaccount_keyboard_up);
        mPhotoButton=(ImageButton)view.findViewById(R.id.chat_bottom_photo);
        mPublicAccountMenuViews[0] = (View)view.findViewById(R.id.chat_bottom_publicaccount_menuleft);
        mPublicAccountMenuViews[1] = (View)view.findViewById(R.id.chat_bottom_publicaccount_menumiddle);
        mPublicAccountMenuViews[2] = (View)view.findViewById(R.id.chat_bottom_publicaccount_menuright);
        mPublicMenuImageArrow[0] = (ImageView)view.findViewById(R.id.chat_publicaccount_menu_arrow_left);
        mPublicMenuImageArrow[1] = (ImageView)view.findViewById(R.id.chat_publicaccount_menu_arrow_middle);
        mPublicMenuImageArrow[2] = (ImageView)view.findViewById(R.id.chat_publicaccount_menu_arrow_right);
        mMenuDevideLine1 = (TextView)view.findViewById(R.id.menu_devide_line1);
        mMenuDevideLine2 = (TextView)view.findViewById(R.id.menu_devide_line2);
        mPublicMenuTextView[0] = (TextView)view.findViewById(R.id.chat_bottom_publicaccount_menuleft_text);
        mPublicMenuTextView[1] = (TextView)view.findViewById(R.id.chat_bottom_publicaccount_menumiddle_text);
        mPublicMenuTextView[2] = (TextView)view.findViewById(R.id.chat_bottom_publicaccount_menuright_text);



        mPublicKeyboardUp.setOnClickListener(this);
        mPublicKeyboardDown.setOnClickListener(this);
        mPublicAccountMenuViews[0].setOnClickListener(this);
        mPublicAccountMenuViews[1].setOnClickListener(this);
        mPublicAccountMenuViews[2].setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mEmoticonButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        mTextButton.setOnClickListener(this);
        mFreeSmsButton.setOnClickListener(this);
        mInputContent.addTextChangedListener(mContentChange);
        // Key listeners run before the EditText's own key handling. The hook therefore sees Delete
        // while the cursor still sits after the mention, and returning false lets the normal
        // one-character delete follow.
        mInputContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Trace.T();
                // Only the key-down half of Delete is handled, so one press triggers deleteModel
                // once.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mAtSombodyModels = mInputContent.getText().getSpans(0, mInputContent.getText().length(), AtSomebodyModel.class);
                    deleteModel(mAtSombodyModels);
                }
                return false;
            }
        });
        mInputContent.setOnTouchListener(mEditTextTouchListener);
        mPhotoButton.setOnClickListener(this);
        initRecordBtn();
        mHasNavBar = false;
        // Hides the voice toggle after binding; later mode switches re-apply the same flag
        // themselves.
        if(mHideVoice) {
            mVoiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the recorded file path and duration to the listener when recording ends; a recording
     * start triggers nothing here.
     */
    private void initRecordBtn() {
        mRecordButton.setRecordEventListener(new RecordButton.RecordEventListener() {

            @Override
            public void onStartRecord() {
            }

            @Override
            public void onFinishedRecord(String filePath, int recordTime) {
                Trace.T(filePath);
                Trace.T("时长：" + recordTime);
                if (mListener != null) {
                    mListener.onVoiceRecordFinished(filePath, recordTime);
                }
            }

        });

    }

    private AtSomebodyModel[] mAtSombodyModels;

    /**
     * Removes a whole @-mention when Delete is pressed right after it, so it disappears as one
     * unit.
     */
    private void deleteModel(AtSomebodyModel[] models) {
        for (AtSomebodyModel model : models) {
            int start = mInputContent.getText().getSpanStart(model);
            int end = mInputContent.getText().getSpanEnd(model);
            // A span qualifies only when the cursor sits at its end and its text still equals the
            // name with '@'. A mention that was partly edited is left to the normal one-character
            // delete.
            if (mInputContent.getSelectionStart() == end) {
                if (mInputContent.getText().subSequence(start, end).toString().equals(model.getUserNameWithAt())) {
                    mInputContent.getText().removeSpan(model);
                    deleteContent1(model.getLength());
                }
            }
        }
    }

    /**
     * Must run after createView because it reads the field's text size. mFontSize is later used
     * for smiley rendering and image span sizing.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        mFontSize = (int) mInputContent.getTextSize();
        try {
            // Any exception leaves mContact null; setContact(long) can fill it later.
            mContact = Contacts.inst().get_contact_detail(((BaseChatActivity) getActivity()).getUserId_2());
        } catch (Exception e) {
        }
    }

    /**
     * Fills the contact only when none is set yet. The TContact overload, by contrast, overwrites
     * whenever its argument is non-null.
     */
    public void setContact(long userId) {
        if (mContact == null) {
            mContact = Contacts.inst().get_contact_detail(userId);
        }
    }

    /**
     * Renders str with smileys at the field's current text size and inserts it at the selection
     * end. It does not replace any selected text.
     */
    public void addContent(int reource, String str) {
        CharSequence spannable = IMControl.inst().getSmileyCharSequenceSamleSize(str, mInputContent.getTextSize(), false);
        mInputContent.getText().insert(mInputContent.getSelectionEnd(), spannable);
    }

    /**
     * Calling onKeyDown directly skips dispatchKeyEvent, so the OnKeyListener set in createView
     * does not see this event. Mention spans are therefore not removed as a unit on this path.
     */
    public void onDeleteKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mInputContent.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
    }

    /**
     * A non-empty selection is deleted whole. Otherwise legnth characters before the cursor are
     * removed, or one when legnth is 0 or less, and nothing happens at position 0. Example: cursor
     * 5, legnth 3 deletes indexes 2 to 5.
     */
    public void deleteContent(int legnth) {
        int beginIndex = mInputContent.getSelectionStart();
        int endIndex = mInputContent.getSelectionEnd();
        if (endIndex != beginIndex) {
            mInputContent.getText().delete(beginIndex, endIndex);
        } else if (beginIndex > 0) {
            if (legnth > 0) {
                mInputContent.getText().delete(beginIndex - legnth, beginIndex);
            } else {
                mInputContent.getText().delete(beginIndex - 1, beginIndex);
            }
        }
    }

    public void deleteContent1(int legnth) {
        int beginIndex = mInputContent.getSelectionStart();
        int endIndex = mInputContent.getSelectionEnd();
        if (endIndex != beginIndex) {
            mInputContent.getText().delete(beginIndex, endIndex);
        } else if (beginIndex > 0) {
            if (legnth > 0) {
                mInputContent.getText().delete(beginIndex - legnth, beginIndex - 1);
            } else {
                mInputContent.getText().delete(beginIndex - 1, beginIndex);
            }
        }
    }

    /**
     * Posting to the view defers the replacement to the UI thread's queue; clean removes this
     * Runnable if it is still pending.
     */
    public void setEditText(String str) {
        mContent = str;
        mInputContent.post(mRefreshEditText);
    }

    /**
     * Returns "" before createView has bound the field.
     */
    public String getEditText() {
        if (mInputContent == null) {
            return "";
        } else {
            return mInputContent.getText().toString();
        }
    }

    /**
     * Same deferred path as setEditText, but the text is inserted at the cursor by mUpdateEditText
     * instead of replacing the field.
     */
    public void addInputText(String str) {
        mContent = str;
        mInputContent.post(mUpdateEditText);
    }

    // 过滤出被@人员名字，去除多余的userId
    private String getUserIds(AtSomebodyModel[] models) {
        // A span counts only when its width equals model.getLength() and its text still equals the
        // name with '@'. Only those user ids are collected.
        StringBuilder builder = new StringBuilder();
        for (AtSomebodyModel model : models) {
            int start = mInputContent.getText().getSpanStart(model);
            int end = mInputContent.getText().getSpanEnd(model);
            int count = end - start;
            if ((count == model.getLength()) && (mInputContent.getText().subSequence(start, end).toString().equals(model.getUserNameWithAt()))) {
                builder.append(model.getUserId());
                builder.append(",");
            }
        }
        // Drops the trailing comma. Example: ids 12 and 34 give "12,34,", which becomes "12,34";
        // with no matches the result is "".
        if (builder.length() > 1 && builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Dispatches by view id. Each branch adjusts the bar's own visibility first where needed, then
     * calls the matching listener method. Nothing on the send path runs when mListener is null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chat_bottom_send_button) {
            if (mListener != null) {
                String text = mInputContent.getText().toString();
                // Text that is only whitespace becomes empty and is not sent. Other text keeps its
                // leading and trailing spaces.
                if (text.trim().equals("")) {
                    text = text.trim();
                }
                if (!TextUtils.isEmpty(text)) {
                    //发送消息清空草稿箱
                    mSendTypingNow = true;
                    mHandler.removeCallbacks(mNoteTypingTimeRunnable);
                    // The first pass strips spans whose text was edited since insertion, so the
                    // second query returns only intact mentions.
                    mAtSombodyModels = mInputContent.getText().getSpans(0, mInputContent.getText().length(), AtSomebodyModel.class);
                    //删除所有不是正常格式的名字span
                    for (AtSomebodyModel model : mAtSombodyModels) {
                        int start = mInputContent.getText().getSpanStart(model);
                        int end = mInputContent.getText().getSpanEnd(model);
                        // Uses the span's start and end to compare the covered text with the
                        // stored name; a span collapsed by deletions fails the check and is
                        // removed.
                        if (!mInputContent.getText().toString().substring(start, end).equals(model.getUserNameWithAt())) {
                            mInputContent.getText().removeSpan(model);
                        }
                    }
                    //重新获取正确格式的名字span
                    mAtSombodyModels = mInputContent.getText().getSpans(0, mInputContent.getText().length(), AtSomebodyModel.class);
                    // With intact mentions the three-argument callback also receives the
                    // comma-joined ids and the current user's display name from the personal card.
                    if (mAtSombodyModels.length > 0) {
                        mListener.onSendClick(text, getUserIds(mAtSombodyModels), Contacts.inst().get_personal_card().getDisplayName());
                    } else {
                        mListener.onSendClick(text);
                    }
                    // mSendDelay decides whether the field is cleared now or kept behind the
                    // cancel button until the delayed send finishes or is cancelled.
                    if (mSendDelay == 0) {
                        mInputContent.setText("");
                    } else {
                        cancelStyle();
                    }
                    // Saving null clears the stored draft for the current session after a send.
                    IMControl.inst().saveDraftMessage(((BaseChatActivity) getActivity()).getSession().getSessionId(), null);
                }
            }
        } else if (id == R.id.chat_bottom_emoticon_button) {
            inputMode();
            if (mListener != null) {
                mListener.onEmoticonClick();
            }
        } else if (id == R.id.chat_bottom_send_cancel) {
            // Restores the send layout before telling the listener, so the buttons are back to
            // normal when the cancel is handled.
            if (mListener != null) {
                sendStyle();
                mListener.onCancelClick();
            }
        } else if (id == R.id.chat_bottom_mode_voice) {
            ((BaseActivity)getActivity()).requestRuntimePermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS},new BaseActivity.PermissionListener(){
                @Override
                public void granted() {
                    // Switches to record mode only after every requested permission is granted; on
                    // denial the bar stays in text mode and shows a toast.
                    recordMode();
                    if (mListener != null) {
                        mListener.onModeChange(true);
                    }
                }

                @Override
                public void denied(List<String> deniedPermission) {
                    ToastUtils.showShortToast(getActivity(), getString(R.string.obvalin_str_permission_denied));
                }
            });
        } else if (id == R.id.chat_bottom_mode_text) {
            inputMode();
            if (mListener != null) {
                mListener.onModeChange(false);
            }
        } else if (id == R.id.chat_bottom_clear_freesms_button) {
            messageMode();
            if (mListener != null) {
                mListener.onCloseFreeSmsMode();
            }
        } else if (id == R.id.chat_bottom_publicaccount_keyboard_down) {
            // Taps arriving too fast after the previous one are ignored, so repeated taps cannot
            // flip the panels back and forth.
            if (DuplicateClickUtil.isFastClick()) {
                return;
            }
            if (mListener != null) {
                mListener.onDismissMenuFragments();
            }
            // Swaps the input row for the menu row and closes the soft keyboard, whose window
            // token comes from the toggle button.
            mPublicAccountInputPanel.setVisibility(View.GONE);
            mPublicAccountMenuPanel.setVisibility(View.VISIBLE);
            hideInputMethod();
        } else if (id == R.id.chat_bottom_publicaccount_keyboard_up) {
            if (DuplicateClickUtil.isFastClick()) {
                return;
            }
            // Going back to text input also shows the keyboard-down toggle, so the user can return
            // to the menu.
            mPublicAccountMenuPanel.setVisibility(View.GONE);
            mPublicAccountInputPanel.setVisibility(View.VISIBLE);
            mPublicKeyboardDown.setVisibility(View.VISIBLE);
        } else if (id == R.id.chat_bottom_publicaccount_menuleft) {
            // Each slot passes its own view to the menu listener, which can anchor a popup to it.
            if (mPublicMenuListener != null) {
                mPublicMenuListener.onMenuLeftClick(mPublicAccountMenuViews[0]);
            }
        } else if (id == R.id.chat_bottom_publicaccount_menumiddle) {
            if (mPublicMenuListener != null) {
                mPublicMenuListener.onMenuMiddleClick(mPublicAccountMenuViews[1]);
            }
        } else if (id == R.id.chat_bottom_publicaccount_menuright) {
            if (mPublicMenuListener != null) {
                mPublicMenuListener.onMenuRightClick(mPublicAccountMenuViews[2]);
            }
        } else if (id == R.id.chat_bottom_photo) {
            if (null != mListener) {
                mListener.onTakingPhotoOnclick();
            }
        }
    }

    private void resetModel(AtSomebodyModel[] models, String text) {
        int between_end_start = 0;
        for (AtSomebodyModel model : models) {
            int start = mInputContent.getText().getSpanStart(model);
            int end = mInputContent.getText().getSpanEnd(model);

            if (start != 0) {
                String fake = text.substring(between_end_start, start);
                model.setStr_before(fake);
            }
            // The last span is identified by equals against the final array element, not by
            // position in the loop.
            boolean isTheLast = models[models.length - 1].equals(model);
            if (isTheLast && end != mInputContent.getText().length()) {
                model.setStr_after(text.substring(end));
            }
            between_end_start = end;
        }
    }

    /**
     * Shows the text field and hides the recorder. Send appears only for non-empty text and only
     * when the cancel button is not showing a pending delayed send.
     */
    public void inputMode() {
        mTextButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mInputContent.getText())) {
            mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
        } else {
            mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
            // A visible cancel button means a delayed send is pending, so the send button stays
            // hidden.
            if (mCancelButton.getVisibility() == View.GONE) {
                mSendButton.setVisibility(View.VISIBLE);
            }
        }
        mInputContent.setVisibility(View.VISIBLE);
        mRecordButton.setVisibility(View.GONE);
    }

    /**
     * Called only from the granted permission callback, so the recorder is never shown before
     * audio permissions are granted.
     */
    private void recordMode() {
        mVoiceButton.setVisibility(View.GONE);
        mTextButton.setVisibility(View.VISIBLE);
        mInputContent.setVisibility(View.GONE);
        mRecordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses cancelStyle: it re-enables the text, emoticon and free-SMS buttons, shows send and
     * hides cancel.
     */
    public void sendStyle() {
        enableTextAndEmotionStyle();
        mFreeSmsButton.setEnabled(true);
        mFreeSmsButton.setImageResource(R.drawable.icon_freesms_clear_normal);
        mSendButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Used while a delayed send is pending. It shows the cancel button with its delay background
     * and disables the controls that would change the input.
     */
    public void cancelStyle() {
        mFreeSmsButton.setEnabled(false);
        mFreeSmsButton.setImageResource(R.drawable.icon_freesms_clear_disable);
        mSendButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setBackgroundResource(R.drawable.obvalin_chat_send_delay_style);
        mTextButton.setEnabled(false);
        mEmoticonButton.setEnabled(false);
    }

    /**
     * Only the text and emoticon toggles are affected; their visibility is left unchanged.
     */
    public void enableTextAndEmotionStyle() {
        mTextButton.setEnabled(true);
        mEmoticonButton.setEnabled(true);
    }

    /**
     * The free-SMS button is re-enabled only while an animation runs, sessionType is not 1, and
     * isActive is set. Touch calls pass 1, so they never re-enable it. With empty text, send stays
     * visible only in free-SMS mode.
     */
    public void resetStyle(boolean isAnimRunning, int sessionType) {
        if (isAnimRunning && sessionType != 1 && isActive) {
            mFreeSmsButton.setEnabled(true);
            mFreeSmsButton.setImageResource(R.drawable.icon_freesms_clear_normal);
        }
        mCancelButton.setVisibility(View.GONE);
        mTextButton.setVisibility(View.GONE);
        // Only the text length decides the send button here. The free-SMS flag keeps send visible
        // even for empty text.
        int length = mInputContent.getText().length();
        if (0 == length) {
            if (mIsFreeSMS) {
                mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
                mSendButton.setVisibility(View.VISIBLE);
            } else {
                mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
            }
        } else {
            mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
            mSendButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null contact is ignored, so an existing contact is never cleared through this method.
     */
    public void setContact(TContact contact) {
        if (contact != null) {
            mContact = contact;
        }
    }

    /**
     * Leaves free-SMS mode by clearing the flag, restoring the normal hint and hiding the free-SMS
     * clear button. It then sets the send and voice buttons from whether the field has text.
     */
    public void messageMode() {
        mIsFreeSMS = false;
        mInputContent.setHint(R.string.general_messages);
        mFreeSmsButton.setVisibility(View.GONE);
        mEmoticonButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mInputContent.getText().toString())) {
            mSendButton.setVisibility(View.GONE);
            mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
        } else {
            mSendButton.setVisibility(View.VISIBLE);
            mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
        }
        mTextButton.setEnabled(true);
        mEmoticonButton.setEnabled(true);
    }

    /**
     * Scales the drawable to a square 1.6 times the font size. Example: mFontSize 20 gives 32 by
     * 32 pixels, bottom-aligned with the text.
     */
    private ImageSpan createImageSpan(int reource) {
        Drawable d = this.getActivity().getResources().getDrawable(reource);
        int height = (int) (mFontSize * 1.6);
        d.setBounds(0, 0, height, height);
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * Reset to true on send and by the typing timer, and cleared by the first character typed
     * outside free-SMS mode.
     */
    private boolean mSendTypingNow = true;
    private int mNotTypingCount = 0;

    /**
     * Keeps the send, voice, emoticon and photo buttons in line with the text length. It opens the
     * contact picker when '@' is typed, and trims the text when it grows past the byte cap.
     */
    private TextWatcher mContentChange = new TextWatcher() {
        // Length of the text just before the change, captured in beforeTextChanged, so
        // onTextChanged can tell growth from shrinkage.
        int mBeforeLength;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = mInputContent.getText().toString().length();
            if (length > 0) {
                // The send button replaces the photo button only when neither send nor cancel is
                // already showing. A pending delayed send therefore keeps its cancel button.
                if (mSendButton.getVisibility() == View.GONE && mCancelButton.getVisibility() == View.GONE) {
                    mSendButton.setVisibility(View.VISIBLE);
                    mEmoticonButton.setVisibility(View.VISIBLE);
                    mPhotoButton.setVisibility(View.GONE);
                }
                mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
                if (!mIsFreeSMS) {
                    if (mSendTypingNow) {
                        mSendTypingNow = false;
                    }
                }
                // All three checks must hold: the text grew, selectContact sees '@' at the change
                // start, and count minus before is 1 (one character inserted). Example: typing '@'
                // at index 5 gives start 5, before 0 and count 1; pasting "@Ann" gives count 4 and
                // does not open the picker.
                if (mBeforeLength < length && selectContact(s.toString(), start) && (count - before) == 1) {
                    ((BaseChatActivity) getActivity()).selectConTactToAt();
                }
            } else {
                // An empty field shows send only in free-SMS mode; otherwise voice takes its
                // place.
                if (mIsFreeSMS) {
                    mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
                    mSendButton.setVisibility(View.VISIBLE);
                    mEmoticonButton.setVisibility(View.VISIBLE);
                } else {
                    mVoiceButton.setVisibility(mHideVoice?View.GONE:View.VISIBLE);
                    mSendButton.setVisibility(View.GONE);
                }
                // Clearing the field during a delayed send also hides the cancel button.
                if (((BaseChatActivity) getActivity()).isDelaySending() && mCancelButton != null) {
                    mCancelButton.setVisibility(View.GONE);
                }
                if (mPhotoButton.getVisibility() == View.GONE) {
                    mPhotoButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the pre-change length for the comparison in onTextChanged.
            mBeforeLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The check counts bytes in the default charset, while cutString receives
            // INPUT_MAX_LENGTH as its limit.
            if (s.toString().getBytes().length > 90000) {
                // The watcher is detached while the text is replaced, so setText does not re-enter
                // afterTextChanged, then it is reattached.
                mInputContent.removeTextChangedListener(this);
                String string = CommonUtils.cutString(s.toString(), INPUT_MAX_LENGTH);
                mInputContent.setText(IMControl.inst().getSmileyCharSequence(string, mFontSize, true));
                mInputContent.setSelection(string.length());
                mInputContent.addTextChangedListener(this);
            }
        }
    };

    /**
     * Counts one per second and reposts itself through mHandler. Once the count exceeds 5 it sets
     * mSendTypingNow back to true and stops. The send click removes it from mHandler.
     */
    private Runnable mNoteTypingTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mNotTypingCount > 5) {
                mSendTypingNow = true;
                mHandler.removeCallbacks(mNoteTypingTimeRunnable);
            } else {
                mNotTypingCount++;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Detaches the text watcher and drops the Runnables still queued on the field; it does nothing
     * before createView.
     */
    public void clean() {
        if (mInputContent != null) {
            mInputContent.removeTextChangedListener(mContentChange);
            mInputContent.removeCallbacks(mNoteTypingTimeRunnable);
            mInputContent.removeCallbacks(mRefreshEditText);
            mInputContent.removeCallbacks(mUpdateEditText);
        }
    }

    public void setPublicMenuListener(PublicMenuOperateListener listener) {
        mPublicMenuListener  =listener;
    }

    /**
     * Starts a public-account session on the menu row with the keyboard-down toggle hidden;
     * setPublicMenu shows the toggle once menu entries exist.
     */
    public void publicaccountMode() {
        mPublicAccountMenuPanel.setVisibility(View.VISIBLE);
        mPublicAccountInputPanel.setVisibility(View.GONE);
        mPublicKeyboardDown.setVisibility(View.GONE);
    }

    /**
     * A null or empty list falls back to the plain input row. Otherwise all three slots and both
     * dividers are shown and then trimmed to the list size. Example: two entries hide the right
     * slot and the second divider.
     */
    public void setPublicMenu(List<PublicMenuEntity> menu) {
        mPublicMenuList = menu;
        if(mPublicMenuList!=null&&mPublicMenuList.size()>0) {
            if (mPublicKeyboardDown != null && mPublicKeyboardDown.getVisibility() == View.GONE) {
                mPublicKeyboardDown.setVisibility(View.VISIBLE);
            }

            // Resetting everything to visible first matters because an earlier, shorter menu may
            // have hidden slots.
            mPublicAccountMenuViews[1].setVisibility(View.VISIBLE);
            mPublicAccountMenuViews[2].setVisibility(View.VISIBLE);
            mMenuDevideLine1.setVisibility(View.VISIBLE);
            mMenuDevideLine2.setVisibility(View.VISIBLE);
            switch (mPublicMenuList.size()) {
                case 1:
                    mPublicAccountMenuViews[1].setVisibility(View.GONE);
                    mPublicAccountMenuViews[2].setVisibility(View.GONE);
                    mMenuDevideLine1.setVisibility(View.GONE);
                    mMenuDevideLine2.setVisibility(View.GONE);
                    break;
                case 2:
                    mPublicAccountMenuViews[2].setVisibility(View.GONE);
                    mMenuDevideLine2.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The i != 3 guard stops at the three slots, so extra entries are ignored.
            for (int i = 0; i < mPublicMenuList.size() && i != 3; i++) {
                PublicMenuEntity entity = mPublicMenuList.get(i);
                if (entity != null) {
                    if (entity.getTitle() != null) {
                        mPublicMenuTextView[i].setText(entity.getTitle());
                    } else {
                        mPublicMenuTextView[i].setText("");
                    }
                    // Types 0 and 1 both hide the arrow without collapsing its space; other types
                    // leave the arrow as it was.
                    if (entity.getType() == 0L) {
                        mPublicMenuImageArrow[i].setVisibility(View.INVISIBLE);
                    } else if (entity.getType() == 1L) {
                        mPublicMenuImageArrow[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }else{
            // Without menu entries there is nothing to toggle to, so the keyboard-down toggle is
            // hidden as well.
            mPublicAccountMenuPanel.setVisibility(View.GONE);
            mPublicAccountInputPanel.setVisibility(View.VISIBLE);
            mPublicKeyboardDown.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the input bar to its host. The two onSendClick forms differ by whether intact
     * @-mentions were present at send time.
     */
    public interface OperateListener {
        void onSendClick(String content, String atUserIds, String account);

        void onSendClick(String text);

        void onEmoticonClick();

        void onVoiceRecordFinished(String filePath, int recordTime);

        void onCancelClick();

        /**
         * @param voiceMode true->switch to voice input mode false->switch to text
         *                  input mode
         */
        void onModeChange(boolean voiceMode);

        void onEditTextUp();

        void onCloseFreeSmsMode();

        void onDismissMenuFragments();
        void onTakingPhotoOnclick();
    }

    /**
     * Receives the tapped slot's view from onClick for the left, middle or right menu entry.
     */
    public interface PublicMenuOperateListener {
        void onMenuLeftClick(View view);

        void onMenuMiddleClick(View view);

        void onMenuRightClick(View view);
    }

    // 群聊中输入@时弹出选择联系人
    private boolean selectContact(String str,int start) {
        // True only in sessions of type 2 or 8, with '@' at the index where the change started and
        // the field not equal to a stored draft ending in '@'. Restoring such a draft therefore
        // does not open the picker.
        if (((((((BaseChatActivity) getActivity()).getSession().getSessionType() == 2)) || (((BaseChatActivity) getActivity()).getSession().getSessionType() == 8))) && (str.length() > 0) && (str.charAt(start) == '@') && (!isDraftAt())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the current session's draft from IMControl. It returns true only when the field text
     * equals that draft and the draft's last character is '@'.
     */
    private boolean isDraftAt() {
        MessageBase draftMessage = IMControl.inst().getDraftMessage(IMControl.inst().getCurrentSession().getSessionId());
        if (draftMessage != null) {
            String messageContent = draftMessage.getContent();
            // Reads the last character, so it assumes a non-null, non-empty draft content.
            if (mInputContent.getText().toString().equals(messageContent) && messageContent.charAt(messageContent.length() - 1) == '@') {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    public void onReceive(String action, int version, Bundle data) {

    }

    /**
     * Uses the keyboard-down toggle's window token. isActive lets the call be skipped when the
     * input method is not active.
     */
    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mPublicKeyboardDown.getWindowToken(), 0);
        }
    }

    public void freeSmsMode(boolean mOnlineState) {
    }
}
