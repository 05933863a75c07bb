/*
 * Shows saved favorite messages in a sliding list and keeps that list in step with SDK broadcasts.
 * initDate builds the adapter, attaches the tap and context-menu listeners, registers mRecver and
 * loads rows from local storage using the type taken from the launching intent. Broadcasts then
 * reach onReceiveImpl, which reloads, removes or redraws rows. mRecver is registered in initDate
 * and unregistered in onDestroy, so these two calls must stay paired.
 */
package com.bratarex.library.ui.activitys.favorite;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.SlideListView;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.ForwardHandler;

public class CollectionActvity extends BaseActivity {

	private SlideListView mListView;

	private CollectionAdapter adapter;
	
	private FavoriteMsgInfo favoriteMsgInfo;

	public CollectionActvity() {
	}

	protected static final int MENU_FORWARD = 0;
	
	/**
	 * Stays -1 when the launching intent has no "type" extra, and is passed to every
	 * refreshListFromLocal call in this class.
	 */
	private int mMsgType = -1;

	/**
	 * Listens for the favorite-message and thumbnail actions added in onAddAction, and hands every
	 * broadcast it gets to onReceiveImpl with its action, return code and bundle.
	 */
	private SDKReceiver mRecver = new SDKReceiver() {

		@Override
		public void onAddAction(IntentFilter filter) {
			filter.addAction("NOTIFY_FAVORITE_MSG_LIST_CHANGED");
			filter.addAction("NOTIFY_FAVORITE_MSG_ADD");
			filter.addAction("NOTIFY_FAVORITE_MSG_DELETE");
			filter.addAction("NOTIFY_FAVORITE_MSG_GET");

			filter.addAction("notify_thumb_receive");
			filter.addAction("NOTIFY_FAVORITE_MSG_REMAIN");
		}

		@Override
		public void onReceive(String action, int return_code, Bundle bundle) {
			CollectionActvity.this.onReceiveImpl(action, return_code, bundle);
		}
	};

	@Override
	protected void onDestroy() {
		mRecver.unregReceiver();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_list_collect;
	}

