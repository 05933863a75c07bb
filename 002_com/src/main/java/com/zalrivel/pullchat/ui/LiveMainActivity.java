/*
 * Plays a live stream from an intent-supplied URL in a video box above a paged area of chat and
 * content pages, and reacts to engine events delivered by local broadcast. Once runtime
 * permissions are granted, onCreate runs view setup, audio icon setup, player start and dialog
 * creation in that order, then registers a call-state listener; if they are denied the screen
 * closes. Engine broadcasts add messages to the chat fragment, show error dialogs, update the
 * audio route icon and switch the speaker around phone calls. onModeChange swaps between a
 * portrait box sized 211/375 of the short screen side and fullscreen landscape. Exiting stops and
 * releases the player and clears the global enter-room flag before finishing.
 */
package com.zalrivel.pullchat.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivel.pullchat.LiveManager;
import com.zalrivel.pullchat.LocalConfig;
import com.zalrivel.pullchat.R;
import com.zalrivel.pullchat.adapter.RecyclerViewAdapter;
import com.zalrivel.pullchat.bean.JniObjs;
import com.zalrivel.pullchat.bean.MessageBean;
import com.zalrivel.pullchat.callback.PhoneListener;
import com.zalrivel.pullchat.dialog.ExitRoomDialog;
import com.zalrivel.pullchat.helper.LiveBroadCastManager;
import com.zalrivel.pullchat.utils.MyLog;
import com.zalrivel.pullchat.widget.SimpleViewpagerIndicator;

import java.util.List;

import ttt.ijk.media.exo.widget.media.IjkVideoView;
import ttt.ijk.media.player.IMediaPlayer;

public class LiveMainActivity extends BaseActivity {

	private ViewGroup mViewGroup;
	private TextView mAudioSpeedShow;
	private TextView mVideoSpeedShow;
	private ProgressBar mProgress;
	private ImageView mAudioChannel;
	private ExitRoomDialog mExitRoomDialog;
	private boolean mIsMute = false;

	private MyLocalBroadcastReceiver mLocalBroadcast;
	/**
	 * Static, so the route seen before this screen opens is kept; initData reads it to pick the
	 * first audio icon.
	 */
	public static int mCurrentAudioRoute;
	private boolean mIsHeadset;
	private TelephonyManager mTelephonyManager;
	private PhoneListener mPhoneListener;
	private boolean mIsPhoneComing;
	private boolean mIsSpeaker;
	private RecyclerViewAdapter mAdapter;
	private long roomId;
	private long mUserId;
	private String url;
	private int mRole = 1;

