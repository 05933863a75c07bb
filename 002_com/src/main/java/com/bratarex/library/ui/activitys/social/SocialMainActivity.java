/*
 * Shows a social feed screen built around one ListView whose adapter puts a cover header at
 * position 0, an optional unread-notice row at position 1, then the topics held in mTopics, then a
 * loading row while a next page is requested. Topics come from SocialCircles: refreshTopicList
 * asks the server, then loadSocialContent reloads the list locally and replaces mTopics, so a
 * server refresh always ends in a local reload. Every adapter redraw goes through updateListView
 * and MyHandler, which can merge bursts of refreshes and hold them back while the list scrolls.
 * mReceiver, registered in findViewById and removed in onDestroy, turns broadcast actions into
 * reloads of the cover, avatar, unread row, single topics or contact details. Cover changes and
 * new posts are chained through startActivityForResult request codes that onActivityResult routes
 * onward.
 */
package com.bratarex.library.ui.activitys.social;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialAt;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.proxy.MapProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.MessageListActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.activitys.social.tags.ContentViewTag;
import com.bratarex.library.ui.activitys.social.tags.TagViewCallback;
import com.bratarex.library.ui.activitys.social.tags.TopicViewTag;
import com.bratarex.library.ui.activitys.socialtopicdetails.ImagePrviewActivity;
import com.bratarex.library.ui.camera.activity.CameraActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.photopicker.PhotoPickerActivity;
import com.bratarex.library.ui.viewsupport.MsgPullDownView;
import com.bratarex.library.utils.CakeFileProvider;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Row tags report clicks back through TagViewCallback, and results of the contact lookups started
 * in onFetchDetail come back through the SocialCircles.onFetchFriend method onResult.
 */
public class SocialMainActivity extends SocialBaseActivity implements TagViewCallback, View.OnClickListener, SocialCircles.onFetchFriend
{

	AlertDialog.Builder menuBuilder;
	private ListView  mListView;
	private ImageView mAdd;
	private PopupWindow mMorePopupWindow;
	private MsgPullDownView mPullDownView;
	private View              footview;
	private BaseAdapter       mAdapter;
	private ListViewCache     mLVCache;
	private View              mHeaderCover;
	private View              mHeaderUnread;
	private View              mLoading;
	private TextView          mPersonName;
	private ImageView         mPersonPortrait;
	private TextView          mUnreadMsgs;
	private ImageView         mCoverImg;
	private LinearLayout      unread_msg_btn;
	private ImageView         unread_msg_portrait;
	/**
	 * Holds only the ids of open topics; setTopicOpen removes an id when it closes, so a missing
	 * key means closed.
	 */
	private HashMap<Long, Boolean> mIsOpen           = new HashMap<Long, Boolean>();
	private ArrayList<SocialTopicInfo> mTopics          = new ArrayList<SocialTopicInfo>();
	/**
	 * User ids whose detail fetch is in flight, so onFetchDetail does not start a second fetch for
	 * the same id; an id leaves the list on a failed fetch or when onResult succeeds.
	 */
	private ArrayList<Long>    mFetchingDetails = new ArrayList<Long>();
	/**
	 * True while the end-of-list footer is attached; scrollLoadingNext refuses to page while it is
	 * set.
	 */
	private boolean isAddFootView = false;
	/**
	 * Each request code must stay distinct, because onActivityResult picks the next step of a
	 * cover or post flow by this value alone.
	 */
	private static final int REQUEST_CODE_MENU               = 1;
	private static final int REQUEST_CODE_CHANGE_COVER       = 2;
	private static final int REQUEST_CODE_SELECT_COVER_PATH  = 3;
	private static final int REQUEST_CODE_GETIMG_FROM_ALBUM  = 4;
	private static final int REQUEST_CODE_CROP_IMG           = 5;
	private static final int REQUEST_CODE_GETIMG_FROM_CAMERA = 6;
	private static final int REQUEST_CODE_TOPIC_IMG_REQUEST  = 7;
	private static final int REQUEST_CODE_TOPIC_IMG_CAPTURE  = 8;
	private static final int REQUEST_CODE_TOPIC_VIDEO_CAPTURE = 9;
	private static final int COVER_IMG_SIZE_W                = 320;
	private static final int COVER_IMG_SIZE_H                = 210;
	/**
	 * Adapter row kinds; their values must stay below VIEW_TYPE_COUNT so ListView only recycles a
	 * view into a row of the same kind.
	 */
	private static final int VIEW_TYPE_HEADER                = 0;
	private static final int VIEW_TYPE_UNREAD                = 1;
	private static final int VIEW_TYPE_TAIL                  = 2;
	private static final int VIEW_TYPE_ITEMS                 = 3;
	private static final int VIEW_TYPE_COUNT                 = 4;
	/**
	 * The single message "what" MyHandler reacts to; updateListView relies on it to cancel or
	 * merge pending refreshes.
	 */
	private static final int MESSAGE_UPDATE_ADAPTER          = 0;
	/**
	 * Created with the activity on the main thread; it runs the delayed scroll and paging
	 * runnables and is handed to row tags through getHandler.
	 */
	private Handler mHandler = new Handler() ;
	private boolean mIsLoading    = false;
	private boolean mIsCoverLoaded  = false;
	/**
	 * Starts true so no page request can start from scrolling before the first load; a load that
	 * is not a next page sets it to false.
	 */
	private boolean mNoMore = true;
	private SoftReference<Bitmap>    mBmpCover;
	private Uri        mImageUri;
	private Uri        mImageOutUri;
	private View       mEmptyView;
	private TextView   mEmptyText;
	private Button     mEmptyBtn;
	/**
	 * Read by MyHandler: while true, adapter refreshes are pushed back by one second at a time.
	 */
	public boolean isListViewScrolling = false;// ListView is scrolling
	/**
	 * A first-page load returning fewer topics than this is taken as the whole feed, and the end
	 * footer is added.
	 */
	private static final int TOPIC_PAGE_SIZE = 20; // 每页20条
	private static final int MAX_IMGS_LIMIT  = 9; // 单条发表的多媒体消息的上限

	/**
	 * Created last in findViewById; updateListView posts to it, so it must exist before any
	 * adapter refresh is requested.
	 */
	private MyHandler       myHandler;
	
	/**
	 * Size of the operate popup, measured once when the popup is built and used to offset it from
	 * its anchor.
	 */
	private int mShowMorePopupWindowWidth;
	private int mShowMorePopupWindowHeight;
	/**
	 * Labels inside the operate popup, looked up once when the popup is first built and rebound on
	 * every later show.
	 */
	private TextView comment,praise;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onPause()
	{
		// mLVCache is set to null in onDestroy, hence the null check.
		super.onPause();
		if(null!=mLVCache)
		{
			mLVCache.clearCache();
		}
		
	}
	@Override
	protected void onResume()
	{
		// The cover and unread count can change while another screen is in front (for example
		// after a cover upload), so both are redrawn; the list is redrawn only once initListView
		// has built the adapter.
		super.onResume();
		showPersonalCover();
		showUnreadMsgs();
		if (mAdapter != null)
		{
			updateListView(true);
		}
	}

