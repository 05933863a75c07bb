/*
 * Runs a one-to-one chat on top of SingleChatActivity, routing message fetching, paging and
 * sending through IMControl's burn_* calls. initDate sets up the burn session for the current
 * session before the base initialisation and schedules a first update on mUpdateHandler. onDestroy
 * drops pending handler messages and then exits that session. The base class's session setup,
 * session clearing and tryFinishPro are replaced by empty bodies. Voice input and GIF emoticons
 * are hidden, and the panel offers only item types 0 and 1.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AbsListView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;

import java.util.ArrayList;
import java.util.List;

public class BurnChatActivity extends SingleChatActivity {

	private static final String TAG = BurnChatActivity.class.getSimpleName();

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The session comes from IMControl's current session here, because setupCurrentSession
		// below does nothing.
		mSession = IMControl.inst().getCurrentSession();
		// Runs before super.initDate, so the burn session exists before any base-class
		// initialisation.
		IMControl.inst().init_burn_session(mSession.getSessionId());
		super.initDate(savedInstanceState);

		// First update message to mUpdateHandler, sent 1000 ms later; further ones come from
		// scroll-idle events.
		mUpdateHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void clearCurrentSession() {
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		mEmoticonFragment.setHdieGifEmoticon(true);
		mInputFragment.setHideVoice(true);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		super.setBroadcaseFilter(filter);
	}

	@Override
	protected void setupCurrentSession() {
	}

	@Override
	public void onReceive(String action, int code, Bundle data) {
		super.onReceive(action, code, data);

	}

	@Override
	protected List<Integer> getPanelItemTypes() {

		List<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		return list;
	}

	@Override
	protected void onUpdateMessageList(final FetchMessageListListener listener,String sessionId, int maxCount) {
		// The fetched messages go to updateMessages before the listener, which may be null, is
		// told.
		IMControl.inst().fetch_burn_message_list(this.mUserId, sessionId, new IMControl.MessageFetchResult() {

			@Override
			public void message_list_fetched(String session_id, List<MessageBase> messages) {
				updateMessages(messages);
				if(listener!=null)
				listener.onMessageListFetched(messages);

			}
		});
	}

	@Override
	protected void tryFinishPro() {

	}

	@Override
	protected void onDestroy() {
		// Pending handler messages are dropped before the session is exited, so no queued update
		// runs afterwards.
		mUpdateHandler.removeCallbacksAndMessages(null);
		IMControl.inst().exit_burn_session(mSession.getSessionId());
		super.onDestroy();
	}

	@Override
	protected void sendTxtMessage(String message) {
		IMControl.inst().send_burn_txt_message(mUserId, message);
	}

	@Override
	protected void sendImage(Uri imageUri) {
		IMControl.inst().send_burn_image(mUserId, imageUri);
	}

	@Override
	protected void sendImage(ArrayList<PictureInfo> list) {
		IMControl.inst().send_burn_image(mUserId, list);
	}

	@Override
	protected void sendAudio(String filePath, int duration) {
		IMControl.inst().send_burn_audio(mUserId, filePath, duration);
	}

	@Override
	protected void onPullDownRefreshData() {
		// Paging starts from the messages already in mMsgList.
		IMControl.inst().fetch_burn_next_page_message_list(this.mUserId, this.mMsgList, new IMControl.MessageFetchResult() {

			@Override
			public void message_list_fetched(String session_id, List<MessageBase> messages) {
				on_next_message_list_fetched(session_id, messages);
			}
		});
	}

	@Override
	protected int getListViewHeaderViewLayout() {
		return R.layout.obvalin_layout_burnchat_top;
	}

	@Override
	protected void onListViewStateChanged(AbsListView view, int scrollState) {
		// Triggers only on a change into the idle state, so a repeated idle report sends nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.mListViewScrollState != scrollState) {
			mUpdateHandler.sendEmptyMessage(0);
		}
	}
}
