/*
 * Shows another user's contact detail screen and the actions available on it. A launcher puts a
 * user id, a contact parcel or a PersonBasic into the intent. initDate loads the TContact,
 * getState derives the relationship flags (friend, self, waiting for verification, invite
 * received, enterprise), and refreshViews and initView turn those flags and the contact fields
 * into visibility and text. Asynchronous fetches of the contact card, the directory PersonBasic
 * and social topics refresh the same views when they finish, and onReceive updates the flags from
 * broadcasts. Clicks and the popup menu lead to chat, friend requests, remarks, card sending,
 * deletion and the homepage.
 */
package com.bratarex.library.ui.activitys.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.FinLog;
import com.obvalin.eablib.EABManager;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.flow.BaseAction;
import com.obvalin.teatalk.flow.Flow;
import com.obvalin.teatalk.manager.account.AccountManager;
import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.RunInMainProxy;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.SdkInterfaceServer;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.image.BigPhotoAct;
import com.bratarex.library.ui.activitys.setting.SessionThemeAdapter;
import com.bratarex.library.ui.activitys.social.SocialFriendActivity;
import com.bratarex.library.ui.activitys.social.SocialPersonalActivity;
import com.bratarex.library.ui.activitys.tags.TagActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.ui.viewsupport.KeyValueLayout;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenu;
import com.bratarex.library.ui.viewsupport.popupmenu.OptionMenuView;
import com.bratarex.library.ui.viewsupport.popupmenu.PopupMenuView;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.ExpressionUtil;
import com.bratarex.library.utils.ImageTextView;
import com.bratarex.library.utils.NetworkUtils;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 联系人详情
 */
public class OthersDataActivity extends PersonalDataActivity implements View.OnClickListener {

	/**
	 * Set by the PersonBasic launcher. It is held weakly so that this static field does not keep
	 * the caller's selector callback alive after the caller is gone.
	 */
	private static WeakReference<BaseSelector.ISelectFinish> finishWeakReference;
	private RelativeLayout personPhotoRl;
	TextView tv_add_friend, tv_wait_verification;
	TextView tv_by_verification;
	TextView tv_sendmsg;
	ImageView btn_phone;
	CakePortraitView contact_person_headpic;
	TextView contact_person_name;
	LinearLayout contact_bg;
	ImageView sex_img;
	ImageView img_expression;
	RelativeLayout rl_friend_circle_permit;
	RelativeLayout rl_modify_memo;
	TextView company_info_tv;
	TextView contact_person_tag;
	TextView contact_person_sign;
	private TextView contact_person_phone_number;
	private LinearLayout ll_contact_person_phone_number;
	private LinearLayout ll_memo_and_friend_circle;
	private LinearLayout rl_contact_person_tag;
	private TextView tv_contact_person_tag;
	private KeyValueLayout community;
	private KeyValueLayout phone;
	private KeyValueLayout email;
	private KeyValueLayout homepage;
	private Context mContext;
	private PopupWindow popupWindow;
	PopupMenuView mPopupMenuView;
	/**
	 * Image infos of up to four recent social topic pictures, rebuilt by loadSocialContent and
	 * shown by loadThumb in photoImage1 to photoImage4.
	 */
	private List<ImageInfo> topInfos;
	private ImageView photoImage1, photoImage2, photoImage3, photoImage4;

	/**
	 * Id of the contact being shown. It is 0 when the intent carried none; initDate replaces it
	 * with person.userId on the PersonBasic path, and setPortrait and onDeleteFriend read it.
	 */
	private long mUserId;
	String type = "";
	/**
	 * Relationship flags filled by getState and isAccept and changed again by onReceive and the
	 * accept-invite click. refreshViews reads them to choose which buttons to show.
	 */
	boolean isReceiveInvite = false;
	boolean isWaitVerify = false;
	boolean isBlack = false;
	boolean isFriend = false;
	boolean isMyself = false;
	boolean isCompany = false;
	boolean isFromCompany = false;
	TContact contact;
	/**
	 * Comma-joined tag names built by refreshLable. It is null when the contact has no tags.
	 */
	private StringBuffer tagNames;
	private ImageTextView send_img;
	/**
	 * Enterprise info for the contact, or null. When it is non-null, isCompany is true, the phone
	 * row shows the company name, and a click on the community row opens that company.
	 */
	EnterpriseInfo et = null;
	private boolean isFromSocialPerson;
	/**
	 * Opens the screen with a shared-element transition from target. from must be an Activity
	 * because of the cast, and "shared" is the same transition name used for the head picture
	 * click below.
	 */
	public static void startWithTransition(Context from, View target, long userId) {
		ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
				.makeSceneTransitionAnimation((Activity) from, target, "shared");
		Intent intent = new Intent(from, OthersDataActivity.class);
		intent.putExtra("userId", userId);
		ActivityCompat.startActivity(from, intent, optionsCompat.toBundle());
	}

	/**
	 * Plain launch by user id, with no transition and no selector callback.
	 */
	public static void show(Context from, long userId) {
		Intent intent = new Intent(from, OthersDataActivity.class);
		intent.putExtra("userId", userId);
		from.startActivity(intent);
	}