	@Override
	protected boolean registerReceiver()
	{
		// Returning false and leaving the filter empty keeps broadcasts out of the base class;
		// this screen listens through mReceiver instead.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter)
	{
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.obvalin_activity_social_main;
	}

	@Override
	protected void findViewById()
	{
		// Order matters: the cache must exist before initListView hands it the ListView, and the
		// header must exist before the adapter returns it for position 0. The first load passes
		// isShowLoading true and shows stored topics only; refreshTopicList then fetches from the
		// server and reloads again.
		initCache();
		initCtrls();
		regListener();
		showPersonalDetails();
		loadSocialContent(false, true);
		refreshTopicList(false);
		myHandler = new MyHandler(this);
	}

	@Override
	protected void initTitle(final NavBarLayout navBarLayout)
	{
		// The one menu item opens the post chooser; its title comes from the "menu_title" intent
		// extra when that is non-empty.
		navBarLayout.setHomeAsUp(this); // 显示返回键
		navBarLayout.setTitle(R.string.social_circle);
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener()
		{ // 设置事件监听

			@Override
			public boolean onOptionsItemSelected(final NavBarMenuItem item)
			{
				if (item.getItemId() == R.id.menu_one)
				{
					showPopupWindow(navBarLayout);
					return true;
				}
				else
				{
					return false;
				}
			}

			@Override
			public NavBarMenu onCreateOptionsMenu()
			{
				NavBarMenu localNavBarMenu = new NavBarMenu();
				NavBarMenuItem localNavBarMenuItem = localNavBarMenu.addItem(R.id.menu_one, R.drawable.obvalin_social_add_topic, 0,
						true, 0);
				String str = getIntent().getStringExtra("menu_title");
				if (!TextUtils.isEmpty(str))
					localNavBarMenuItem.setTitleString(str);
				return localNavBarMenu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu)
			{
			}
		});
	}

