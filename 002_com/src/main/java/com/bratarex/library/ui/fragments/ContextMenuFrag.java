/*
 * Shows a dialog listing the actions available for one chat message: delete, favorite, copy,
 * forward, forward to circle, save locally and undo. getInstance stores the listener, message and
 * view in plain fields. onCreateView builds the option labels from the message's type, direction,
 * status and sender and shows them in a list; a tap dismisses the dialog and hands the chosen
 * label, the message and the view back to the listener. onResume sets the window to seven eighths
 * of the screen width.
 */
package com.bratarex.library.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.PublicChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuFrag extends DialogFragment {

	/**
	 * The values live only in fields and are not part of the saved instance state.
	 */
	public static ContextMenuFrag getInstance(ItemClickListener lsn, MessageBase mb, View v) {
		ContextMenuFrag f = new ContextMenuFrag();
		f.mItemClickListener = lsn;
		f.mMessageBase = mb;
		f.mView = v;
		
		return f;
	}

	private ItemClickListener mItemClickListener;

	private ListView mListView;
	private ContextMenuAdapter mContextMenuAdapter;
	private List<String> mContextMenus;
	private MessageBase mMessageBase;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);

		// A restored instance has lost the listener, message and view set in getInstance, so it
		// closes itself instead of showing a menu that cannot act.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.obvalin_fragment_contextmenu_listview, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		// With no message the list is empty and the dialog offers no options.
		mContextMenus = mMessageBase != null ? buildContextMenu(mMessageBase)
				: new ArrayList<String>();

		mContextMenuAdapter = new ContextMenuAdapter(getActivity(),
				mContextMenus);
		mListView.setAdapter(mContextMenuAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener gets the localized label text, not a position, so it has to compare
				// it against the same string resources.
				String opt_content = (String) parent
						.getItemAtPosition(position);

				dismiss();

				if (mItemClickListener != null) {
					mItemClickListener
					.onItemClick(opt_content, mMessageBase,mView);
				}
			}
		});

		// Must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		// Integer division comes first: on a 1080-pixel-wide screen this gives (1080/8)*7 = 135*7
		// = 945 pixels.
		params.width=(metrics.widthPixels/8)*7;
		getDialog().getWindow().setAttributes(params);

	}

	/**
	 * Options appear in the order they are added here. Burn messages return early: those with
	 * direction 0 get Delete only at status 3, and all others get no options.
	 */
	private List<String> buildContextMenu(MessageBase messageBase) {
		List<String> contextMenus = new ArrayList<String>();
		if (messageBase.isBurnMessage()) {// 阅后即焚消息
			if (messageBase.getDirection() == 0) {
				if (messageBase.getMsgStatus() == 3) {
					contextMenus.add(getActivity().getResources().getString(
							R.string.general_delete));
				}
			}
			return contextMenus;
		}
		if (messageBase.getDirection() == 0) {
			if (messageBase.getMsgStatus() == 3
					|| messageBase.getMsgStatus() == 1
					|| messageBase.getMsgStatus() == 2
					|| messageBase.getType() == 14) {// 删除条件自己发出的消息
				contextMenus.add(getActivity().getResources().getString(
						R.string.general_delete));
			}
		} else {// 删除条件：别人发给自己的消息
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_delete));
		}
		// Favorite is offered for every type except 20, 56, 21, 22, 58 and 9.
		if (messageBase.getType() != 20
		&& messageBase.getType() != 56
		&& messageBase.getType() != 21
		&& messageBase.getType() != 22
		&& messageBase.getType() != 58
		&& messageBase.getType() != 9) {
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_favorite));
		}
		
		if (messageBase.getType() == 0 || messageBase.getType() == 12
				|| messageBase.getType() == 55) {// 复制消息
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_copy));
		}

		if (messageBase.getType() == 0
				|| messageBase.getType() == 12
				|| messageBase.getType() == 2
				|| messageBase.getType() == 15
				|| messageBase.getType() == 10
				|| messageBase.getType() == 14
				|| messageBase.getType() == 3
				|| messageBase.getType() == 55
				|| messageBase.getType() == 4
				|| messageBase.getType() == 6
				|| messageBase.getType() == 8
				|| messageBase.getType() == 9
				|| messageBase.getType() == 58) {// 直接转发
			
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_forward));
		}
		if (messageBase.getType() == 14
				|| messageBase.getType() == 15) {
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_forward_circle));
		}
		// For type 56 the message is read as a MessageMultiple; share type 2 adds both Forward and
		// Forward circle.
		if (messageBase.getType() == 56
				&& ((MessageMultiple) messageBase).getShareType() == 2) {
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_forward));
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_forward_circle));
		}
		if (messageBase.getType() == 5
				&& ((MessageMultiple) messageBase).isFileReady()) {// 条件文件传输成功
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_forward));
		}
		// Save-local is added for every type 5 message, whether or not its file is ready.
		if (messageBase.getType() == 5
				&& (MessageMultiple) messageBase != null) {
			contextMenus.add(getActivity().getResources().getString(
					R.string.general_savelocal));
		}
		// Undo is only for messages sent by the current user and never inside PublicChatActivity.
		// It is excluded for type 20, for status 3, and for status 2 with status 1 or type 21 or
		// 22; as status cannot be both 1 and 2, this means type 21 or 22 at status 2. Example:
		// type 0 at status 2 gets Undo, type 21 at status 2 does not.
		if (!(getActivity() instanceof PublicChatActivity)
				&& messageBase.getFrom() == Contacts.inst().get_personal_card()
						.getUserId()) {
			if (messageBase.getType() != 20
					&& !((messageBase
							.getMsgStatus() == 1
							|| messageBase
									.getType() == 21 || messageBase
							.getType() == 22) && messageBase
							.getMsgStatus() == 2)
					&& messageBase.getMsgStatus() != 3
			) {
				contextMenus.add(getActivity().getResources().getString(
						R.string.message_undo));
			}

		}

		return contextMenus;

	}

	/**
	 * Each getView call inflates a new row for its label; the item id equals the position.
	 */
	private class ContextMenuAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mContextMenus;

		public ContextMenuAdapter(Context context, List<String> list) {
			mContext = context;
			mContextMenus = list;
		}

		@Override
		public int getCount() {
			return mContextMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return mContextMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.obvalin_list_item_context_menu, null);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			textView.setText(mContextMenus.get(position));
			return view;
		}

	}

	/**
	 * item_text is the displayed label of the tapped option.
	 */
	public interface ItemClickListener {
		void onItemClick(String item_text,MessageBase messageBase,View view);
	}

}