	/**
	 * Returns false; this screen gets its broadcasts through mRecver, and setBroadcaseFilter adds
	 * no actions.
	 */
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mIntentFilter) {
	}

	@Override
	protected void initTitle(NavBarLayout mNavBar) {
		mNavBar.setHomeAsUp(this); // 在导航条显示返回按钮
		mNavBar.setTitle(R.string.general_mynote);
	}

	@Override
	protected void findViewById() {
		View bLoading = findViewById(R.id.list_empty_panel);
		View ivLoadingIcon = findViewById(R.id.list_empty_icon);
		View tvLoadingTitle = findViewById(R.id.list_empty_tip);
		mListView = (SlideListView) findViewById(R.id.list_collection);
		mListView.initSlideMode(SlideListView.MOD_RIGHT);
		// The list shows the empty panel whenever the adapter has no rows.
		mListView.setEmptyView(bLoading);
		listenScroll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Copies the first entry of an image-text message into a new MessageForward. The message list
	 * must be non-empty and its first element an ImageTextEntity, or the get or the cast throws.
	 * The sender id becomes the platform id, and the platform name is set only when that sender is
	 * found in the focused public list.
	 */
	private static MessageForward fromImgText(MessageImageText message) {
		ImageTextEntity newsitem = (ImageTextEntity) message.getList().get(0);
		MessageForward msg = new MessageForward();
		msg.setTitle(newsitem.getTitle());
		msg.setImageId(newsitem.getImageId());
		msg.setImageSize(newsitem.getImageSize());
		msg.setDescription(newsitem.getDescription());
		msg.setPlatformId(message.getFrom());

		PublicEntity entity = Publics.inst().FindPublicFromFocusList(message.getFrom());
		if (null != entity) {
			msg.setPlatformName(entity.getName());
		}

		msg.setImagePath(newsitem.getImagePath());
		msg.setImagetextType(newsitem.getImagetextType());
		msg.setUrl(newsitem.getUrl());

		msg.setMessageId(message.getMessageId());

		return msg;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		mMsgType = getIntent().getIntExtra("type", -1);
		// The adapter has to exist before loadFavors runs, because loadFavors calls setScreen on
		// it without a null check.
		adapter = new CollectionAdapter(this, mListView);
		mListView.setAdapter(adapter);
		shortpressed();
		createmenu();
		mRecver.regReceiver();
		loadFavors();
	}

	private void longpressed() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				favoriteMsgInfo = (FavoriteMsgInfo) adapter.getFavoriteMsgInfos().get(position);
				return false;
			}
		});
	}

	/**
	 * Adds a single Forward entry. Its id, MENU_FORWARD, is the only id that onContextItemSelected
	 * acts on.
	 */
	private void createmenu() {
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, R.string.general_forward);
			}
		});
	}

	private void shortpressed() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FavoriteMsgInfo item = (FavoriteMsgInfo)adapter.getItem(position);
				if(null == item)
					return;
				
				// Type 9 opens the map screen with the message cast to MessageMultiple. Types 2
				// and 10 open the image preview, and every other type opens the message preview.
				if(item.message.getType() == 9) {
					ActivityJumper.intoMapActivity(CollectionActvity.this, (MessageMultiple)item.message);
				}
				else {
					Intent intent = null;
					// 预览
					if (item.message.getType() == 2
							|| item.message.getType() == 10) {
						intent = new Intent(CollectionActvity.this, FavoriteImagesPreviewActivity.class);
					} else {
						intent = new Intent(CollectionActvity.this, MessagePreviewActivity.class);
					}
					intent.putExtra("KEY", true);
					intent.putExtra("message_id", item.messageId);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == MENU_FORWARD) {
			// info.position is the pressed row's index in the adapter's favorite list. The entry
			// is kept in favoriteMsgInfo and its message is forwarded.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			favoriteMsgInfo = (FavoriteMsgInfo) adapter.getFavoriteMsgInfos().get(info.position);
			
			ForwardHandler.forwardMessage(this, favoriteMsgInfo.message);
			
		}
		// Falls through to the superclass even after forwarding.
		return super.onContextItemSelected(item);
	}

	/**
	 * Reloads rows from local storage for mMsgType, gives the adapter the display width and height
	 * in pixels, then redraws the list.
	 */
	protected void loadFavors() {
		if (adapter != null) {
			adapter.refreshListFromLocal(mMsgType);
		}

		WindowManager wm = this.getWindowManager();
		int sw = wm.getDefaultDisplay().getWidth();
		int sh = wm.getDefaultDisplay().getHeight();
		adapter.setScreen(sw, sh);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Add and delete act only when return_code is 1048579 or 1048581, and thumbnail updates act
	 * only on 1048579. The list-changed, get and remain actions do nothing.
	 */
	public void onReceiveImpl(String action, int return_code, Bundle bundle) {
		if (action.equals("NOTIFY_FAVORITE_MSG_LIST_CHANGED")) {
		} else if (action.equals("NOTIFY_FAVORITE_MSG_ADD")) {
			if (return_code == 1048579 || return_code == 1048581) {
				// The add case reloads the whole list instead of inserting a single row.
				adapter.refreshListFromLocal(mMsgType);
			}
		} else if (action.equals("NOTIFY_FAVORITE_MSG_DELETE")) {
			// Removal uses the bundle's message_id when it is present and falls back to the long
			// KEY otherwise. For example, a bundle holding message_id "m1" removes that row
			// whatever KEY holds.
			long key = bundle.getLong("KEY");
			String messageId = bundle.getString("message_id");
			if (return_code == 1048579 || return_code == 1048581) {
				if (messageId != null) {
					adapter.remove(messageId);
				} else {
					adapter.remove(key);
				}
				// Redraws after removal; the add path gets no such call here.
				adapter.notifyDataSetChanged();
			}
		} else if (action.equals("NOTIFY_FAVORITE_MSG_GET")) {

		} else if (action.equals("NOTIFY_FAVORITE_MSG_REMAIN")) {

		} else if (action.equals("notify_thumb_receive")) {
			if (return_code == 1048579) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops any audio still playing once the screen stops.
		if (AudioHelper.getInstance().isPlaying()) {
			AudioHelper.getInstance().stopPlayer();
		}
	}

	protected void listenScroll() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int srollState) {
				switch (srollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Runs only when scrolling comes to rest. For example, with 20 rows and last
					// visible position 19, onBottom is called.
					if (view.getLastVisiblePosition() == (adapter.getCount() - 1)) {
						if (adapter != null) {
							adapter.onBottom();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}
}