	@Override
	protected void initDate(Bundle arg0)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The receiver is unregistered here; the cover bitmap is recycled only while the soft
		// reference still holds it.
		Trace.T();
		unRegListener();
		mLVCache = null;
		if (mBmpCover != null && mBmpCover.get() != null)
		{
			mBmpCover.get().recycle();
			mBmpCover = null;
		}
	}

	private void initCache()
	{
		// The anonymous subclass sends every view build requested by the cache to
		// buildViewByTagClsImpl.
		mLVCache = new ListViewCache()
		{
			@Override
			protected View buildViewByTagCls(Class cls)
			{
				return buildViewByTagClsImpl(cls);
			}
		};

	}

	/**
	 * 在ListViewCache中，需要根据ViewTagCls构造View，这个方法就是实际构造View的函数
	 * 
	 * @param cls
	 *            ViewTag的类型
	 * @return 构造出的View
	 */
	protected View buildViewByTagClsImpl(Class cls)
	{
		try
		{
			// Uses reflection, so cls must be a ContentViewTag subclass with an accessible
			// no-argument constructor; any failure during creation, casting or inflation is
			// printed and null is returned.
			ContentViewTag holder = (ContentViewTag) cls.newInstance();
			View view = LayoutInflater.from(SocialMainActivity.this).inflate(holder.getLayout(), null);

			holder.setCallback(this);
			holder.setView(view);
			// The holder is stored as the view's tag so later code can get the holder back from a
			// recycled view.
			view.setTag(holder);

			Trace.T("build " + cls.getSimpleName());
			return view;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each action added in onAddAction has one branch in onReceive; an action added here without a
	 * branch there would be received and ignored.
	 */
	private SDKReceiver mReceiver  = new SDKReceiver()
	{

		@Override
		public void onAddAction(IntentFilter filter)
		{
			filter.addAction("NOTIFY_SOCIAL_SET_COVER");
			filter.addAction("NOTIFY_UPDATE_SELF_AVATAR");
			filter.addAction("NOTIFY_SDK_SOCIAL_CONTENT_CHANGED");
			filter.addAction("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED");
			filter.addAction("NOTIFY_SOCIAL_NEW_TOPIC"); // onNewTopicNotify
			filter.addAction("NOTIFY_SDK_SOCIAL_MSG_NOTIFY"); // showUnreadMsgs
			filter.addAction("NOTIFY_GET_CARD");
		}

		@Override
		public void onReceive(String action, int code, Bundle bundle)
		{
			if (action.equals("NOTIFY_SOCIAL_SET_COVER")) {
				// The cover is redrawn only for this exact code; any other code on this action is
				// ignored.
				if (code == 1048579)
					showPersonalCover();
			}
			else if ("NOTIFY_UPDATE_SELF_AVATAR".equals(action)) {
				showPersonalDetails();
			}
			else if ("NOTIFY_SDK_SOCIAL_CONTENT_CHANGED".equals(action)) {
				// A content change reloads the first page from the local store only, without a
				// server request and without the isShowLoading gate.
				loadSocialContent(false, false);
			}
			else if ("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED".equals(action)) {
				onSingleTopicChanged(bundle);
			}
			else if (action.equals("NOTIFY_SOCIAL_NEW_TOPIC")) {
				onNewTopicNotify();
			}
			else if (action.equals("NOTIFY_SDK_SOCIAL_MSG_NOTIFY")) {
				showUnreadMsgs();
			}
			else if (action.equals("NOTIFY_GET_CARD")) {
				// This action needs a bundle carrying a long "user_id".
				long userId = bundle.getLong("user_id");
				onFriendDetailChanged(userId);
			}
		}
	};

	private void regListener()
	{
		mReceiver.regReceiver();
	}

	private void unRegListener()
	{
		mReceiver.unregReceiver();
	}

	private void initCtrls()
	{
		// The header is built before the list because the adapter returns mHeaderCover directly
		// for position 0.
		initHeader();
		initListView();
		listenListView();
		setupPullDownView();
	}

	private void showPersonalDetails()
	{
		TContact contact = Contacts.inst().get_personal_card();
		if (contact != null)
		{
			// Name choice under isV6: an empty nickname falls back to the mobile number with "+86"
			// removed, then to the display name. A nickname equal to "cake" followed by that bare
			// number is replaced: the bare number is uploaded as personal data and shown. Example:
			// mobile "+861234" and nickname "cake1234" show "1234".
			if (SDKProfile.inst().isV6())
			{
				String cakePhoneNm = contact.getNickName();

				if (TextUtils.isEmpty(cakePhoneNm))
				{
					String mobileNum = contact.getMobileNum();
					if (!TextUtils.isEmpty(mobileNum))
					{
						cakePhoneNm = mobileNum.replace("+86", "");
					}
					else
					{
						cakePhoneNm = contact.getDisplayName();
					}
				}
				else
				{
					String mobileNum = contact.getMobileNum();
					if (!TextUtils.isEmpty(mobileNum))
					{
						String num = mobileNum.replace("+86", "");
						if (("cake" + num).equals(cakePhoneNm))
						{
							Contacts.inst().upload_personal_data(num, null, -1, -1);
							cakePhoneNm = num;
						}
					}
				}
				mPersonName.setText(cakePhoneNm);

			}
			else
				mPersonName.setText(contact.getNickName());

			// The portrait is drawn in both branches, but nothing is drawn at all while the
			// personal card is null.
			PortraitUtils.showPortrait(mPersonPortrait, contact.getUserId(), true, R.drawable.default_portrait);
		}
	}

	private void showPersonalCover()
	{
		String cover = SocialCircles.inst().GetPersonCoverImagePath(Contacts.inst().get_personal_card());
		CakeImageLoader.getInstance().loadImage(this, mCoverImg, cover);
	}

	private void refreshPersonCover()
	{
		// mIsCoverLoaded limits the server cover refresh to one per activity instance, even though
		// every first-page load calls this; the callback redraws the cover whether or not the
		// refresh succeeded.
		if (mIsCoverLoaded)
			return;
		mIsCoverLoaded = true;
		TContact card = Contacts.inst().get_personal_card();

		// refersh cover
		SocialCircles.inst().RefreshCover(card, new SocialCircles.RefreshCoverResult()
		{
			@Override
			public void onRefreshCoverFromServerResult(boolean success)
			{
				showPersonalCover();
			}
		});
	}

	private void initHeader()
	{
		// Inflated without a parent because the adapter hands this view straight to the ListView
		// as row 0; mLoading is likewise returned as the tail row while paging.
		mHeaderCover = LayoutInflater.from(this).inflate(R.layout.obvalin_header_cover_social_main, null);
		mPersonName = (TextView) mHeaderCover.findViewById(R.id.txt_name);
		mPersonPortrait = (ImageView) mHeaderCover.findViewById(R.id.img_portrait);
		mCoverImg = (ImageView) mHeaderCover.findViewById(R.id.img_cover);
		mLoading = LayoutInflater.from(SocialMainActivity.this).inflate(R.layout.obvalin_listitem_social_topics_get_more,
		        null);
		mCoverImg.setOnClickListener(this);
		mPersonPortrait.setOnClickListener(this);
		initEmptyView(mHeaderCover);
		
	}
	private void initEmptyView(View container)
	{
		// The empty view lives inside the header row; its button opens the same post chooser as
		// the title bar, and it stays hidden until showEmptyView decides otherwise.
		mEmptyView = container.findViewById(R.id.empty_view);
		mEmptyText = (TextView) container.findViewById(R.id.empty_text);
		mEmptyBtn = (Button) container.findViewById(R.id.empty_btn);
		mEmptyBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showPopupWindow(v);
			}
		});

		mEmptyView.setVisibility(View.GONE);

	}

	private void showUnreadMsgs()
	{
		// Three cases: no unread and no row means nothing to do; no unread with a row drops the
		// row and redraws, which shifts every topic up one position; unread present creates the
		// row once, updates its count and fetches the first notification to show its sender's
		// portrait.
		final int count = SocialCircles.inst().getUnreadSocialNotifyCount();
		Trace.T(count);
		if (count <= 0 && mHeaderUnread == null)
			return;
		if (count <= 0)
		{
			mHeaderUnread = null;
			updateListView(true);
			return;
		}

		if (mHeaderUnread == null)
		{
			mHeaderUnread = LayoutInflater.from(SocialMainActivity.this).inflate(R.layout.obvalin_header_unread_social_main,
			        null);
			mUnreadMsgs = (TextView) mHeaderUnread.findViewById(R.id.unread_msg_count);
			unread_msg_btn = (LinearLayout) mHeaderUnread.findViewById(R.id.unread_msg_btn);
			unread_msg_portrait = (ImageView) mHeaderUnread.findViewById(R.id.unread_msg_portrait);
			// Adding the row changes getCount and every topic position by one, so the list must be
			// redrawn.
			updateListView(true);
		}
		mUnreadMsgs.setText(getString(R.string.social_unread_msg_num, count));

		// 添加头像显示
		if (count > 0)
		{
			SocialCircles.inst().getUnreadSocialNotify(true, new SocialCircles.GetUnreadSocialResult()
			{

				@Override
				public void onGetUnreadSocialResult(List<BaseComment> notifyList)
				{
					if (notifyList != null && notifyList.size() > 0)
					{
						BaseComment base = notifyList.get(0);
						showUserPic(base);
					}
				}
			});
		}

		// Set on every call, replacing the previous listener; tapping opens the message list.
		unread_msg_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SocialMainActivity.this, MessageListActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据notify类型显示头像
	 * 
	 * @param base
	 */
	private void showUserPic(BaseComment base)
	{
		// The contact field differs by notification type; a type other than the three handled
		// leaves the portrait unchanged.
		if (SocialComment.class.isInstance(base))
		{
			SocialComment comment = (SocialComment) base;
			PortraitUtils.showPortrait(unread_msg_portrait, comment.fromContact, R.drawable.default_portrait);
		}
		else if (SocialPraise.class.isInstance(base))
		{
			SocialPraise praise = (SocialPraise) base;
			PortraitUtils.showPortrait(unread_msg_portrait, praise.userContact, R.drawable.default_portrait);
		}
		else if (SocialAt.class.isInstance(base))
		{
			SocialAt at = (SocialAt) base;
			PortraitUtils.showPortrait(unread_msg_portrait, at.userContact, R.drawable.default_portrait);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Tapping the cover opens a one-item dialog; choosing it starts the cover source chooser,
		// whose answer returns under REQUEST_CODE_SELECT_COVER_PATH. Tapping the portrait does
		// nothing without a personal card or with user id 0.
		long id = v.getId();
		if (id == R.id.img_cover)
		{
			new AlertDialog.Builder(this).setItems(new String[] { getResources().getString(R.string.change_cover) },
			        new DialogInterface.OnClickListener()
			        {
				        @Override
				        public void onClick(DialogInterface dialog, int which)
				        {
					        SocialChangeCoverActivity.show(SocialMainActivity.this, REQUEST_CODE_SELECT_COVER_PATH);
				        }
			        }).show();
		}
		else if (id == R.id.img_portrait)
		{
			TContact contact = Contacts.inst().get_personal_card();
			if (contact == null || contact.getUserId() == 0)
				return;
			OthersDataActivity.show(this, contact.getUserId());
		}
	}

	private void setupPullDownView()
	{
		// Pulling down triggers refreshTopicList(false); pulling up does nothing, since paging is
		// driven by the scroll listener; mOnListViewTopListener tells the view when a pull may
		// begin.
		mPullDownView = (MsgPullDownView) findViewById(R.id.chat_pull_down_view);
		mPullDownView.setTopViewInitialize(true);
		mPullDownView.setIsCloseTopAllowRefersh(false);
		mPullDownView.setHasbottomViewWithoutscroll(true);
		mPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		mPullDownView.setOnListViewTopListener(mOnListViewTopListener);
		mPullDownView.setBackgroundResource(R.drawable.transparent);
	}

	private void initListView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mLVCache.initListViewCache(mListView);
		footview = LayoutInflater.from(this).inflate(R.layout.listview_end_foot_view, null);
		mAdapter = new BaseAdapter()
		{

			@Override
			public int getCount()
			{
				// Header, optional unread row, topics and optional loading row; example: unread
				// row shown, 5 topics, loading gives 1 + 1 + 5 + 1 = 8.
				return 1 + (mHeaderUnread == null ? 0 : 1) + mTopics.size() + (mIsLoading ? 1 : 0);
			}

			@Override
			public Object getItem(int position)
			{
				// Removes the header rows to get a topic index; example with the unread row shown:
				// position 2 gives topic 0, positions 0 and 1 go negative and give null, and the
				// loading row's index equals mTopics.size() and also gives null.
				position = position - (1 + (mHeaderUnread == null ? 0 : 1));
				return position >= mTopics.size() ? null : position >= 0 ? mTopics.get(position) : null;
			}

			@Override
			public long getItemId(int position)
			{
				// The same offset with no bounds check, so header rows give negative ids; onResult
				// and onFriendDetailChanged use these values as topic indices.
				return position - (1 + (mHeaderUnread == null ? 0 : 1));
			}

			@Override
			public int getItemViewType(int position)
			{
				// Checked in the same order as getView, so a position's type always matches the
				// view getView returns for it.
				if (position == 0)
					return VIEW_TYPE_HEADER;
				else if (position == 1 && mHeaderUnread != null)
					return VIEW_TYPE_UNREAD;
				else if (mIsLoading && position == getCount() - 1)
					return VIEW_TYPE_TAIL;
				else
					return VIEW_TYPE_ITEMS;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				if (position == 0)
					return mHeaderCover;
				else if (position == 1 && mHeaderUnread != null)
					return mHeaderUnread;
				else if (mIsLoading && position == getCount() - 1)
					return mLoading;

				// A new holder is built when there is no recycled view or the recycled one carries
				// no tag; both branches bind the topic for this position.
				if (convertView == null || convertView.getTag() == null)
				{
					TopicViewTag holder = new TopicViewTag();
					convertView = LayoutInflater.from(SocialMainActivity.this).inflate(holder.getLayout(), null);

					holder.setCallback(SocialMainActivity.this);
					holder.setView(convertView);

					convertView.setTag(holder);
					holder.Bind(getItem(position));
				}
				else
				{
					TopicViewTag holder = (TopicViewTag) convertView.getTag();
					holder.Bind(getItem(position));
				}
				return convertView;
			}

			/**
			 * 表示返回类型的数量
			 */
			@Override
			public int getViewTypeCount()
			{
				// Must equal the number of distinct values getItemViewType can return, 0 to 3
				// here.
				return VIEW_TYPE_COUNT;
			}
		};
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 下拉刷新监听
	 */
	private MsgPullDownView.OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new MsgPullDownView.OnRefreshAdapterDataListener()
	{

		@Override
		public void pullDownRefreshData()
		{
			refreshTopicList(false);
		}

		@Override
		public void pullUpRefreshData()
		{
		}

	};

	/**
	 * 判断列表是否滑到顶部
	 */
	private MsgPullDownView.OnListViewTopListener      mOnListViewTopListener      = new MsgPullDownView.OnListViewTopListener()
	{

		@Override
		public boolean getIsListViewToTop()
		{
			// getChildAt takes an index among visible children while getFirstVisiblePosition is an
			// adapter position; at the start of the list both are 0, so this checks that the
			// header's top edge sits at 0. A null child yields false.
			View imgHeadView = mListView.getChildAt(mListView.getFirstVisiblePosition());
			if (imgHeadView != null && imgHeadView.getTop() == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

	};

	/**
	 * False when there is no personal card; otherwise true only when the author's id equals the
	 * user's own id.
	 */
	public static boolean isMyTopic(SocialTopicInfo topicInfo)
	{
		TContact contact = Contacts.inst().get_personal_card();
		if (contact == null)
			return false;
		long myId = contact.getUserId();
		if (topicInfo.userId != myId)
			return false;
		else
			return true;
	}

	/**
	 * The answer is cached in hasAtMe and hasParseAtMe on the topic, and the method is
	 * synchronized on the class. With no personal card or a null atUserIds it returns false
	 * without caching, so the topic is checked again on the next call.
	 */
	public static synchronized boolean isAtMe(SocialTopicInfo topicInfo)
	{
		if (!topicInfo.hasParseAtMe)
		{
			TContact contact = Contacts.inst().get_personal_card();
			if (contact == null || topicInfo.atUserIds == null)
				return false;
			long myId = contact.getUserId();
			if (!topicInfo.atUserIds.contains(myId))
			{
				topicInfo.hasAtMe = false;
			}
			else
			{
				topicInfo.hasAtMe = true;
			}
			topicInfo.hasParseAtMe = true;
		}
		return topicInfo.hasAtMe;
	}

	/**
	 * A null map and an empty map both count as having no praises.
	 */
	public static boolean isPraiseExist(SocialTopicInfo topicInfo)
	{
		if (topicInfo.praiseMap == null || topicInfo.praiseMap.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * A null list and an empty list both count as having no comments.
	 */
	public static boolean isCommentExist(SocialTopicInfo topicInfo)
	{
		if (topicInfo.commentIds == null || topicInfo.commentIds.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * @param more
	 *            是否加载更多
	 */
	private void refreshTopicList(final boolean more)
	{
		// For a next page the current mTopics is passed as the cached list, otherwise null;
		// whether or not the server call succeeds, the callback reloads locally with the same more
		// flag.
		Trace.T(Boolean.toString(more));

		ArrayList<SocialTopicInfo> topicCached = more ? mTopics : null;
		SocialCircles.inst().RefreshTopicsFromServer(null, topicCached, new SocialCircles.RefreshTopicsFromServerResult()
		{
			@Override
			public void onRefreshTopicsFromServerResult(boolean isSuccess)
			{
				Trace.T(Boolean.toString(isSuccess));

				loadSocialContent(more, false);
			}

		});
	}

	private synchronized void loadSocialContent(final boolean more, final boolean isShowLoading)
	{
		Trace.T(Boolean.toString(more));

		// getTopicsContact returns null in this class; subclasses can override it to pass a
		// contact to LoadTopicsExt.
		TContact contact = getTopicsContact();

		ArrayList<SocialTopicInfo> topicCached = more ? mTopics : null;
		// Captured before the load so onTopics can tell whether a next page added anything:
		// example, 20 topics before and 20 after sets mNoMore to true.
		final int oriSize = mTopics.size();
		SocialCircles.inst().LoadTopicsExt(contact, topicCached, new SocialCircles.LoadTopicsResultExt()
		{
			@Override
			public void onTopics(ArrayList<SocialTopicInfo> topics)
			{
				Trace.T(topics.size());
				clearNewTopicToken();
				// 加载更多后数量不变则表示没有更多
				if(more){
					mNoMore = topics.size() == oriSize ? true : false;
				}else{
					mNoMore = false;
				}
				mIsLoading = false;
				// The whole list is replaced by the returned topics, not appended to, and
				// mIsLoading is cleared first so the loading row disappears in the same redraw.
				mTopics.clear();
				mTopics.addAll(topics);
				updateListView(true);
				mPullDownView.scrollDownToHomePosition();
				if (!more)
					refreshPersonCover();
				// After a page that added nothing, the list scrolls to its last row.
				if (more && mNoMore)
					delayScrollBottom();
				mEmptyView.setVisibility(View.GONE);
				if (!more)
				{
					// First page: under 20 topics means the end is reached and the footer shows.
					// isShowLoading is true only for the first local load in findViewById, so the
					// empty view and footer wait for a load backed by the server or a broadcast.
					// Example: 0 topics with isShowLoading false shows the empty view.
					if (topics.size() < TOPIC_PAGE_SIZE)
					{
						isAddFootView = true;
						if (0 == topics.size() && !isShowLoading)
						{
							showEmptyView();
						}
						if (!isShowLoading) {
							// The footer is removed before it is added so this branch never
							// attaches it twice.
							mListView.removeFooterView(footview);
							mListView.addFooterView(footview);
						}
					}
					else
					{
						isAddFootView = false;
						mListView.removeFooterView(footview);
					}
				}
				else
				{
					if (mNoMore)
					{
						isAddFootView = true;
						mListView.addFooterView(footview);
					}
					else
					{
						isAddFootView = false;
						mListView.removeFooterView(footview);
					}
				}
			}

			@Override
			public void onTopicsRelay(ArrayList<SocialTopicInfo> topics)
			{
				mTopics.clear();
				mTopics.addAll(topics);
				updateListView(true);
			}
		});
	}

	/**
	 * Drops topics whose author is neither in SocialContactDAO nor the user; null or empty input
	 * yields a new empty list. The personal card must be non-null when any topic's author is not
	 * found.
	 */
	private ArrayList<SocialTopicInfo> setTopics(ArrayList<SocialTopicInfo> topics)
	{
		if (topics == null || topics.size() <= 0)
			topics = new ArrayList<SocialTopicInfo>();
		else
		{
			for (final Iterator<SocialTopicInfo> iterator = topics.iterator(); iterator.hasNext();)
			{
				SocialTopicInfo topicInfo = iterator.next();
				TContact friendInfo = SocialContactDAO.get(null, topicInfo.userId);
				if (null == friendInfo && topicInfo.userId != Contacts.inst().get_personal_card().getUserId())
					iterator.remove();
			}
		}
		return topics;
	}

	private void clearNewTopicToken()
	{
		SocialCircles.inst().clearNewTopicArriveFlag();
	}

	private void delayScrollBottom()
	{
		// Posted 10 ms later on mHandler, after the update message that updateListView sends at
		// once, so setSelection sees the new row count, unless MyHandler is holding the refresh
		// back during a scroll.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		}, 10);
	}

	// 头像单击回调
	@Override
	public void onClickTopicPortrait(long userId, TContact userCard)
	{
		onClickMember(userId, userCard);
	}

	@Override
	public void onUrl(MessageForward msgForward)
	{
		if (msgForward.getUrl() == null)
			return;
		Intent intent = new Intent(SocialMainActivity.this, PublicWebViewActivity_session.class);
		intent.putExtra("PUBLIC_FORWARD_MESSAGE", msgForward);
		intent.putExtra("KEY", true);
		intent.putExtra("message_id", msgForward.getMessageId());
		startActivity(intent);
	}

	@Override
	public void onClickMember(long userId, TContact userInfo)
	{
		OthersDataActivity.show(this, userId);
	}

	@Override
	public Handler getHandler()
	{
		return mHandler;
	}

	@Override
	public boolean isTopicOpen(long topicId)
	{
		// A missing id means the topic is closed.
		Boolean open = mIsOpen.get(topicId);
		return open == null ? false : open;
	}

	@Override
	public void setTopicOpen(long topicId, boolean open)
	{
		if (!open)
			mIsOpen.remove(topicId);
		else
			mIsOpen.put(topicId, open);
	}

	/**
	 * Returns a folder under the shared DCIM directory, creating it if missing; the result of
	 * mkdirs is not checked, so the path is returned even when creation fails.
	 */
	public static String getMediaPath(String dirName)
	{
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		path += "/" + dirName;
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Video capture is checked before RESULT_OK because CameraActivity reports it with its own
		// RESULT_VIDEO code. The cover flow runs SELECT_COVER_PATH, then GETIMG_FROM_CAMERA or
		// GETIMG_FROM_ALBUM, then gotoCrop, then CROP_IMG, then upload.
		if (requestCode == REQUEST_CODE_TOPIC_VIDEO_CAPTURE)
		{
			if (resultCode == CameraActivity.RESULT_VIDEO)
				onTopicVideoCaptured(data.getStringExtra("path"));
			return;
		}
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode)
		{
		case REQUEST_CODE_CHANGE_COVER:
			// go to change your cover
			SocialChangeCoverActivity.show(SocialMainActivity.this, REQUEST_CODE_SELECT_COVER_PATH);
			break;
		case REQUEST_CODE_SELECT_COVER_PATH:
			// The "result" extra picks the source: 1 starts the camera, 2 the album picker, any
			// other value does nothing.
			int item = data.getIntExtra("result", 0);
			onSelectCoverImgPath(item);
			break;
		case REQUEST_CODE_GETIMG_FROM_ALBUM:
			onGetImgFromAlbum(data);
			break;
		case REQUEST_CODE_CROP_IMG:
			// The crop output location was stored in mImageOutUri by gotoCrop, so this field must
			// survive the round trip to the crop screen.
			onCoverImgUpload(mImageOutUri);
			break;
		case REQUEST_CODE_GETIMG_FROM_CAMERA:
			gotoCrop();
			break;
		case REQUEST_CODE_TOPIC_IMG_REQUEST:
			onTopicImgSelected(data);
			break;
		case REQUEST_CODE_TOPIC_IMG_CAPTURE:
			// Relies on mImageUri already pointing at the captured file.
			onTopicImgCaptured();
			break;
		default:
			break;
		}
	}

	private void onSelectCoverImgPath(int res)
	{
		switch (res)
		{
		case 1: // 拍照
			onCaptureCover();
			break;
		case 2: // 相册
			Intent intent = new Intent(this, PhotoPickerActivity.class);
			intent.putExtra("is_show_camera", true);
			intent.putExtra("select_mode", 0);
			startActivityForResult(intent, REQUEST_CODE_GETIMG_FROM_ALBUM);
			break;
		default:
			break;
		}
	}

	private void onGetImgFromAlbum(Intent data)
	{
    	ArrayList<String> list = data.getStringArrayListExtra("picker_result");
    	if(list != null && list.size() > 0){
            // Only the first picked path is used (select_mode 0); it is turned into a content Uri
            // that gotoCrop reads from mImageUri.
            mImageUri = FileUtils.getImageContentUri(this,list.get(0));
    		gotoCrop();
    	}
	}

	private void gotoCrop()
	{
		// Writes the crop result to one fixed temp.jpg, so each crop overwrites the last;
		// deleteOnExit only removes it when the VM exits.
		File file = new File(DirectoryBuilder.DIR_SOCIAL_COVER, "temp.jpg");
		file.deleteOnExit();

		mImageOutUri = Uri.fromFile(file);

		Intent intent = new Intent("com.android.camera.action.CROP");
		// On Android N and above the crop app needs read permission granted on the content Uri it
		// is given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(mImageUri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("scale", "true");
		intent.putExtra("scaleUpIfNeeded", true);

		intent.putExtra("return-data", false);
		// With return-data false the crop app writes its result into the file behind mImageOutUri
		// instead of returning a bitmap in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_CROP_IMG);
	}

	private void onCoverImgUpload(Uri imgOut)
	{
		// do imgOut upload
		final ProgressDialog progDlg = ProgressDialog.show(this, getResources().getString(R.string.general_tips), getResources().getString(R.string.general_pleasewait), true, false);
		SocialCircles.inst().UploadCoverImage(this, imgOut, new SocialCircles.UploadCoverImageResult()
		{										
			@Override
			public void onUploadCoverImageResult(Uri imgPath, boolean success)
			{
				progDlg.dismiss();
				if (!success) {
					Toast.makeText(SocialMainActivity.this, imgPath.toString() + getResources().getString(R.string.public_add_find_failure), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void onSingleTopicChanged(Bundle bundle)
	{
		// Reads the topic id and an int under "TOPIC_OPER", passes them with mTopics to
		// SocialCircles, then replaces the first topic with the same id by the returned one; the
		// list is redrawn even when nothing is returned.
		long topicId = bundle.getLong("TOPIC_ID");
		int topicIdx = bundle.getInt("TOPIC_OPER");
		SocialCircles.inst().OnSingleTopicChanged(mTopics, topicId, topicIdx, new SocialCircles.OnSingleTopicChangedResult()
		{
			@Override
			public void onOnSingleTopicChanged(SocialTopicInfo topicTarget)
			{
				if (topicTarget != null)
				{
					for (int j = 0; j < mTopics.size(); j++)
					{
						if (mTopics.get(j).topicId == topicTarget.topicId)
						{
							mTopics.set(j, topicTarget);
							break;
						}
					}
				}
				updateListView(true);
			}
		});
	}

	private void onNewTopicNotify()
	{
		// New topics are fetched only while the list's first visible position is 0; otherwise the
		// notice is ignored.
		if (mListView.getFirstVisiblePosition() == 0)
		{
			refreshTopicList(false);
		}
	}

	private void showLoading(boolean loading)
	{
		// Does nothing when the state is unchanged; a change adds or removes the loading row, so
		// the list is redrawn and scrolled to the bottom to show it.
		if (loading == mIsLoading)
			return;
		mIsLoading = loading;
		updateListView(true);
		delayScrollBottom();
	}

	private void listenListView()
	{
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState != SCROLL_STATE_IDLE ) {
					isListViewScrolling = true;
				}
				else {
					isListViewScrolling = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The last item is visible. Here visibleItemCount equals totalItemCount -
				// firstVisibleItem, so the child read is the last visible one: example, first 5,
				// visible 4, total 9 reads child 3. Paging starts only when that child's bottom is
				// flush with the list's bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount)
				{
					// ListView滑到底部
					final View lastVisibleView = mListView.getChildAt(totalItemCount - firstVisibleItem - 1);
					if (lastVisibleView != null && lastVisibleView.getBottom() == view.getHeight())
					{
						if (!mNoMore && mAdapter.getCount() > 0) {
							scrollLoadingNext();
						}
					}
				}
			}
		});
	}

	private boolean isScrollBottom(AbsListView view)
	{
		// The same bottom test as the scroll listener, but driven by the last visible position and
		// the child count.
		if (mAdapter == null || view.getLastVisiblePosition() != mAdapter.getCount() - 1)
			return false;

		int visibleItemCount = view.getChildCount();
		if (visibleItemCount == 0)
			return false;

		View lastVisibleView = view.getChildAt(visibleItemCount - 1);
		if (lastVisibleView != null && lastVisibleView.getBottom() == view.getHeight()) // scroll bottom
		{
			return true;
		}
		return false;
	}

	/**
	 * 滑动到底部时加载上一页
	 */
	private void scrollLoadingNext()
	{
		if (mIsLoading)
			return;
		if (isAddFootView)
		{
			return;
		}
		// mNoMore is set before anything is posted so later onScroll calls cannot start a second
		// page while this one runs; loadSocialContent sets it again from the result. The loading
		// row appears first, and the page request follows 120 ms later.
		mNoMore = true;
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showLoading(true);
			}
		}, 0);

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshTopicList(true);
			}
		}, 120);
	}

	private void onCaptureCover()
	{
		openCamera();
	}

	private void openCamera()
	{
		// The time-based file name gives each capture its own file.
		String fileName = System.currentTimeMillis() + ".jpg";

		File file = new File(DirectoryBuilder.DIR_SOCIAL_COVER, fileName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			mImageUri = CakeFileProvider.getUriForFile(this, com.bratarex.library.utils.FileUtils.getFileProviderAuthority(this), file);
		}
		else
		{
			mImageUri = Uri.fromFile(file);
		}

		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

		startActivityForResult(intent, REQUEST_CODE_GETIMG_FROM_CAMERA);
	}

	private void onTopicImgSelected(Intent data)
	{
		// All picked paths are passed to the post screen as one array; an empty or missing result
		// does nothing.
		ArrayList<String> list = data.getStringArrayListExtra("picker_result");
		if(list != null && list.size() > 0){
			SocialPostTopicActivity.show(SocialMainActivity.this, list.toArray(new String[list.size()]));
		}
	}

	private void onTopicImgCaptured()
	{
		// Converts the stored Uri back to a File and stops if the capture produced no file.
		File topicImg = FileUtils.contentUriToFile(this, mImageUri);
		if (!topicImg.exists())
			return;

		SocialPostTopicActivity.show(SocialMainActivity.this, new String[] { topicImg.getAbsolutePath() });
	}

	private void onTopicVideoCaptured(String filepath)
	{
		// Only logs whether the file exists; the post screen is opened either way.
		Trace.T("exist: " + new File(filepath).exists() + " :" + filepath);
		SocialPostVideoActivity.show(SocialMainActivity.this, filepath);
	}

	@Override
	public void onClickPraised(ImageView v, SocialTopicInfo topicInfo)
	{
		// The icon is toggled before the server call; with no network a failure toast is shown and
		// the icon keeps its state.
		boolean praised = !topicInfo.isPraised();
		if (NetworkState.isNetworkAvailable(this))
		{
			v.setSelected(praised);
			SocialCircles.inst().PraiseTopic(topicInfo, praised);
		}
		else
		{
			ToastUtils.showShortToast(this, R.string.public_add_find_failure);
		}
	}

	@Override
	public void onClickTopicPic(View v, List<ImageInfo> imgUrls, String selectUrl, SocialTopicInfo topicInfo)
	{
		Intent intent = new Intent();
		intent.setClass(this, ImagePrviewActivity.class);
		// The list is cast to Serializable, so its implementation must be serializable; "index"
		// carries the selected URL, not a number.
		intent.putExtra("imageInfoList", (Serializable) imgUrls);
		intent.putExtra("index", selectUrl);
		intent.putExtra("topic", topicInfo);
		startActivity(intent);
	}

	@Override
	public void onClickLocation(TextView v, SocialTopicInfo topicInfo)
	{
		// Copies the topic's location into an RCSLocation for the map; topicInfo.location must be
		// non-null.
		RCSLocation loc = new RCSLocation();
		loc.latitude = topicInfo.location.latitude;
		loc.longitude = topicInfo.location.longitude;
		loc.address = topicInfo.location.address;

		MapProxy.showLocation(this, loc);
	}

	/**
	 * No personal card gives the display name; the user's own contact gives the "self" string,
	 * which onClickComment compares against to spot the user's own comments; anyone else gets
	 * rcsName when non-empty, else the display name.
	 */
	private String getDisplayName(TContact friendInfo)
	{
		if (Contacts.inst().get_personal_card() == null)
		{
			return friendInfo.getDisplayName();
		}
		else if (Contacts.inst().get_personal_card().getUserId() == friendInfo.getUserId())
		{
			return getString(R.string.self);
		}
		else
		{
			String rcsName = friendInfo.getRcsName();
			if (!TextUtils.isEmpty(rcsName))
				return rcsName;
			else
			{
				return friendInfo.getDisplayName();
			}
		}
	}

	@Override
	public void onClickComment(SocialTopicInfo topic, SocialComment comment, View v)
	{
		final SocialComment replayComment = comment;
		onClickComment(v, topic, replayComment);
	}

	@Override
	public void onClickSocialOperate(final SocialTopicInfo topic, final ImageView operate)
	{
		// One popup is shared by every row. If it is showing it is dismissed, then shown again at
		// this anchor; otherwise the praise label is set to this topic's state. Listeners are
		// rebound on every call so they act on this topic and anchor.
		boolean isPraised = false;
		if(mMorePopupWindow!=null){
			if(mMorePopupWindow.isShowing()){
				mMorePopupWindow.dismiss();
			}else{
				if(praise!=null&&comment!=null){
					
					isPraised = topic.isPraised();
		            
		            praise.setText(isPraised?"取消":"赞");
				}
				
			}
		}
		if (mMorePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindow = inflater.inflate(R.layout.obvalin_social_operate_layout, null, false);
            
            mMorePopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setFocusable(true);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // Android versions.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置PopupWindow之外的区域可以被点击，点击这些区域会让PopupWindow消失。
            mMorePopupWindow.setOutsideTouchable(true);
            //设置PopupWindow可点击
            mMorePopupWindow.setTouchable(true);

            popupWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            View contentView = mMorePopupWindow.getContentView();
            mShowMorePopupWindowWidth = popupWindow.getMeasuredWidth();
            mShowMorePopupWindowHeight = popupWindow.getMeasuredHeight();
            
            praise = (TextView) contentView.findViewById(R.id.praise);
            comment = (TextView) contentView.findViewById(R.id.comment);
            isPraised = topic.isPraised();
            
            praise.setText(isPraised?"取消":"赞");
          
        }
		praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMorePopupWindow!=null&&mMorePopupWindow.isShowing()){
					mMorePopupWindow.dismiss();
				}
        		if (NetworkState.isNetworkAvailable(SocialMainActivity.this))
                {
                	SocialCircles.inst().PraiseTopic(topic, !topic.isPraised());
                }
                else
                {
                    ToastUtils.showShortToast(SocialMainActivity.this, R.string.public_add_find_failure);
                }
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMorePopupWindow!=null&&mMorePopupWindow.isShowing()){
					mMorePopupWindow.dismiss();
				}
				// A null comment with the row's operate view starts a new top-level comment rather
				// than a reply.
				onClickComment(topic,null,operate);
			}
		});

        // Calculate pop-up window position
		int height = operate.getHeight();
        // x moves the popup left of the anchor by its width plus 20, plus 30 more when praised. y
        // centres it on the anchor: example, popup height 40 and anchor height 60 gives -50, so
        // the popup's top sits 10 below the anchor's top and both centres line up.
        mMorePopupWindow.showAsDropDown(operate, -(mShowMorePopupWindowWidth + 20 + (isPraised ? 30 : 0)), -((mShowMorePopupWindowHeight + height) / 2));
	}
	@Override
	public ListViewCache getViewCache()
	{
		return mLVCache;
	}

	private void onClickComment(final View v, final SocialTopicInfo topic, final SocialComment comment)
	{
		// A reply to the user's own comment opens a delete confirmation instead of the input
		// screen; a null comment is a new comment on the topic.
		final String commentPerson = comment == null ? null : getDisplayName(comment.fromContact);
		if (getString(R.string.self).equals(commentPerson))
		{
			DialogFactory.createWarningDialog(this, 0, null, getString(R.string.obvalin_str_confirm_delete_this_comment),
			        getString(R.string.general_ok), getString(R.string.general_cancel), 0,
			        new DialogFactory.WarningDialogListener()
			        {

				        @Override
				        public void onWarningDialogOK(int msgWhat)
				        {
					        SocialCircles.inst().DeleteComment(comment);
				        }

				        @Override
				        public void onWarningDialogMiddle(int msgWhat)
				        {

				        }

				        @Override
				        public void onWarningDialogCancel(int msgWhat)
				        {

				        }
			        }).show();
		}
		else
		{
			// The input screen reports a screen y through onPosition, and the list scrolls so the
			// tapped bar ends up above it.
			SocialInputCommentActivity.show(this, topic, comment, commentPerson, new SocialInputCommentActivity.OnInputComment()
			{
				@Override
				public void onResult(String comment)
				{
				}

				@Override
				public void onPosition(int y, SocialTopicInfo topicInfo, SocialComment replayComment)
				{
					scrollTopicTo(y, v, topic);
				}
			}, 0);
		}
	}

	private void scrollTopicTo(int y, View bar, SocialTopicInfo topic)
	{
		// Screen y of the bar's bottom edge; if it is already at or above y, nothing scrolls.
		int bar_y[] = new int[2];
		bar.getLocationOnScreen(bar_y);
		bar_y[1] += bar.getHeight();
		if (bar_y[1] <= y)
			return;
		int diff = bar_y[1] - y;
		Trace.T("bar y: " + y + " cur y:" + bar_y[1] + " diff:" + diff);
		// find target view
		int position = -1;
		int first = mListView.getFirstVisiblePosition();
		// Finds the topic's adapter position starting from the first visible row and reuses bar_y
		// to hold that row's screen position; the matching row is expected to be among the visible
		// children.
		for (int i = first; i < mAdapter.getCount(); i++)
		{
			SocialTopicInfo info = (SocialTopicInfo) mAdapter.getItem(i);
			if (info != null && info.topicId == topic.topicId)
			{
				position = i;
				View targetv = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
				targetv.getLocationOnScreen(bar_y);
				break;
			}
		}
		// scroll
		if (position != -1)
		{
			int cur_y[] = new int[2];
			mListView.getLocationOnScreen(cur_y);
			// Moves the row up by diff: example, bar bottom 900 and y 700 give diff 200; a row top
			// of 500 and list top of 100 give 500 - 100 - 200 = 200 as its new offset from the
			// list top.
			int scroll_y = bar_y[1] - cur_y[1] - diff;
			mListView.setSelectionFromTop(position, scroll_y);
		}
	}

	@Override
	public void onClickDelete(final SocialTopicInfo topic)
	{
		// The topic is deleted only after OK; cancel does nothing.
		DialogFactory.createWarningDialog(this, 0, null, getString(R.string.obvalin_str_confirm_delete_this_strip_dynamic),
		        getString(R.string.general_ok), getString(R.string.general_cancel), 0,
		        new DialogFactory.WarningDialogListener()
		        {

			        @Override
			        public void onWarningDialogOK(int msgWhat)
			        {
				        SocialCircles.inst().DeleteTopic(topic);
			        }

			        @Override
			        public void onWarningDialogMiddle(int msgWhat)
			        {

			        }

			        @Override
			        public void onWarningDialogCancel(int msgWhat)
			        {

			        }
		        }).show();
	}

	@Override
	public Context getContext()
	{
		return this;
	}
	
	/**
	 * 获取朋友圈需要的参与成员
	 */
	protected TContact getTopicsContact()
	{
		return null;
	}

	@Override
	public void onFetchDetail(long userId)
	{
		// Skips ids already being fetched; a failed fetch removes the id so a later call can
		// retry, and a successful one is removed in onResult.
		if (mFetchingDetails.contains(userId))
			return;
		mFetchingDetails.add(userId);
		final long fetchId = userId;
		SocialCircles.inst().fetchFriend(userId, new SocialCircles.onFetchFriend()
		{
			@Override
			public void onResult(boolean success, TContact contact)
			{
				if (!success)
					mFetchingDetails.remove(fetchId);
				SocialMainActivity.this.onResult(success, contact);
			}
		});
	}

	@Override
	public void onResult(boolean success, TContact contact) {
		if (!success)
			return;
		// The visible range is turned into topic indices through getItemId, so header rows give
		// negative values: example, with the unread row shown and row 0 first visible, start is
		// -2. The redraw uses the merged one-second path.
		int start = (int) mAdapter.getItemId(mListView.getFirstVisiblePosition());
		int end = (int) mAdapter.getItemId(mListView.getLastVisiblePosition());
		mFetchingDetails.remove(contact.getUserId());
		if (SocialCircles.inst().updateSocialListFriendDetail(mTopics, contact, start, end))
			updateListView(false);
	}

	private void onFriendDetailChanged(long userId)
	{
		// Same range update as onResult, but the contact comes from the Contacts cache and is not
		// tracked in mFetchingDetails.
		TContact contact = Contacts.inst().get_contact_detail(userId);
		int start = (int) mAdapter.getItemId(mListView.getFirstVisiblePosition());
		int end = (int) mAdapter.getItemId(mListView.getLastVisiblePosition());
		if (SocialCircles.inst().updateSocialListFriendDetail(mTopics, contact, start, end))
			updateListView(false);
	}

	private boolean isTopicVisible(long topicId)
	{
		if (mAdapter == null)
			return false;
		Trace.T(topicId);
		// Scans the visible positions; header and loading rows give null from getItem and never
		// match.
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		for (int i = first; i <= last; i++)
		{
			SocialTopicInfo info = (SocialTopicInfo) mAdapter.getItem(i);
			if (info != null && info.topicId == topicId)
				return true;
		}
		return false;
	}

	public void updateListView(boolean longDelay)
	{
		// true drops any pending refresh and sends one at once; false schedules one a second later
		// only if none is pending, so a burst of calls yields a single refresh.
		if (longDelay)
		{
			myHandler.removeMessages(MESSAGE_UPDATE_ADAPTER);
			myHandler.sendEmptyMessage(MESSAGE_UPDATE_ADAPTER);
		}
		else if (!myHandler.hasMessages(MESSAGE_UPDATE_ADAPTER))
		{
			myHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_ADAPTER, 1000);
		}
	}

	public void updateAdapter()
	{
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Holds the activity through a weak reference so pending delayed messages do not keep it
	 * alive. While the list scrolls the message re-sends itself every second until scrolling
	 * stops, then notifyDataSetChanged runs.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<Activity> mActivityReference;

		MyHandler(Activity activity)
		{
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_UPDATE_ADAPTER:

				final SocialMainActivity activity = (SocialMainActivity) mActivityReference.get();
				if (activity != null)
				{
					if(activity.isListViewScrolling){
						sendEmptyMessageDelayed(MESSAGE_UPDATE_ADAPTER,1000);
					}else{
						activity.updateAdapter();
					}
				}
				break;
			}
		}
	}
	
    private void showPopupWindow(View view) {
    	// The dialog builder is created once and reused. Choice 0 asks for storage read access,
    	// then opens the picker in select_mode 1 for up to 9 images; choice 1 asks for camera,
    	// audio and storage access, then opens the video camera, whose result onActivityResult
    	// checks first; choice 2 opens a text-only post with a null image array.
    	if (menuBuilder == null) {
    		menuBuilder = new AlertDialog.Builder(this).setItems(new String[]{ getResources().getString(R.string.obvalin_str_send_pictures),
        			getResources().getString(R.string.obvalin_str_send_video),
        			getResources().getString(R.string.obvalin_str_send_text)}, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				switch(which){
    				case 0:
    					requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.PermissionListener() {

    						@Override
    						public void granted() {
		    					Intent intent = new Intent(SocialMainActivity.this, PhotoPickerActivity.class);
		    					intent.putExtra("is_show_camera", true);
		    					intent.putExtra("select_mode", 1);
		    					intent.putExtra("max_num", MAX_IMGS_LIMIT);
		    					intent.putExtra("FROM_SOCIAL", true);
		    					startActivityForResult(intent, REQUEST_CODE_TOPIC_IMG_REQUEST);
    						}

    						@Override
    						public void denied(List<String> deniedPermissions) {
    							Toast.makeText(SocialMainActivity.this, getString(com.bratarex.library.R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
    						}
    					});

    					break;
    				case 1:
    					requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseActivity.PermissionListener() {

    						@Override
    						public void granted() {
    							Intent i = new Intent(SocialMainActivity.this, CameraActivity.class);
    							i.putExtra("videoOnly", true);
    							startActivityForResult(i, REQUEST_CODE_TOPIC_VIDEO_CAPTURE);
    						}

    						@Override
    						public void denied(List<String> deniedPermissions) {
    							Toast.makeText(SocialMainActivity.this, getString(com.bratarex.library.R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
    						}
    					});

    					break;
    				case 2:
    					 SocialPostTopicActivity.show(SocialMainActivity.this, (String[])null);
    					break;
    				}
    			}
    		});
    	}
    	menuBuilder.show();
    }
    private void showEmptyView()
	{
		// Both branches end the same way: the empty view shows with the same text and button label
		// when mTopics is empty, and is hidden otherwise.
		if (SocialCircles.inst().LoadFriendIDList().isEmpty() && mTopics.isEmpty())
		{
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setText(R.string.obvalin_str_no_friend_message);
			mEmptyBtn.setText(R.string.send_status);
		}
		else
		{
			if (mTopics.isEmpty())
			{
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyText.setText(R.string.obvalin_str_no_friend_message);
				mEmptyBtn.setText(R.string.send_status);
			}
			else
			{
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

}