	private AlertDialog.Builder mErrorExitDialog;
	private ChatListFragment mChatListFragment;
	SimpleViewpagerIndicator indicator;
	ViewPager viewPager;
	/**
	 * One slot per page title, filled lazily by VpAdapter so each page keeps a single fragment
	 * instance.
	 */
	Fragment[] fragments = new Fragment[LocalConfig.pageTitles.length];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_videochat);
		if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		String permissions[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		// Every setup step waits for the grant. initView must come first because it reads the
		// intent URL and finds mViewGroup and mAudioChannel, which initData and initEngine use.
		requestRuntimePermission(permissions, new PermissionListener() {
			public void granted() {
				initView();
				initData();
				initEngine();
				initDialog();

				// The PhoneListener gets this activity and is detached in onDestroy with
				// LISTEN_NONE.
				mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				mPhoneListener = new PhoneListener(LiveMainActivity.this);
				if (mTelephonyManager != null) {
					mTelephonyManager.listen(mPhoneListener,
							PhoneStateListener.LISTEN_CALL_STATE);
				}
			}

			public void denied(List<String> deniedPermission) {
				Toast.makeText(LiveMainActivity.this, "权限被拒绝",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		MyLog.d("MainActivity onCreate");
	}

	public void onBackPressed() {
		exit();
	}

	@Override
	protected void onDestroy() {
		// Both objects exist only if permissions were granted, so the guard skips detaching after
		// a denial.
		if (mPhoneListener != null && mTelephonyManager != null) {
			mTelephonyManager.listen(mPhoneListener,
					PhoneStateListener.LISTEN_NONE);
			mPhoneListener = null;
			mTelephonyManager = null;
		}
		LiveBroadCastManager.unregisterReceiver(mLocalBroadcast);
		super.onDestroy();
		MyLog.d("MainActivity onDestroy");
	}

	private IjkVideoView ijkVideoView;
	int screenWidth;

	private void initView() {

		mAudioSpeedShow = (TextView) findViewById(R.id.main_btn_audioup);
		mVideoSpeedShow = (TextView) findViewById(R.id.main_btn_videoup);
		mAudioChannel = (ImageView) findViewById(R.id.main_btn_audio_channel);
		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		TextView mRoleName = (TextView) findViewById(R.id.main_btn_role);

		mViewGroup = (ViewGroup) findViewById(R.id.local_view_layout);

		Intent intent = getIntent();
		// Missing extras fall back to 0 for the ids, null for the URL and 1 for the role.
		roomId = intent.getLongExtra("ROOM_ID", 0);
		mUserId = intent.getLongExtra("USER_ID", 0);
		url = intent.getStringExtra("URL");
		mRole = intent.getIntExtra("ROLE", 1);

		getString(R.string.ttt_role);

		findViewById(R.id.main_btn_exit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// In landscape the exit button first returns to portrait through
						// onModeChange; only in portrait does it leave the room.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							onModeChange(findViewById(R.id.modeChange));
						else
							exit();
					}
				});

		/****************************************
		 * mute/unmute local user default settings: unmute mute/unmute audio
		 * streams
		 *****************************************/
		mAudioChannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only role 1 can toggle mute; other roles leave the icon and the engine
				// unchanged.
				if (mRole != 1)
					return;

				mIsMute = !mIsMute;
				// The icon depends on both flags: headset or speaker artwork, each in a muted or
				// unmuted form.
				if (mIsHeadset) {
					mAudioChannel
							.setImageResource(mIsMute ? R.drawable.mainly_btn_muted_headset_selector
									: R.drawable.mainly_btn_headset_selector);
				} else {
					mAudioChannel
							.setImageResource(mIsMute ? R.drawable.mainly_btn_mute_speaker_selector
									: R.drawable.mainly_btn_speaker_selector);
				}
				mTTTEngine.muteLocalAudioStream(mIsMute);
			}
		});

		// 隐藏以下设置项
		mAudioChannel.setVisibility(View.GONE);
		mAudioSpeedShow.setVisibility(View.GONE);
		mVideoSpeedShow.setVisibility(View.GONE);

		mChatListFragment = new ChatListFragment();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// screenWidth takes the shorter side, so the value is the same whichever way the device is
		// held.
		if (dm.widthPixels < dm.heightPixels) {
			screenWidth = dm.widthPixels;
		} else {
			screenWidth = dm.heightPixels;
		}
		ViewGroup.LayoutParams layoutParams = mViewGroup.getLayoutParams();
		// The multiplication runs before the integer division to keep precision: a 1080 px width
		// gives 1080 * 211 / 375 = 607.
		layoutParams.height = screenWidth * 211 / 375;
		mViewGroup.setLayoutParams(layoutParams);
		initBottom();
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public void setTextViewContent(TextView textView, int patternId,
			String value) {
		String pattern = getResources().getString(patternId);
		// The pattern resource must hold one format specifier that accepts the string value.
		textView.setText(String.format(pattern, value));
	}

	private void initEngine() {
		mLocalBroadcast = new MyLocalBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addCategory("ttt.test.interface");
		intentFilter.addAction("ttt.test.interface.string");
		intentFilter.addAction("MyTTTRtcEngineEventHandlerMM");
		LiveBroadCastManager.registerReceiver(mLocalBroadcast, intentFilter);

		LiveManager.getInstance().getEngineEventHandler()
				.setIsSaveCallBack(false);
		// Both save settings on the shared event handler are switched off before playback starts.
		LiveManager.getInstance().getEngineEventHandler().mIsSave = false;

		ijkVideoView = mTTTEngine.CreateIjkRendererView(this);

		// A View can have only one parent and addView throws if it already has one, so any
		// previous container is emptied first.
		ViewGroup pre = (ViewGroup) ijkVideoView.getParent();
		if (pre != null) {
			pre.removeAllViews();
		}
		mViewGroup.addView(ijkVideoView);
		mTTTEngine.startIjkPlayer(url, true);
		ijkVideoView
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer mp) {
						// End of stream is reported to the user through the same error dialog
						// builder as failures.
						mErrorExitDialog.setMessage("直播停止");
						mErrorExitDialog.show();
					}
				});

		ijkVideoView
				.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer mp, int what,
							int extra) {
						mProgress.setVisibility(View.GONE);
						// The message ends with the player's what code so the failure type can be
						// told apart.
						mErrorExitDialog.setMessage(getString(R.string.ttt_error_dialog_message)+": 拉流出现错误, type-"+what);
						mErrorExitDialog.show();
						return false;
					}
				});

		ijkVideoView
				.setOnRenderingStart(new IjkVideoView.OnRenderingStart() {
					@Override
					public void onRendering() {
						// The spinner made visible in initDialog stays up until the first frame
						// renders, an error occurs or event 6 arrives.
						mProgress.setVisibility(View.GONE);
					}
				});

	}

	private void initDialog() {
		// Confirm leaves the room, which calls finish, and then dismisses; deny only dismisses.
		mExitRoomDialog = new ExitRoomDialog(mContext,
				R.style.NoBackGroundDialog);
		mExitRoomDialog.setCanceledOnTouchOutside(false);
		mExitRoomDialog.mConfirmBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitRoom();
				mExitRoomDialog.dismiss();
			}
		});
		mExitRoomDialog.mDenyBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitRoomDialog.dismiss();
			}
		});

		// The builder is kept rather than one dialog, so each setMessage and show pair creates a
		// new dialog with the latest text.
		mErrorExitDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ttt_error_dialog_title))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ttt_comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		// Spinner shows from here until playback renders.
		mProgress.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// 设置音频通道按键的初始背景, 默认扬声器
		if (mCurrentAudioRoute != 1) {
			mIsHeadset = true;
			mAudioChannel
					.setImageResource(R.drawable.mainly_btn_headset_selector);
		}
	}

	public void exitRoom() {
		MyLog.d("exitRoom was called!... leave room");
		mTTTEngine.stopIjkPlayer();
		// Nulling the view after release makes a second exitRoom call skip the release.
		if (ijkVideoView != null) {
			ijkVideoView.release(true);
			ijkVideoView = null;
		}
		// The global enter-room flag is cleared before finish.
		LocalConfig.mIsEnterRoom.set(false);
		finish();
	}

	public void onModeChange(View v) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int ori = getResources().getConfiguration().orientation;
		// The check reads the configuration's orientation, and each branch sets its own requested
		// orientation, replacing the request above.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = mViewGroup.getLayoutParams();
			// Back in portrait the box returns to the same 211/375 height computed in initView.
			layoutParams.height = screenWidth * 211 / 375;
			mViewGroup.setLayoutParams(layoutParams);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			v.setVisibility(View.VISIBLE);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			hideKeyboard(v);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = mViewGroup.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mViewGroup.setLayoutParams(layoutParams);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// v is the mode button itself; it is hidden in fullscreen, and the exit button brings
			// the view back to portrait.
			v.setVisibility(View.GONE);
		}
	}

	private void initBottom() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new VpAdapter(getSupportFragmentManager()));
		// Keeping length - 1 pages offscreen holds every page in memory, so, for example, three
		// titles give a limit of 2 and no page fragment is destroyed while swiping.
		viewPager.setOffscreenPageLimit(LocalConfig.pageTitles.length - 1);
		indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
		indicator.setExpand(true)
				.setIndicatorColor(Color.parseColor("#005395"))
				.setSelectedTabTextColor(Color.parseColor("#005395"))
				.setTabTextSize(14).setSelectedTabTextSize(14)
				.setTabPadding(10);
		indicator.setViewPager(viewPager);
		// Every callback is empty, so page changes trigger no extra work here.
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		viewPager.setCurrentItem(0);
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void exit() {
		// Back press and the exit button both leave at once; the confirmation dialog is not shown
		// from here.
		exitRoom();
	}

	class VpAdapter extends FragmentPagerAdapter {

		VpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return LocalConfig.pageTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the title array: with three titles, position 4
			// would map to 1.
			return LocalConfig.pageTitles[position
					% LocalConfig.pageTitles.length];
		}

		@Override
		public Fragment getItem(int position) {
			// The chat page always returns the single mChatListFragment, which the broadcast
			// receiver also writes messages to.
			if (LocalConfig.pageTitles[position].equals("互动"))
				return mChatListFragment;
			else {
				// Other pages are created once, with the URL at the same index, so
				// LocalConfig.urls must be at least as long as pageTitles.
				if (fragments[position] == null) {
					fragments[position] = new TestFragment();
					Bundle bundle = new Bundle();
					bundle.putString("url", LocalConfig.urls[position]);
					fragments[position].setArguments(bundle);
				}
				return fragments[position];
			}
		}
	}

	private class MyLocalBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled; the other action registered in initEngine is ignored.
			if ("MyTTTRtcEngineEventHandlerMM".equals(intent.getAction())) {
				JniObjs st = intent
						.getParcelableExtra("MyTTTRtcEngineEventHandlerMSGMM");
				// st is used without a null check, so every broadcast with this action must carry
				// the parcel extra.
				switch (st.mJniType) {
				// 收到音频/语音消息通知:
				case 26:
					long ducode = st.nSrcUserID;
					int dutype = st.type;
					String dudata = st.strData;
					int duaudioTime = st.audioTime;
					// This message is attributed to its source user id from the event.
					mChatListFragment.addMessage(new MessageBean(ducode,
							dutype, dudata, duaudioTime));
					break;
				case 25:
					int type = st.type;
					String data = st.strData;
					int audioTime = st.audioTime;

					// This message is attributed to the logged-in user instead of a source id from
					// the event.
					mChatListFragment.addMessage(new MessageBean(
							LocalConfig.mLoginUserID, type, data, audioTime));
					break;
				case 0:
					MyLog.d("UI onReceive CALL_BACK_ON_ERROR... ");
					String string = "";
					// Only this one error code maps to text; any other code leaves the string
					// empty and shows no dialog.
					if (st.mErrorType == 160005) {
						string = getResources().getString(R.string.error_rtmp);
					}
					if(!TextUtils.isEmpty(string)){
						mErrorExitDialog.setMessage(getString(R.string.ttt_error_dialog_message)+": "+string);
						mErrorExitDialog.show();
					}
					break;

				case 6:
					// The cast keeps the low 32 bits of mUid, and the spinner hides only when
					// those bits equal -1.
					if ((int) st.mUid == -1)
						mProgress.setVisibility(View.GONE);
					break;

				case 17: // 音频通道改变
					int audioRoute = st.mAudioRoute;
					// Routes 1 and 2 count as speaker and every other value as headset; the
					// current mute state still picks the muted or unmuted artwork.
					if (audioRoute == 1 || audioRoute == 2) { // 扬声器
						mIsHeadset = false;
						mAudioChannel
								.setImageResource(mIsMute ? R.drawable.mainly_btn_mute_speaker_selector
										: R.drawable.mainly_btn_speaker_selector);
					} else { // 耳机
						mIsHeadset = true;
						mAudioChannel
								.setImageResource(mIsMute ? R.drawable.mainly_btn_muted_headset_selector
										: R.drawable.mainly_btn_headset_selector);
					}
					break;
				case 7:
					mErrorExitDialog
							.setMessage(getString(R.string.ttt_error_dialog_message)
									+ ": "
									+ getString(R.string.error_network_disconnected));
					mErrorExitDialog.show();
					break;

				case 9: // 电话接入
					mIsPhoneComing = true;
					// The speaker state is saved before being switched off so case 10 can restore
					// it.
					mIsSpeaker = mTTTEngine.isSpeakerphoneEnabled();
					if (mIsSpeaker)
						mTTTEngine.setEnableSpeakerphone(false);
					break;

				case 10: // 电话挂断

					// The restore runs only after a case 9, so a second case 10 does nothing.
					if (mIsPhoneComing) {
						if (mIsSpeaker) {

							mTTTEngine.setEnableSpeakerphone(true);
						}
						mIsPhoneComing = false;
					}

					break;
				}
			}

		}
	}
}
