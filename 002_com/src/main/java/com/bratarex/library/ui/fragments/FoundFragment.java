package com.bratarex.library.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.PreferenceUtil;
import com.bratarex.library.utils.QRCodeManager;

/**
 * 首页发现
 */
public class FoundFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private RelativeLayout mFriendsLoopLayout;// 我的朋友圈
	private RelativeLayout mShaoLayout;// 扫一扫
	private TextView mNewsFriendsLoopCount;// 是否有朋友圈新消息
	private Context mParentContext;
	private ImageView iv_friend_circle_new;

	private TextView mtFriendCircleNewNewsTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mParentContext = getActivity();

	}

	@Override
	public void onResume() {
		super.onResume();
		updateNewTopic();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.obvalin_fragment_found, container,
				false);

		register();

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFriendsLoopLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_my_friend_circle);
		mShaoLayout = (RelativeLayout) mView.findViewById(R.id.rl_sweep);
		mNewsFriendsLoopCount = (TextView) mView
				.findViewById(R.id.friends_message_count);
		mtFriendCircleNewNewsTips = (TextView) mView
				.findViewById(R.id.tv_friend_circle_new_news_tips);
		iv_friend_circle_new = (ImageView) mView
				.findViewById(R.id.iv_friend_circle_new);

		mFriendsLoopLayout.setOnClickListener(this);
		mShaoLayout.setOnClickListener(this);

		if(RCSAppContext.getInstance().getModuleMap().containsKey("liveshow")){
            mView.findViewById(R.id.liveshow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(), "com.obvalin.liveshowkit.LoginActivity");
                    startActivity(intent);
                }
            });
        } else {
            mView.findViewById(R.id.liveshow).setVisibility(View.GONE);
        }


		updateUnreadMsgs();
		updateNewTopic();
	}

	private void register() {
		mRecver.regReceiver();
	}

	/**
	 * 判断用户ID是否为本人
	 */
	private boolean isMySelf(TContact c) {

		TContact profile = Contacts.inst().get_personal_card();

		if (null == profile)
			return false;

		final long number = profile.getUserId();
		if (c.getUserId() == number)
			return true;
		else
			return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rl_my_friend_circle) {
			Intent intent = new Intent();
			intent.setClass(mParentContext, SocialMainActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_sweep) {
			QRCodeManager qrCodeManager = new QRCodeManager(getActivity());
			qrCodeManager
					.scanQRCodeFromContactList(QRCodeManager.ALL_CODE_TYPES);
		}
	}

	private SDKReceiver mRecver = new SDKReceiver() {
		@Override
		public void onAddAction(IntentFilter filter) {
			filter.addAction("NOTIFY_SDK_SOCIAL_MSG_NOTIFY");
			filter.addAction("NOTIFY_SOCIAL_NEW_TOPIC");
		}

		@Override
		public void onReceive(String action, int result, Bundle ext) {
			if (action.equals("NOTIFY_SDK_SOCIAL_MSG_NOTIFY")) {
				updateUnreadMsgs();
			} else if (action.equals("NOTIFY_SOCIAL_NEW_TOPIC")) {
				updateNewTopic();
			}
		}
	};

	private void updateUnreadMsgs() {
		int count = SocialCircles.inst().getUnreadSocialNotifyCount();
		if (0 >= count) {
			mNewsFriendsLoopCount.setVisibility(View.GONE);
		} else {
			if (99 < count) {
				mNewsFriendsLoopCount.setText("99");
			} else {
				mNewsFriendsLoopCount.setText(Integer.toString(count));
			}
			mNewsFriendsLoopCount.setVisibility(View.VISIBLE);
		}
	}

	private void updateNewTopic() {
		boolean hasNewTopic = SocialCircles.inst().isNewTopicArrive();
		int visible;
		if (hasNewTopic) {
			visible = View.VISIBLE;
		} else {
			visible = View.GONE;
		}
		if (!PreferenceUtil.getBoolean(
				"isSocialNotNotify", false)) {
            mtFriendCircleNewNewsTips.setVisibility(View.GONE);
		} else {
            mtFriendCircleNewNewsTips.setVisibility(visible);
        }
        iv_friend_circle_new.setVisibility(visible);
		if(hasNewTopic){
			long usrId = SocialCircles.inst().getNewTopicSender();
			Contacts.inst().fetch_contact_detail(usrId,
					new Contacts.GetCardResult() {
						@Override
						public void onFailed(int errCode) {
						}
						@Override
						public void onCard(TContact card) {
							setUserPortrait(card);
						}
					});
		}
	}
    /**
     * 加载用户头像
     *
     * @param card
     */
    private void setUserPortrait(TContact card) {
        PortraitUtils.showPortrait(iv_friend_circle_new, card,R.drawable.default_portrait);
    }
}
