package com.bratarex.library.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.CakeInfoActivity;
import com.bratarex.library.ui.activitys.selfinfo.DBarcodeActivity;
import com.bratarex.library.ui.activitys.setting.SettingsActivity;
import com.bratarex.library.ui.activitys.social.SocialPersonalActivity;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

public class IFragment extends Fragment implements View.OnClickListener{
	private final String TAG = IFragment.class.getSimpleName();
	
	private View mView;
	private ImageView ivHeadIcon;
	private TextView tvUserName;
	
	private View rlMyProfile;
	private View rlMyPhoto;
	private View rlMyCollection;
	private View rlMySetting;
	
	private Context mParentContext;
	
	public TContact mPersonalCard;
	
	private final int UPDATE_MY_INFO = 999;
	private ImageView expressionImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        
        mView = inflater.inflate(R.layout.obvalin_fragment_i, container, false);
        
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	 mParentContext = getActivity();
    }
    
   
	private void getDetailFromServer() {
        Contacts.inst().fetch_contact_detail(mPersonalCard, new Contacts.GetCardResult() {
            @Override
            public void onFailed(int errCode) {
                ToastUtils.showShortToast(mParentContext, getResources().getString(R.string.Get_failure));
            }

            @Override
            public void onCard(TContact card) {
                if (card != null) {
                    mPersonalCard = card;
                    init_personal_data();
                }
                }
        });
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Trace.T();

        rlMyProfile = mView.findViewById(R.id.rl_my_profile);
        rlMyPhoto = mView.findViewById(R.id.rl_my_photo);
        rlMyCollection = mView.findViewById(R.id.rl_my_collection);
        rlMySetting = mView.findViewById(R.id.rl_my_setting);
        
        ivHeadIcon = (ImageView) mView.findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) mView.findViewById(R.id.tv_user_name);
        
        expressionImage = (ImageView) mView.findViewById(R.id.personal_card_expression);	

        ImageView qrCodeIcon = (ImageView) mView.findViewById(R.id.iv_qrcode_icon);
        
        rlMyProfile.setOnClickListener(this);
        rlMyPhoto.setOnClickListener(this);
        rlMyCollection.setOnClickListener(this);
        rlMySetting.setOnClickListener(this);

        qrCodeIcon.setOnClickListener(this);
        
        rlMySetting.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
					Intent intent = new Intent(getActivity(), CakeInfoActivity.class);
					startActivity(intent);
				return true;
			}
		});
    }
   
    private boolean needGetSelf() {
        return (null == mPersonalCard ||
                null == mPersonalCard.getDisplayName() ||
                null == mPersonalCard.getRcsUser() ||
                null == mPersonalCard.getRcsUser().getPhoneNumber());
    }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			mPersonalCard = Contacts.inst().get_personal_card();
			if (needGetSelf()) {
	            getDetailFromServer();
	        } else {
	            init_personal_data();
	        }
		}
	}
    /**
     * 个人信息，头像设置
     */
    public void init_personal_data() {
    	if(mPersonalCard != null){
    		Trace.T2(mPersonalCard.getUserId()+"");
    		if(SDKProfile.inst().isV6())
    		{
    			String nickName  = mPersonalCard.getNickName();
    			if(TextUtils.isEmpty(nickName)){
    				if(!TextUtils.isEmpty(mPersonalCard.getMobileNum())){
    					nickName  = mPersonalCard.getMobileNum().replace("+86", "");
    				}else{
    					nickName  = mPersonalCard.getDisplayName();
    				}
    			}else if(!TextUtils.isEmpty(mPersonalCard.getMobileNum())){
    				String nick = mPersonalCard.getMobileNum().replace("+86", "");
    				if(("cake"+nick).equals(nickName)){
    					nickName = nick;
    					Contacts.inst().upload_personal_data(nickName, null, -1,  -1);
    				}
    			}
    			tvUserName.setText(nickName);
    		}else{
    			tvUserName.setText(mPersonalCard.getDisplayName());
    		}	
    		PortraitUtils.showPortrait(ivHeadIcon, mPersonalCard,R.drawable.default_portrait);
    	}
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_my_profile){
            // the profile entry has no action
        }else if(v.getId() == R.id.iv_qrcode_icon){
            Intent intent = new Intent(mParentContext, DBarcodeActivity.class);
            startActivity(intent);
        }
        else if(v.getId() == R.id.rl_my_photo){
        	SocialPersonalActivity.show(getActivity());
        }else if(v.getId() == R.id.rl_my_collection){
        	SDKApi.inst().intoCollectionMessages(getActivity());
        }else if(v.getId() == R.id.rl_my_setting){
            Intent intent = new Intent(mParentContext, SettingsActivity.class);
            startActivity(intent);
        }
    }
    
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case UPDATE_MY_INFO:
                	mPersonalCard = Contacts.inst().get_personal_card();
            		init_personal_data();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