	/**
	 * Launch from an outside directory entry. isFromOut sends initDate down the PersonBasic path,
	 * and finish is stored weakly in the static field.
	 */
	public static void show(Context context, PersonBasic person,BaseSelector.ISelectFinish finish) {
		finishWeakReference = new WeakReference<BaseSelector.ISelectFinish>(finish);
		Intent intent = new Intent(context, OthersDataActivity.class);
		intent.putExtra("person", person);
		intent.putExtra("isFromOut", true);
		context.startActivity(intent);
	}
	/**
	 * Launch by user id while marking that the caller is the social personal screen, so a click on
	 * the photo row finishes this screen instead of opening another social screen.
	 */
	public static void showFromSocialPerson(Context from, long userId,boolean isFromSocialPerson) {
		Intent intent = new Intent(from, OthersDataActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("isFromSocialPerson", isFromSocialPerson);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		// Looks up every view and attaches this activity as click listener. The send-message text,
		// the accept-invite button and the whole contact background start hidden until
		// refreshViews decides what to show.
		ll_contact_person_phone_number = (LinearLayout) findViewById(R.id.ll_contact_person_phone_number);
		ll_memo_and_friend_circle = (LinearLayout) findViewById(R.id.ll_memo_and_friend_circle1);
		tv_contact_person_tag = (TextView) findViewById(R.id.tv_contact_person_tag);
		photoImage1 = (ImageView) findViewById(R.id.image1);
		photoImage2 = (ImageView) findViewById(R.id.image2);
		photoImage3 = (ImageView) findViewById(R.id.image3);
		photoImage4 = (ImageView) findViewById(R.id.image4);
		send_img = (ImageTextView) findViewById(R.id.send_img);
		send_img.setOnClickListener(this);
		tv_sendmsg = (TextView) findViewById(R.id.tv_sendmsg);
		tv_sendmsg.setOnClickListener(this);
		tv_sendmsg.setVisibility(View.GONE);
		tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
		tv_wait_verification = (TextView) findViewById(R.id.tv_wait_verification);
		tv_add_friend.setOnClickListener(this);
		tv_by_verification = (TextView) findViewById(R.id.tv_by_verification);
		tv_by_verification.setOnClickListener(this);
		tv_by_verification.setVisibility(View.GONE);
		contact_person_headpic = (CakePortraitView) findViewById(R.id.contact_person_headpic);
		contact_person_headpic.setOnClickListener(this);
		sex_img = (ImageView) findViewById(R.id.contact_person_sex_img);
		img_expression = (ImageView) findViewById(R.id.contact_person_expression);
		personPhotoRl = (RelativeLayout) findViewById(R.id.rl_contact_person_photo);
		personPhotoRl.setOnClickListener(this);
		company_info_tv = (TextView) findViewById(R.id.company_info_tv);
		company_info_tv.setOnClickListener(this);
		contact_person_name = (TextView) findViewById(R.id.contact_person_name);
		rl_contact_person_tag = (LinearLayout) findViewById(R.id.ll_contact_person_tag);
		rl_contact_person_tag.setOnClickListener(this);
		contact_person_tag = (TextView) findViewById(R.id.contact_person_tag);
		contact_person_phone_number = (TextView) findViewById(R.id.contact_person_phone_number);
		btn_phone = (ImageView) findViewById(R.id.btn_Iptel);
		contact_person_sign = (TextView) findViewById(R.id.contact_person_sign);
		rl_modify_memo = (RelativeLayout) findViewById(R.id.rl_modify_memo);
		rl_modify_memo.setOnClickListener(this);
		rl_friend_circle_permit = (RelativeLayout) findViewById(R.id.rl_friend_circle_permit);
		rl_friend_circle_permit.setOnClickListener(this);
		contact_bg = (LinearLayout)findViewById(R.id.contact_bg);
		contact_bg.setVisibility(View.GONE);
		community = (KeyValueLayout) findViewById(R.id.community);
		phone = (KeyValueLayout) findViewById(R.id.phone);
		email = (KeyValueLayout) findViewById(R.id.email);
		homepage = (KeyValueLayout) findViewById(R.id.homepage);
		homepage.setOnClickListener(this);
		community.setOnClickListener(this);
	}
	private boolean mIsFromOut;
	private PersonBasic person;
	@Override
	protected void initDate(Bundle savedInstanceState) {
		isFromCompany = getIntent().getBooleanExtra("isFromEnterprise", false);
		mUserId = getIntent().getLongExtra("userId",0l);
		isFromSocialPerson = getIntent().getBooleanExtra("isFromSocialPerson", false);
		mIsFromOut = getIntent().getBooleanExtra("isFromOut",false);
		person = getIntent().getParcelableExtra("person");
		if(!mIsFromOut){
			if(mUserId!=0l){
				// Starts an asynchronous fetch of the directory PersonBasic for this user. Its
				// result fills the community, phone and email rows later and sets person for the
				// homepage link.
				getOutId(mUserId);
				// The user's own id, or the fixed id 1, shows the personal card instead of a
				// contact detail.
				if(mUserId == Contacts.inst().get_personal_card().getUserId()
						|| 1 == mUserId){
					contact = Contacts.inst().get_personal_card();
				}else{
					contact = Contacts.inst().get_contact_detail(mUserId);
				}
			}else{
				contact = getIntent().getParcelableExtra("contact");
			}
			// Without a contact nothing can be shown, so the screen closes at once and skips every
			// later step.
			if(contact == null){
				finish();
				return;
			}
			mContext = this;
			// Order: the topic refresh and the card fetch are asynchronous, while getState,
			// refreshViews and initView fill the screen at once from cached data.
			refreshTopicList();
			getState();
			refreshViews();
			initView();
			refreshDetail();
			setPortrait(contact_person_headpic);
		}else {
			if(person!=null){
				// When the directory entry has no user id, no TContact is loaded here and contact
				// stays null. Only the PersonBasic rows are filled, by the call below and by the
				// refreshed result.
				if(person.userId != 0){
					mUserId = person.userId;
					if(mUserId!=0l){
						if(mUserId == Contacts.inst().get_personal_card().getUserId()
								|| 1 == mUserId){
							contact = Contacts.inst().get_personal_card();
						}else{
							contact = Contacts.inst().get_contact_detail(mUserId);
						}
					}else{
						contact = getIntent().getParcelableExtra("contact");
					}
					if(contact == null){
						finish();
						return;
					}
					mContext = this;
					refreshTopicList();
					getState();
					refreshViews();
					initView();
					refreshDetail();
					setPortrait(contact_person_headpic);
				}
				// Shows the passed-in PersonBasic right away, before the refreshed copy arrives.
				setPersonBasicView(person);
				//更新
				Flow.create(new BaseAction<Void, PersonBasic>() {
					@Override
					public void call(Void data) {
						EABManager.getInstance().getPersonDetail(person.personID, new CakeCallback.ICallBack<PersonBasic>() {
							@Override
							public void onSuccess(PersonBasic value) {
								next(value);
							}

							@Override
							public void onError(int code, String desc) {
								error(code,desc);
							}
						});
					}
				}).next(new BaseAction<PersonBasic, PersonBasic>() {
					@Override
					public void call(PersonBasic data) {
						// Checks the original person, not the fetched data. A zero id there is
						// resolved from the outer id, and otherwise the known id is copied onto
						// the fresh record.
						if (person.userId == 0) {
							SdkInterfaceServer.getUserIdByOuterId(data.personID,new CakeCallback.ICallBack<Long>() {
										@Override
										public void onSuccess(Long value) {
											data.userId=value;
											next(data);
										}
										@Override
										public void onError(int code, String desc) {
											error(code,desc);
										}
									});
						} else {
							data.userId=person.userId;
							next(data);
						}
					}
				}).start(RunInMainProxy.newProxy(new CakeCallback.ICallBack<PersonBasic>() {
					@Override
					public void onSuccess(PersonBasic result) {
						setPersonBasicView(result);
					}

					@Override
					public void onError(int code, String desc) {
						if(!TextUtils.isEmpty(desc))
							ToastUtils.showShortToast(OthersDataActivity.this,desc);
					}
				}));
			}
		}
	}
	/**
	 * Fetches the contact card from the server, then recomputes the flags and redraws, unless the
	 * activity is already finishing. A failure leaves the cached view as it is.
	 */
	private void refreshDetail(){
		 Contacts.inst().fetch_contact_detail(mUserId,
					new Contacts.GetCardResult(){

						@Override
						public void onCard(TContact card) {
							if(!isFinishing() ){
								contact = card;
								getState();
								refreshViews();
								initView();
							}
						}

						@Override
						public void onFailed(int code) {
						}
					});
	}
	/**
	 * Converts the numeric user id into a string id with getP6ByUserId, then loads the matching
	 * PersonBasic from EABManager. The two calls are chained, so the detail fetch runs only after
	 * the conversion succeeds, and a conversion failure shows a toast with the user id.
	 */
	private void getOutId(long userId){
		Trace.T("企业外部userId= "+userId);
		AccountManager.getInstance().getP6ByUserId(userId, new CakeCallback.ICallBack<String>() {
			@Override
			public void onSuccess(String s) {
				Trace.T("企业外部id===="+s);
				EABManager.getInstance().getPersonDetail(s, new CakeCallback.ICallBack<PersonBasic>() {
					@Override
					public void onSuccess(PersonBasic value) {
						if(value != null){
							person = value;
							Trace.T("企业外部PersonDetail =onSuccess =PersonBasic=="+value.toString());
							setPersonBasicView(value);
						}
					}

					@Override
					public void onError(int code, String desc) {
						Trace.T("企业外部PersonDetail =onError =="+code+desc);
					}
				});
			}

			@Override
			public void onError(int code, String desc) {
				Trace.T("企业外部id失败了===errorCode = "+code+"msg = "+desc);
				ToastUtils.showShortToast(OthersDataActivity.this,"userId转P6号失败:userId = "+userId);
			}
		});
	}
	/**
	 * Each of the three rows is overwritten only when the new value is non-empty. An empty field
	 * keeps whatever the row showed before, so a partial refresh never blanks a row.
	 */
	private void setPersonBasicView(PersonBasic value) {
		if(value == null)
			return;
		if(!TextUtils.isEmpty(value.deptNav)){
			community.setValue(value.deptNav);
		}
		if(!TextUtils.isEmpty(value.phone)){
			phone.setValue(value.phone);
		}
		if(!TextUtils.isEmpty(value.email)){
			email.setValue(value.email);
		}
	}

	/**
	 * Recomputes every relationship flag from local stores for the current contact. Call it again
	 * whenever contact is replaced, before refreshing views.
	 */
	private void getState() {
		isFriend = isFriend(contact);
		isBlack = contact.isBlack();
		isMyself = ifMy(contact);
		isAccept(contact.getUserId());
		et = NewEnterpriseManager.getEnterpriseInfo(contact.getUserId());
		if(et != null){
			isCompany = true;
		}else{
			isCompany = false;
		}
	}

	/**
	 * 根据邀请记录更新等待验证和收到邀请的状态
	 */
	private void isAccept(long uid) {
		InviteInfo info = InviteInfoDAO.getInviteInfo(uid);
		if(info != null){
			switch (info.type) {
				case 1:
					isWaitVerify = true;
					isReceiveInvite = false;
					return;
				case 2:
					isWaitVerify = false;
					isReceiveInvite = true;
					return;
				case 0:
				case 3:
					isWaitVerify = false;
					isReceiveInvite = false;
					return;
			}
		}else{
			isWaitVerify = false;
			isReceiveInvite = false;
		}
	}

	/**
	 * Returns false when no personal card is cached. Otherwise it compares the contact's user id
	 * with the personal card's id.
	 */
	private boolean ifMy(TContact contact) {
		TContact personalTalkCard = Contacts.inst().get_personal_card();
		if (personalTalkCard == null) {
			return false;
		}
		long uid = personalTalkCard.getUserId();
		if (contact.getUserId() == uid) {
			return true;
		}
		return false;
	}

	/**
	 * A contact counts as a friend exactly when the social contact table has a row for its user
	 * id.
	 */
	private boolean isFriend(TContact contact) {
		TContact socialFriend = SocialContactDAO.get(null, contact.getUserId());
		if (socialFriend != null) {
			// 是好友
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void initTitle(final NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.personal_detail);
		// 右上角菜单
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0,
						true, 0);
				return menu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {

			}

			@Override
			public boolean onOptionsItemSelected(final NavBarMenuItem item) {
				if (item.getItemId() == R.id.menu_one) {
					showPopupMenu(navBarLayout.getMenuView(R.id.menu_one));
					return true;
				}
				return false;
			}
		});
		navBarLayout.getMenuItem(R.id.menu_one).setVisible(isFriend?View.VISIBLE:View.GONE);
	}

	/**
	 * When the contact has no RCS user, only the display name is set and the method returns early.
	 * The expression, tags, phone text, sign and the three button listeners are then left unset.
	 */
	private void initView() {
		if(contact.getRcsUser() == null){
			if(contact != null
					&& !TextUtils.isEmpty(contact.getDisplayName())){
				contact_person_name.setText(contact.getDisplayName());
			}
			return;
		}
		String accout = contact.getRcsUser().getAcount();
		// An account string containing "_no" replaces the name with the person-info-invisible
		// text.
		if(accout!= null && accout.contains("_no")){
			contact_person_name.setText(R.string.person_info_invisible);
		}else {
			contact_person_name.setText(contact.getDisplayName());
		}
		// A resource id of 0 or less from the expression lookup falls back to the first expression
		// image.
		int expression = ExpressionUtil.getExpressionResIdByExpressionId(contact.getExpression());
		if(expression > 0){
			img_expression.setImageResource(expression);
		}else{
			img_expression.setImageResource(R.drawable.expression_01);
		}
		refreshLable();
		// The mobile number comes from the contact first and from the RCS user's phone number when
		// that is empty. For an enterprise contact, the phone row instead shows the company name
		// in parentheses, such as "(Acme)".
		String moblieBO = contact.getMobileNum();
		if (TextUtils.isEmpty(moblieBO) && contact.getRcsUser() != null) {
			moblieBO = contact.getRcsUser().getPhoneNumber();
		}
		if(isCompany && et != null){
			String companyName = et.name;
			if(!TextUtils.isEmpty(companyName)){
				contact_person_phone_number.setText("(" + companyName + ")");
			}
		}else{
			if (moblieBO != null) {
				contact_person_phone_number.setText(moblieBO);
			}
		}

		// A final copy so that the click listeners below keep the number as it was when initView
		// ran.
		final String moblieBOFinal = moblieBO;
		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OthersDataActivity.this);
				builder.setMessage( getString(R.string.is_invite) + contact.getRcsName() + getString(R.string.gointo_sesson) )
						.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.setNegativeButton( R.string.cancel, null ).show();
			}
		});

		findViewById(R.id.btn_Sms).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OthersDataActivity.this);
				builder.setMessage( getString(R.string.is_sentto) + moblieBOFinal )
						.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});

		findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OthersDataActivity.this);
				builder.setMessage(getString(R.string.is_dialto) + moblieBOFinal)
						.setPositiveButton( R.string.confirm, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}
						).setNegativeButton(R.string.cancel, null).show();
			}
		});
		String message = contact.getMood();
		// A null mood shows the no-sign text. An empty string is shown as is.
		contact_person_sign.setText(message == null?getResources().getString(
				R.string.no_sign_info):message);

	}

	/**
	 * Chooses visibility in three cases: friend (send button shown, add button hidden), self
	 * (phone row and send button hidden), or stranger. After that, an invite-received state hides
	 * the add and waiting buttons and shows accept. Last, the background is revealed and the tag
	 * row is hidden when tags are disabled in the SDK profile.
	 */
	private void refreshViews() {
		if (isFriend) {
			ll_memo_and_friend_circle.setVisibility(View.GONE);
			tv_add_friend.setVisibility(View.GONE);
			rl_contact_person_tag.setVisibility(View.GONE);
			if (isCompany) {
				company_info_tv.setVisibility(View.VISIBLE);
			} else {
				company_info_tv.setVisibility(View.GONE);
			}
			send_img.setVisibility(View.VISIBLE);
		} else if (isMyself) {
			ll_contact_person_phone_number.setVisibility(View.GONE);
			ll_memo_and_friend_circle.setVisibility(View.GONE);
			tv_add_friend.setVisibility(View.GONE);
			rl_contact_person_tag.setVisibility(View.GONE);
			if (isCompany) {
				company_info_tv.setVisibility(View.VISIBLE);
			} else {
				company_info_tv.setVisibility(View.GONE);
			}
			send_img.setVisibility(View.GONE);
		} else {
			if(isReceiveInvite){
				ll_memo_and_friend_circle.setVisibility(View.GONE);
			}else{
				if(et != null){
					contact_person_phone_number.setText("("+et.name+")");
					ll_memo_and_friend_circle.setVisibility(View.GONE);
				}else{
					ll_contact_person_phone_number.setVisibility(View.GONE);
					ll_memo_and_friend_circle.setVisibility(View.INVISIBLE);
				}
			}
			ll_memo_and_friend_circle.setVisibility(View.GONE);
			// For a stranger, a pending request shows the waiting label in place of the add
			// button. The add button appears only when no invite has been received either.
			if (isWaitVerify) {
				tv_add_friend.setVisibility(View.GONE);
				tv_wait_verification.setVisibility(View.VISIBLE);
			}else{
				tv_wait_verification.setVisibility(View.GONE);
				if(!isReceiveInvite){
					tv_add_friend.setVisibility(View.VISIBLE);
				}else{
					tv_add_friend.setVisibility(View.GONE);
				}
			}
			if (isCompany) {
				company_info_tv.setVisibility(View.VISIBLE);
			} else {
				company_info_tv.setVisibility(View.GONE);
			}
			rl_contact_person_tag.setVisibility(View.GONE);
			send_img.setVisibility(View.GONE);
		}
		if(isReceiveInvite){
			tv_add_friend.setVisibility(View.GONE);
			tv_wait_verification.setVisibility(View.GONE);
			tv_by_verification.setVisibility(View.VISIBLE);
			if(isCompany){
				company_info_tv.setVisibility(View.VISIBLE);
			}else{
				company_info_tv.setVisibility(View.GONE);
			}
		}else{
			tv_by_verification.setVisibility(View.GONE);
		}
		contact_bg.setVisibility(View.VISIBLE);
		if(!SDKProfile.inst().isTagEnabled()){
			rl_contact_person_tag.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the popup once and reuses it afterwards. The send-card and delete items are shown or
	 * hidden again on every call, so they always follow the current isFriend value.
	 */
	private void showPopupMenu(View view) {
		if (mPopupMenuView == null) {
			mPopupMenuView = new PopupMenuView(this, R.layout.obvalin_layout_main_activity_menu);
			mPopupMenuView.inflate(R.menu.obvalin_menu_user_info, new MenuBuilder(this));
			mPopupMenuView.setOrientation(LinearLayout.VERTICAL);
			mPopupMenuView.setSites(3);
			mPopupMenuView.setBackgroundColor(0xff272727);
			mPopupMenuView.getPopLayout().setRadiusSize(10);
			mPopupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
				@Override
				public boolean onOptionMenuClick(int position, OptionMenu menu) {
					// Menu choices go to the remark editor, the card selector or the delete
					// confirmation. The moments-permission and blacklist items do nothing here.
					if (menu.getId() == R.id.menu_set_note_and_labels) {
						modifyNoteAndTable();
					} else if (menu.getId() == R.id.menu_set_permission_of_moments) {

					} else if (menu.getId() == R.id.menu_send_card) {
						sendCard();
					} else if (menu.getId() == R.id.menu_add_black) {

					} else if (menu.getId() == R.id.menu_delete) {
						showLoginFailedDialog();
					}
					return true;
				}
			});
		}
		if(isFriend){
			mPopupMenuView.getMenuItem(R.id.menu_send_card).setVisible(true);
			mPopupMenuView.getMenuItem(R.id.menu_delete).setVisible(true);
		}else{
			mPopupMenuView.getMenuItem(R.id.menu_send_card).setVisible(false);
			mPopupMenuView.getMenuItem(R.id.menu_delete).setVisible(false);
		}
		mPopupMenuView.show(view);
	}

	private void setPortrait(ImageView headView) {
		// Loads the portrait by mUserId with the default portrait as placeholder. On the
		// PersonBasic path that id is the directory entry's id.
		PortraitUtils.showPortrait(headView, mUserId, true, R.drawable.default_portrait);

	}

	@Override
	protected void onAddAction(IntentFilter filter) {
		super.onAddAction(filter);
		filter.addAction("NOTIFY_CONTACT_FAVOR_CHANGE");
		filter.addAction("NOTIFY_HANDLE_BLACK_LIST");
		filter.addAction("NOTIFY_TAG_LIST_REFRESH");
		filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_AGREED");
		filter.addAction("NOTIFY_SOCIAL_FRIEND_DELETED");
		filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND");
		filter.addAction("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI");
		filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_RECEIVED");
		filter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle arg) {
		Trace.T("修改="+action);
		super.onReceive(action, resultCode, arg);
		FinLog.e("TAG", "action"+action);
		// Every action except the delete-friend one needs a contact. That action only closes the
		// screen, so it is let through even when contact is null.
		if (contact == null && !"NOTIFY_SOCIAL_DELETE_FRIEND".equals(action)) {
			return;
		}
		if ("NOTIFY_CONTACT_FAVOR_CHANGE".equals(action) || "NOTIFY_HANDLE_BLACK_LIST".equals(action)) {
			// Favourite or blacklist changes reload the cached detail for the same contact. Flags
			// and views are not redrawn here.
			contact = Contacts.inst().get_contact_detail(contact);
		} else if("NOTIFY_TAG_LIST_REFRESH".equals(action)){
			if(resultCode == 1048579
					){
				refreshLable();
			}
		}else if ("NOTIFY_SOCIAL_APPLY_FRIEND_AGREED".equals(action)) {
			// Handles a friend request being agreed. The state changes only when the result code
			// matches and the broadcast's user_id is this contact. The flags become friend, the
			// add and waiting buttons are hidden, and the company button is shown for enterprise
			// contacts.
			if (resultCode == 1048579
					&& contact.getUserId() == arg.getLong("user_id")) {
				FinLog.e("TAG", "添加成功"+action);
				// 好友
				isFriend = true;
				isWaitVerify = false;
				isReceiveInvite = false;
				if (isWaitVerify) {
					tv_add_friend.setVisibility(View.GONE);
					tv_wait_verification.setVisibility(View.VISIBLE);
					rl_contact_person_tag.setVisibility(View.GONE);
				}
				if(isCompany){
					company_info_tv.setVisibility(View.VISIBLE);
				}
				if(isFriend){
					tv_add_friend.setVisibility(View.GONE);
					tv_wait_verification.setVisibility(View.GONE);
				}

			}
		}else if("NOTIFY_SOCIAL_FRIEND_DELETED".equals(action)){
			// A friend deletion for this contact resets all three flags and redraws the stranger
			// layout.
			if(resultCode == 1048579
					&& contact.getUserId() == arg.getLong("user_id")){
				FinLog.e("TAG", "删除成功"+action);
				// 删除朋友
				isFriend = false;
				isWaitVerify = false;
				isReceiveInvite = false;
				refreshViews();
			}
		}else if("NOTIFY_SOCIAL_APPLY_FRIEND".equals(action)){
			// A request sent to this contact switches the screen to the waiting-verification
			// state.
			if(resultCode == 1048579
					&& contact.getUserId() == arg.getLong("user_id")){
				FinLog.e("TAG", "等待验证"+action);
				// 等待验证
				isFriend = false;
				isWaitVerify = true;
				isReceiveInvite = false;
				refreshViews();
			}
		}else if ("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI".equals(action)){
			// Shows the new remark for this contact, or the display name again when the remark is
			// cleared.
			if(resultCode == 1048579 && contact.getUserId() == (arg.getLong("user_id"))){
				String remark = arg.getString("card_name");
				if(!TextUtils.isEmpty(remark)){
					contact_person_name.setText(remark);
				}else{
					contact_person_name.setText(contact.getDisplayName());
				}
			}
		}else if ("NOTIFY_SOCIAL_APPLY_FRIEND_RECEIVED".equals(action)) {
			// No result-code check here, unlike the other social actions: any invite received from
			// this contact shows the accept button.
			if (contact.getUserId() == arg.getLong("user_id")) {
				FinLog.e("TAG", "收到邀请"+action);
				// 收到邀请
				isReceiveInvite = true;
				isFriend = false;
				isWaitVerify = false;
				refreshViews();
			}
		}else if("NOTIFY_SOCIAL_DELETE_FRIEND".equals(action)){
			// Closes the screen when a friend deletion reports the matching result code, whichever
			// user was deleted.
			if(resultCode == 1048579){
				// 删除好友
				finish();
			}
		}
	}


	/**
	 * Joins tag names with commas and removes the last separator. For example, tags "Work" and
	 * "Team" build "Work,Team," and then "Work,Team". A null or empty list shows the no-tag text
	 * instead.
	 */
	private void refreshLable() {
		tagNames = new StringBuffer();
		List<RCSTag> tags = Tags.inst().getTagsByUid(contact.getUserId());
		if (tags != null && tags.size() > 0) {
			for (RCSTag tag : tags) {
				tagNames.append(tag.tagName).append(",");
			}
			tagNames.deleteCharAt(tagNames.length()-1);
		}else{
			tagNames =  null;
		}
		tv_contact_person_tag.setText(tagNames == null ? getString(R.string.person_info_no_tab) : tagNames);
	}

	@Override
	public void onClick(View v) {
		// The photo row leads back to the caller when it came from the social personal screen, to
		// the user's own social page for self, to the friend's social page for friends, and to a
		// toast for strangers.
		if (v.getId() == R.id.rl_contact_person_photo) {
			if(isFromSocialPerson){
				finish();
			}else{
				if(contact.getUserId() == Contacts.inst().get_personal_card().getUserId()){//判断是否是自己
					SocialPersonalActivity.show(this);
				}else{
					if(isFriend){
						SocialFriendActivity.show(this,contact.getUserId());
					}else{
						ToastUtils.showShortToast(this,R.string.stranger_can_not);
					}
				}
			}
		} else if(v.getId() == R.id.tv_sendmsg
				|| v.getId() == R.id.send_img){
			SDKApi.inst().intoChatById(mContext, contact.getUserId());
		} else if (v.getId() == R.id.tv_add_friend) {
			// Sends a friend request and shows only a toast with the outcome. The waiting state is
			// set later by the apply-friend broadcast.
			SocialCircles.inst().RequestAddSocialFriend(contact,new SocialCircles.RequestHandleSocialFriendResult() {
				@Override
				public void onRequestResult(TContact contact, boolean isSuccess) {
					if(isSuccess){
						ToastUtils.showShortToast(OthersDataActivity.this,getString(R.string.friend_invite_sent_suc));
					}else{
						ToastUtils.showShortToast(OthersDataActivity.this,getString(R.string.friend_invite_sent_fail));
					}
				}
			});

		} else if (v.getId() == R.id.ll_set_note_and_labels) {
			popupWindow.dismiss();
			modifyNoteAndTable();
		} else if (v.getId() == R.id.ll_set_permission_of_moments) {
			popupWindow.dismiss();
		} else if (v.getId() == R.id.ll_send_card) {
			popupWindow.dismiss();
			sendCard();
		} else if (v.getId() == R.id.ll_delete) {
			popupWindow.dismiss();
			showLoginFailedDialog();
		} else if (v.getId() == R.id.contact_person_headpic) {
			// Opens the large photo with a shared-element transition from the head picture,
			// passing the user id under "user_id".
			ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
							.makeSceneTransitionAnimation(this, v, "shared");
			Intent intent = new Intent(this, BigPhotoAct.class);
			intent.putExtra("user_id",contact.getUserId());
			ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
		}else if(v.getId() == R.id.tv_by_verification){
			// Accepts the received invite. On success, the flags switch to friend and the views
			// are redrawn directly, without waiting for a broadcast.
			SocialCircles.inst().AcceptSocialFriendInvite(contact, true, new SocialCircles.RequestHandleSocialFriendResult() {

				@Override
				public void onRequestResult(TContact contact, boolean isSuccess) {
					if(!isSuccess){
						Toast.makeText(OthersDataActivity.this, getString(R.string.obvalin_str_accept_friend_failed), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(OthersDataActivity.this, getString(R.string.obvalin_str_accept_friend_success), Toast.LENGTH_LONG).show();
						FinLog.e("TAG", "通过验证成功");
						isReceiveInvite = false;
						isWaitVerify = false;
						isFriend = true;
						refreshViews();
					}
				}
			});
		}else  if(v.getId() == R.id.company_info_tv){
			// Enterprise details are opened only through the button that refreshViews shows for
			// enterprise contacts.
			NewEnterpriseManager.showUserInfo(this, contact.getUserId());
		}else if(v.getId() == R.id.ll_contact_person_tag){
			Intent intent = new Intent(this,TagActivity.class);
			intent.putExtra("userId",contact.getUserId());
			startActivity(intent);
		}else if(v.getId() == R.id.community){
			// Nothing happens when the contact has no enterprise info.
			if(et != null){
				EABProxy.startCompanyActivity(this,Long.toString(et.id));
			}
		}else if(v.getId() == R.id.homepage){
			// The homepage link combines the directory personID, the current user's own id and the
			// community id. The two string parts stay empty when they are unknown.
			long uid = Contacts.inst().get_personal_card().getUserId();
			String userId = "";
			if(person != null){
				if(!TextUtils.isEmpty(person.personID)){
					userId = person.personID;
				}
			}
			String companyId = "";
			String cId = EABManager.getInstance().getCommunityID();
			if(!TextUtils.isEmpty(cId)){
				companyId = cId;
			}
			// The web activity is started by class name. Any exception while starting it, such as
			// the activity not being installed, is caught and ignored, so the click then does
			// nothing.
			try{
				Intent intent2 = new Intent();
				ComponentName cn2 = new ComponentName(this, "com.cydetia.view.other.component.webview.ui.WebActivity");
				intent2.putExtra("web_url","http://homepage.example/HomePage/gotoH5View.action?personID="+userId+"&uid="+uid+"&companyID="+companyId);
				intent2.putExtra("im_title","个人主页");
				intent2.setComponent(cn2);
				startActivity(intent2);
			}catch(Exception e){
			}

		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Confirms deleting the friend. Names longer than 8 characters are cut to 8 characters plus
	 * "...", so a 10-character name shows its first 8 characters followed by "...". OK runs
	 * onDeleteFriend.
	 */
	private void showLoginFailedDialog() {
		String nameStr = contact.getDisplayName();
		int length = nameStr.length();
		String name = "";
		if (length > 8){
			name = (String)nameStr.subSequence(0, 8) + "...";
		}else{
			name = nameStr;
		}
		// 删除好友确认弹窗
		DialogFactory.createWarningDialog(this, 0,
				getResources().getString(R.string.del_user),
				getResources().getString(R.string.del_prew) + name + getResources().getString(R.string.del_suffix),
				mContext.getResources().getString(R.string.del),
				getResources().getString(R.string.cancel),
				0, new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogOK(int button) {
						onDeleteFriend(contact);
					}

					@Override
					public void onWarningDialogMiddle(int button) {
					}

					@Override
					public void onWarningDialogCancel(int button) {
					}
				});
	}

	/**
	 * Opens the remark editor for this contact. The new remark comes back through the remark-name
	 * broadcast.
	 */
	private void modifyNoteAndTable() {
		Intent intent = new Intent(this, ChangeNoteActivity.class);
		intent.putExtra("userId", contact.getUserId());
		startActivity(intent);
	}

	/**
	 * Removes the chat session before asking the server to delete the friend. On failure, only a
	 * toast is shown.
	 */
	private void onDeleteFriend(final TContact friend) {
		if (friend != null && friend.getUserId() > 0) {
			IMControl.inst().deleteSession(friend.getUserId());
		}
		SocialCircles.inst().DeleteSocialFriend(friend,new SocialCircles.DeleteSocialFriendResult() {
			@Override
			public void onDeleteSocialFriend(TContact contact, boolean isSuccess) {
				if (!isSuccess) {
					ToastUtils.showShortToast(OthersDataActivity.this,
							getResources().getString(R.string.Remove_buddy) + " "
									+ getResources().getString(R.string.failure));
				}else{
					// On success, the session is recreated, un-topped if it was pinned, given the
					// first theme with status 3 and made current, then deleted before the screen
					// closes.
					RCSSession session = RCSAppContext.getInstance().getSessionManager().
							createSession(friend.getUserId(), null, 0);
						if (session.isTop()) {
							IMControl.inst().setupTop(session);
						}
					SessionThemeAdapter themeAdapter = new SessionThemeAdapter(getApplicationContext());
					themeAdapter.getItem(0);
					SessionTheme theme = (SessionTheme)themeAdapter.getItem(0);
					theme.userId = mUserId;
					theme.status = 3;
					IMControl.inst().setSessionTheme(theme);
					IMControl.inst().setCurrentSession(friend.getUserId(), null);
					RCSAppContext.getInstance().getSessionManager().deleteSession(IMControl.inst().getCurrentSession());
					finish();

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Any returned intent carrying "resultOfAddress" is forwarded, whatever the request and
		// result codes are.
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && data.getStringExtra("resultOfAddress") != null){
			forwardToSingleOrGroup(data);
		}
	}

	/**
	 * Parses the JSON result, which holds an object whose "data" array has one record per target
	 * with FwdType, FwdID and FwdName. Type 0 sends the card to one user, 1 sends it as a group
	 * send and 2 to an organization. Any parse error stops the remaining records and only prints
	 * the stack trace.
	 */
	private void forwardToSingleOrGroup(Intent data) {

		String oaIds = data.getStringExtra("resultOfAddress");

		JSONTokener jsonParser = new JSONTokener(oaIds);

		JSONObject person = null;
		try {
			person = (JSONObject) jsonParser.nextValue();
			JSONArray recordList = person.getJSONArray("data");
			for (int i = 0; i < recordList.length(); i++) {
				JSONObject record = (JSONObject) recordList.get(i);
				Integer fowarType = -1;
				fowarType = record.getInt("FwdType"); // 0单人，1群发，2组织
				Long id = record.getLong("FwdID");
				String idName = record.getString("FwdName");
				if (id == null) {
					Toast.makeText( this, R.string.cant_find_id, Toast.LENGTH_SHORT ).show();
					return;
				}

				// Network availability is checked once per record, so with no network every record
				// shows its own failure toast.
				if(NetworkUtils.isNetworkAvailable(this)){
					switch (fowarType) {
						case 0:
							IMControl.inst().send_card_message(id, contact.getUserId(), contact.getRcsName(),
									contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
									contact.getRcsAvatarId(),null);
							break;
						case 1:
							IMControl.inst().group_send_card_message(id, contact.getUserId(), contact.getRcsName(),
									contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
									contact.getRcsAvatarId(),null);
							break;
						case 2:
							IMControl.inst().organize_send_card_message(id, contact.getUserId(), contact.getRcsName(),
									contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
									contact.getRcsAvatarId(),null);
							break;
					}
				}else{
					ToastUtils.showShortToast(this,R.string.forward_failed_by_net);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to refresh this contact's topics and reads the local topics only after a
	 * successful refresh.
	 */
	private void refreshTopicList() {
		SocialCircles.inst().RefreshTopicsFromServer( contact,null, new SocialCircles.RefreshTopicsFromServerResult() {
			@Override
			public void onRefreshTopicsFromServerResult(boolean result) {
				if (result == true) {
					loadSocialContent();
				}
			}
		});
	}

	/**
	 * Scans at most the first 10 topics and keeps images only from topics that have any, stopping
	 * once 4 images are collected. For example, topics with 3 and 2 images give all 3 from the
	 * first and 1 from the second.
	 */
	private void loadSocialContent() {
		SocialCircles.inst().LoadTopics(contact,null,new SocialCircles.LoadTopicsResult() {
			@Override
			public void onTopics(ArrayList<SocialTopicInfo> values) {
				// The result is ignored when it is empty or the activity is finishing, so the
				// thumbnails from an earlier load stay.
				if (values == null || values.isEmpty() || OthersDataActivity.this.isFinishing()) {
					return;
				}
				final int MaxCount = 10;
				int count = values.size();
				topInfos = new ArrayList<>();
				List<SocialTopicInfo> topList = new ArrayList<SocialTopicInfo>();
				for (int i = 0; i < MaxCount && i < count; ++i) {
					SocialTopicInfo socialItem = values.get(i);
					if (socialItem.imageInfos != null
							&& socialItem.imageInfos.isEmpty() == false) {
						//只有含有图片的微博才记录
						topList.add(socialItem);
						for (ImageInfo imageItem : socialItem.imageInfos) {
							topInfos.add(imageItem);
							if (topInfos.size() == 4) {
								break;
							}
						}
						if (topInfos.size() == 4) {
							break;
						}
					}
				}
				loadThumb();
			}
		});
	}
	/**
	 * Fills the four thumbnail views in order. With fewer than four images, the extra views keep
	 * what they had.
	 */
	private void loadThumb(){
		if (topInfos != null && !topInfos.isEmpty()) {
			if (topInfos.size() > 0) {
				LoadSocialImage(photoImage1, topInfos.get(0));
			}
			if (topInfos.size() > 1) {
				LoadSocialImage(photoImage2, topInfos.get(1));
			}
			if (topInfos.size() > 2) {
				LoadSocialImage(photoImage3, topInfos.get(2));
			}
			if (topInfos.size() > 3) {
				LoadSocialImage(photoImage4, topInfos.get(3));
			}
		}
	}

	/**
	 * Loads the local thumbnail file first. If that fails, the thumbnail is downloaded with
	 * TakeFile and loaded again, or the default message image is shown when the download fails.
	 */
	private void LoadSocialImage(final ImageView imageView, final ImageInfo info) {
		CakeImageLoader.getInstance().loadImage(this, imageView, Uri.fromFile(new
				File(info.thumbPath)), new CakeImageLoader.BitmapLoadingListener() {
			@Override
			public void onLoadingComplete(Uri imageUri, ImageView view, Bitmap loadedImage) {
				view.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingFailed(Uri imageUri, final ImageView failedView) {
				RCSAppContext.getInstance().getAidlManager().TakeFile(info.thumbPath,info.thumbSize, info.thumbId,
						new TaskResult.Stub() {
							@Override
							public void onProc(Bundle result) throws RemoteException {

							}
							@Override
							public void onFailed(String errMsg) throws RemoteException {
								// The download callbacks come through a remote stub and may run
								// off the main thread. View.post moves the image update onto the
								// view's UI thread.
								failedView.post(new Runnable() {
									@Override
									public void run() {
										failedView.setImageResource(R.drawable.default_msg_image);
									}
								});

							}
							@Override
							public void onSuc(String result, Bundle bundle) throws RemoteException {
								// 下载成功
								failedView.post(new Runnable() {
									@Override
									public void run() {
										CakeImageLoader.getInstance().loadImage(OthersDataActivity.this, failedView, info.thumbPath);
									}
								});
							}
						}
				);
			}
		});
	}
	/**
	 * Opens a single-selection picker over friends, groups, organizations, enterprises and the
	 * directory providers. After the user confirms, the card is sent to the picked id.
	 */
	private void sendCard(){
		new CompoundSingleSelectorWrapper<Long, Object>().setDataProvider(DataProviderConsts.getProvider("Friend"))
				.addOtherDataProvider(DataProviderConsts.getProvider("Group"))
				.addOtherDataProvider(DataProviderConsts.getProvider("Organize"))
				.addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
				.addOtherDataProviderList(EABProxy.getProviders(this))
				.startActivity(this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
					@Override
					public void onSingleSelected(final Context context, final String providerName, final Long result, final BaseSelector.ISelectFinish finish) {
						DialogFactory.createWarningDialog(context, 0, null,
								getString(R.string.yse_no_send_card,contact.getDisplayName()),
								 getString(R.string.common_ok),
								 getString(R.string.common_cancel),
								0, new DialogFactory.WarningDialogListener() {
									@Override
									public void onWarningDialogOK(int button) {
										if (NetworkUtils.isNetworkAvailable(OthersDataActivity.this)) {
											// Provider names map to types: Friend 0, Enterprise 1,
											// Group 2, Organize 3. Only 2 and 3 have their own
											// send calls; Friend, Enterprise and any other
											// provider use the single-user send.
											int type = -1;
											switch (providerName){
												case "Friend":
													type = 0;
													break;
												case "Group":
													type = 2;
													break;
												case "Enterprise":
													type = 1;
													break;
												case "Organize":
													type = 3;
													break;
											}
											switch (type) {
												case 2:
													IMControl.inst().group_send_card_message(result, contact.getUserId(), contact.getRcsName(),
															contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
															contact.getRcsAvatarId(),null);
													break;
												case 3:
													IMControl.inst().organize_send_card_message(result, contact.getUserId(), contact.getRcsName(),
															contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
															contact.getRcsAvatarId(),null);
													break;
												default:
													IMControl.inst().send_card_message(result, contact.getUserId(), contact.getRcsName(),
															contact.getRcsUser().getDepartmentInfo(), contact.getPhoneNumber(),
															contact.getRcsAvatarId(),null);
													break;
											}
										}else{
											ToastUtils.showShortToast(OthersDataActivity.this,R.string.forward_failed_by_net);
										}
										// The picker is closed after OK whether the send ran or
										// the network toast was shown. Cancel leaves the picker
										// open.
										finish.onSelectFinish();
									}
									@Override
									public void onWarningDialogMiddle(int button) {
									}
									@Override
									public void onWarningDialogCancel(int button) {
									}
								});
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onMultiSelected(Context context, Map<String, List<Long>> singleResult,
												Map<String, List<Long>> multiResult, BaseSelector.ISelectFinish finish) {

					}
				});
	}
}
