/*
 * Comment editor, shown as a popup activity, for a social topic or for a reply to one of its
 * comments. show() puts the caller's callback in a static field and starts the activity with the
 * topic, the target comment and the target name as extras. onCreate copies that callback, reads
 * the extras, sets a reply hint and reloads any draft saved for the same topic and target. While
 * the activity is resumed, a layout listener treats a large root-height gap as the keyboard being
 * up, and after a delay it reports the input bar's screen y through onPosition. Send posts the
 * comment through SocialCircles, reports the text through onResult and finishes; onDestroy saves
 * the current text as the draft and releases the static callback.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.EmoticonFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

public class SocialInputCommentActivity extends SocialBaseActivity implements
		View.OnClickListener {

	private SocialTopicInfo mTopic;
	/**
	 * When null, the comment goes on the topic itself. When set, the comment is a reply, and this
	 * value feeds both the hint and the draft key.
	 */
	private SocialComment mCommentTo;
	private String mCommentToName;
	private EditText mInput;
	private TextView mSend;
	private ImageView mShowFace;
	private View mEmotionPanel, mInputBar;
	private View mRoot;

	private static final String PARAM_TOPIC = "PARAM_TOPIC";
	private static final String PARAM_TO = "PARAM_TO";
	private static final String PARAM_TO_NAME = "PARAM_TO_NAME";
	private static final String DRAFT_TOKEN_COMMENT = "COMMENT_";

	/**
	 * Runs the delayed emoticon-panel show and the input-bar position updates. onDestroy clears
	 * every pending callback, so none of them runs after the activity is gone.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Static, so only one pending editor has a callback at a time. Each show() replaces it, and
	 * onDestroy clears it if it is still that editor's, so onPosition and onResult can fire only
	 * while an editor exists.
	 */
	public static OnInputComment gCallback;

	/**
	 * Callback captured in onCreate. onDestroy compares it with gCallback so that it does not
	 * clear a callback set by a newer show().
	 */
	private OnInputComment mCallback;

	public static void show(Activity hostAct, SocialTopicInfo topic,
			SocialComment to, String toName, OnInputComment callback,
			int requestCode) {
		// Must be set before the activity starts, because onCreate reads gCallback; the callback
		// is not carried in the intent.
		gCallback = callback;
		Intent intent = new Intent();
		intent.setClass(hostAct, SocialInputCommentActivity.class);
		intent.putExtra(PARAM_TOPIC, topic);
		intent.putExtra(PARAM_TO, to);
		intent.putExtra(PARAM_TO_NAME, toName);
		hostAct.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCallback = gCallback;
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// initCtrls must run first because showEditor and restoreCtrls use mInput. initParams must
		// run before restoreCtrls because the draft token is built from mTopic and mCommentTo.
		initCtrls();
		initParams();
		showEditor();
		restoreCtrls();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Added on every resume and removed in onPause, so keyboard detection runs only while the
		// editor is in the foreground.
		listenKeyBoard();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_popup_social_comment_input;
	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
		mNavBarLayout.hide();
	}

	@Override
	protected void onPause() {
		super.onPause();

		removeListenKeyBoard();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);

		// After onSend the input has already been cleared, so the saved draft is empty and a sent
		// comment is not restored next time.
		saveCtrls();
		hideKeyboard();

		if (gCallback == mCallback) {
			gCallback = null;
		}
		super.onDestroy();
	}

	private void initParams() {
		Intent intent = getIntent();
		mTopic = intent.getParcelableExtra(PARAM_TOPIC);
		mCommentTo = intent.getParcelableExtra(PARAM_TO);
		mCommentToName = intent.getStringExtra(PARAM_TO_NAME);
	}

	private void showEditor() {
		// Without a target comment, the hint from the layout stays unchanged.
		if (mCommentTo == null) {
			return;
		}

		mInput.setHint(getString(R.string.reply_to, mCommentToName));
	}

	private void initCtrls() {
		findViewById(R.id.root).setOnClickListener(this);
		mSend = (TextView) findViewById(R.id.send);
		mShowFace = (ImageView) findViewById(R.id.faces);
		mEmotionPanel = findViewById(R.id.chat_emoticon_panle);
		mInputBar = findViewById(R.id.input_bar);
		mInput = (EditText) findViewById(R.id.comment);
		mSend.setEnabled(false);
		mShowFace.setOnClickListener(this);
		mSend.setOnClickListener(this);

		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendState(s);
			}
		});
	}

	/**
	 * Top-level comments and replies on the same topic keep separate drafts, e.g. topic string T
	 * gives "COMMENT_T:" and a reply to comment C gives "COMMENT_T_C:". The key depends on the
	 * string forms of both objects.
	 */
	private String getDraftToken() {
		StringBuffer token = new StringBuffer();
		token.append(DRAFT_TOKEN_COMMENT);
		token.append(mTopic);
		if (mCommentTo != null) {
			token.append("_");
			token.append(mCommentTo);
		}
		token.append(":");
		return token.toString();
	}

	private void saveCtrls() {
		String content = mInput.getText().toString();
		Publics.inst().saveDraft(getDraftToken(), content);
	}

	private void restoreCtrls() {
		String content = Publics.inst().getDraft(getDraftToken());
		if (TextUtils.isEmpty(content)) {
			return;
		}

		// Smiley codes in the draft become images sized to the input text. setText also fires
		// afterTextChanged, which enables send for a draft that is not blank.
		CharSequence text = IMControl.inst().getSmileyCharSequence(content,
				mInput.getTextSize(), true);
		mInput.setText(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.root) {
			finish();
		} else if (id == R.id.faces) {
			onFaceClick();
		} else if (id == R.id.send) {
			// Sending requires get_connect_state() to return 2. Any other value shows a toast and
			// keeps the text in the box.
			if (SDKApp.app().get_connect_state() != 2) {
				ToastUtils.showShortToast(SocialInputCommentActivity.this,
						this.getResources().getString(
								R.string.public_add_find_failure));

				return;
			} else if (mInput.getText().toString() == null
					|| "".equals(mInput.getText().toString())) {
				ToastUtils.showShortToast(
						SocialInputCommentActivity.this,
						getString(R.string.obvalin_str_please_enter_the_comment_content));
			} else {
				onSend();
			}
		}
	}

	/**
	 * The tag on mShowFace holds the panel state: byte 1 means shown or about to be shown, 0 means
	 * hidden. Hiding happens at once. Showing runs 200 ms later, and only if the tag is still 1,
	 * so a hide in between cancels it.
	 */
	private void delayShowFaces(final boolean show) {
		if (!show) {
			hideFaces();
			// setFacesToken(true) shows the face icon and false shows the keyboard icon, so the
			// button always offers the mode that is not active.
			mShowFace.setTag((byte) 0);
			setFacesToken(true);

			return;
		}

		mShowFace.setTag((byte) 1);
		setFacesToken(false);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (show && isFacesShow()) {
					showFaces();
				}
			}
		}, 200);
	}

	protected void showFaces() {
		// An existing fragment is reused. Only the first add schedules an input-bar position
		// report, since only that add changes the layout.
		EmoticonFragment emoticonFragment = (EmoticonFragment) findFaragment(R.id.chat_emoticon_panle);
		if (emoticonFragment == null) {
			emoticonFragment = new EmoticonFragment();
			addFragment(R.id.chat_emoticon_panle, emoticonFragment,
					"emoticon");

			safeUpdateInputBarPosition();
		}

		// GIF emoticons are hidden, which matches the empty GIF click handler below.
		emoticonFragment.setHdieGifEmoticon(true);
		emoticonFragment.setEmoticonListener(new EmoticonFragment.EmoticonListener() {

			@Override
			public void onSmileyEmoticonClick(int position, String emoticon) {
				CharSequence text = IMControl.inst().getSmileyCharSequence(
						emoticon, mInput.getTextSize(), true);
				// Inserts at the selection end, so a selected range is kept and the smiley goes
				// after it.
				mInput.getText().insert(mInput.getSelectionEnd(), text);
			}

			@Override
			public void onGifEmoticonClick(int position, String name, String path) {
				// Do nothing now
			}

			@Override
			public void onDeleteClick() {
				// Delete is handled by sending a DEL key-down to the EditText, which removes text
				// before the cursor as a key press would.
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				mInput.onKeyDown(KeyEvent.KEYCODE_DEL, down);
			}
		});
	}

	protected void hideFaces() {
		EmoticonFragment f = (EmoticonFragment) findFaragment(R.id.chat_emoticon_panle);
		if (f != null) {
			removeFragment(f);
		}
	}

	protected boolean isFacesShow() {
		// A null tag, before the first toggle, counts as hidden.
		Byte v = (Byte) mShowFace.getTag();
		return (v != null && v.byteValue() == (byte) 1);
	}

	protected void setFacesToken(boolean show) {
		if (show) {
			mShowFace.setImageResource(R.drawable.social_face);
		} else {
			mShowFace.setImageResource(R.drawable.social_keyboard);
		}
	}

	protected void onFaceClick() {
		boolean showFace;
		// A null or 0 tag means the panel is hidden, so the keyboard is closed and the panel
		// shown. A tag of 1 hides the panel and brings the keyboard back.
		Byte v = (Byte) mShowFace.getTag();
		if (v == null) {
			showFace = true;
		} else if (v.byteValue() == 0) {
			showFace = true;
		} else {
			showFace = false;
		}

		if (showFace) {
			hideKeyboard();
			delayShowFaces(true);
		} else {
			delayShowFaces(false);
			showKeyboard();
		}
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	protected void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInput, InputMethodManager.SHOW_FORCED);
	}

	private void listenKeyBoard() {
		mRoot = findViewById(R.id.root);
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
	}

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// A height difference of 200px or more is taken as the soft keyboard being shown
			int offset = mRoot.getRootView().getHeight() - mRoot.getHeight();
			Trace.T(offset);
			// For example, with a root view 1920 px tall and mRoot 1100 px tall, the offset is 820
			// and counts as the keyboard being shown.
			if (offset >= 200) {
				onKeyBoardShow();
			} else {
				onKeyBoardHidden();
			}
		}
	};

	private void removeListenKeyBoard() {
		mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(
				mLayoutListener);
	}

	private void onKeyBoardShow() {
		safeUpdateInputBarPosition();
	}

	private void onKeyBoardHidden() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is always delivered normally first. Only while the panel is shown is it also
		// checked for a tap outside.
		boolean result = super.dispatchTouchEvent(ev);
		if (!isFacesShow()) {
			return result;
		}

		touchWhenFaceShow(ev);

		return result;
	}

	/**
	 * The raw screen point is tested against each control's on-screen rectangle. For example, send
	 * at (900,1700) with size 120x80 covers 900..1020 by 1700..1780, so a touch at (950,1750)
	 * keeps the panel; a touch outside all three controls hides it.
	 */
	private void touchWhenFaceShow(MotionEvent ev) {
		boolean hide = true;
		float x = ev.getRawX();
		float y = ev.getRawY();
		Trace.T("xy:" + x + " " + y);

		final View ctrls[] = { mShowFace, mEmotionPanel, mSend };
		int[] loc = new int[2];
		int i = 0;
		for (; i < ctrls.length; ++i) {
			ctrls[i].getLocationOnScreen(loc);
			Rect rect = new Rect(loc[0], loc[1], loc[0] + ctrls[i].getWidth(),
					loc[1] + ctrls[i].getHeight());
			Trace.T(rect.toShortString());
			if (rect.contains((int) x, (int) y)) {
				hide = false;
				break;
			}
		}

		if (hide) {
			delayShowFaces(false);
		}
	}

	private void updateSendState(Editable s) {
		final String content = s.toString();
		// The text is trimmed, so whitespace-only input keeps send disabled.
		mSend.setEnabled(!TextUtils.isEmpty(content.trim()));
	}

	/**
	 * Debounced: each call cancels the pending update, so the position is read once, 500 ms after
	 * the last keyboard or panel change.
	 */
	private void safeUpdateInputBarPosition() {
		mHandler.removeCallbacks(mUpdateInputBar);
		mHandler.postDelayed(mUpdateInputBar, 500);
	}

	private Runnable mUpdateInputBar = new Runnable() {

		@Override
		public void run() {
			updateInputBarPosition();
		}
	};

	private void updateInputBarPosition() {
		int[] loc = new int[2];
		mInputBar.getLocationOnScreen(loc);
		final int y = loc[1];

		Trace.T2("" + y);

		// Reports through gCallback rather than mCallback, so the position goes to whichever
		// caller last used show().
		if (gCallback != null) {
			gCallback.onPosition(y, mTopic, mCommentTo);
		}

	}

	private void onSend() {
		// The send result is not awaited here. onResult gets the text before it is cleared, and
		// clearing it before finish makes onDestroy store an empty draft.
		SocialCircles.inst().SendComment(mTopic, mCommentTo,
				mInput.getText().toString());
		if (gCallback != null) {
			gCallback.onResult(mInput.getText().toString());
		}
		mInput.setText("");
		finish();
	}

	public interface OnInputComment {

		public void onPosition(int y, SocialTopicInfo topic, SocialComment to);

		public void onResult(String content);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mIf) {
	}
}
