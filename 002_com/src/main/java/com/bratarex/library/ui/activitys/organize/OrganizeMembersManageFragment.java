/*
 * Shows an organize's members in a grid through OrganizeMemberAdapter and keeps the grid current
 * from broadcasts. init reads the local user's card into mSelf and createView builds the adapter
 * and grid, and setOrganize must come after both because it reads mSelf and mMembersView before it
 * loads the members. A tap on the add tile opens a contact selector whose picks are invited, a tap
 * on the delete tile opens a member selector whose picks are removed after confirmation, and a tap
 * on a member opens their profile. Long presses let the creator or admin remove one member, and
 * onReceive applies kicks and admin or creator changes by editing mOrganize and reloading.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.activitys.group.GroupMemberGridView;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class OrganizeMembersManageFragment extends BaseFragment
{
    private List<TContact>      mMembers              = null;
    private GroupMemberGridView mMembersView          = null;
    private OrganizeMemberAdapter   mAdapter              = null;
    private Organize mOrganize = null;
    private TContact            mSelf                 = null;

    /**
     * The long-press removal handler is attached only when the local user is the creator or the
     * admin; for everyone else it is cleared.
     */
    public void setOrganize(Organize organize)
    {
        mOrganize = organize;
        if(mOrganize != null && (mSelf.getUserId() == mOrganize.creatorId||mSelf.getUserId() == mOrganize.admin))
            mMembersView.setOnItemLongClickListener(mItemLongClickListener);
        else
            mMembersView.setOnItemLongClickListener(null);
        mAdapter.setmOrganize(mOrganize);
        initAdapter();
    }

    public void refreshGroupMember()
    {
        initAdapterGroup();
    }

    /**
     * Ignores taps within MIN_CLICK_DELAY_TIME ms of the last accepted one: a tap at 1000 then
     * another at 1300 differ by 300, which is not above 500, so the second is dropped. Taps also
     * do nothing outside the adapter's normal mode.
     */
    private AdapterView.OnItemClickListener     mItemClickListener    = new AdapterView.OnItemClickListener()
                                                          {
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long            lastClickTime        = 0;

        @SuppressWarnings("unused")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
            {
                lastClickTime = currentTime;
                if (mAdapter.isVisibleMode())
                {
                    // position indexes the adapter list, so the item can be a tile or a member.
                    TContact m = mAdapter.getItem(position);
                    if (m.getUserId() == OrganizeMemberAdapter.ADD_VIEW_ID)
                    {
                        onClickAddViewID();
                    }
                    else if (m.getUserId() == OrganizeMemberAdapter.DELETE_VIEW_ID)
                    {
                        onClickDeleteViewID();
                    }
                    else

                    {

                       // Opens the profile with a shared-element transition from the tapped
                       // portrait. For positive ids a contact-detail fetch is also started, but
                       // its callbacks are empty, so its result is not used here.
                       OthersDataActivity.startWithTransition(getActivity(),((CakePortraitView) view
                            .findViewById(R.id.group_member_item_portrait)).getSharedView(), m.getUserId());
                        if (m.getUserId()>0)
                        Contacts.inst().fetch_contact_detail(m.getUserId(), new Contacts.GetCardResult()
                        {

                            @Override
                            public void onCard(TContact c)
                            {
                            }

                            @Override
                            public void onFailed(int error_code)
                            {
                            }
                        });
                    }
                }
            }
        }
    };


    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,int position,long id)
        {
            final TContact member  = mAdapter.getItem(position);
            // Tiles are ignored. Every path returns true, so each long press is consumed.
            if(!((member.getUserId() == OrganizeMemberAdapter.ADD_VIEW_ID) || (member.getUserId() == OrganizeMemberAdapter.DELETE_VIEW_ID)))
            {
                // Continues only if self is the creator or the admin.
                // Self is read here from the personal card, not from mSelf.
                if ((Contacts.inst().get_personal_card().getUserId() == mOrganize.creatorId)|| (Contacts.inst().get_personal_card().getUserId()== mOrganize.admin))
                {
               
                    // An admin may not remove the admin or the creator, and the creator may not
                    // remove itself; those presses end without a dialog.
                    if(mSelf.getUserId() == mOrganize.admin && (member.getUserId()==mOrganize.admin || member.getUserId() == mOrganize.creatorId))
                    {
                        return true;
                    }
                    if(mSelf.getUserId() == mOrganize.creatorId  && member.getUserId() == mSelf.getUserId())
                    {
                        return true;
                    }
                    
                    // The prompt wording changes when the target is the admin. On OK the removal
                    // request is sent and the progress dialog stays up until a
                    // NOTIFY_ORGANIZE_KICK_USER broadcast dismisses it in onReceive.
                    DialogFactory.createWarningDialog(getActivity(), 0, null, getString((member.getUserId() == mOrganize.admin)?R.string.delete_admin_confirm:R.string.delete_member_confirm),
                                                      getString(R.string.general_ok), getString(R.string.general_cancel), 0, new DialogFactory.WarningDialogListener(){
                                                      @Override
                                                      public void onWarningDialogOK(int requestCode)
                                                      {
                                                          if (mOrganize != null)
                                                          {
                                                              showProgressDialog(0, 0, true, false, null);
                                                              List<TContact> members = new ArrayList<TContact>();
                                                              members.add(member);
                                                              Organizes.inst().remove_organize_member(mOrganize, members);
                                                          }
                                                      }

                                                      @Override
                                                      public void onWarningDialogCancel(int requestCode)
                                                      {

                                                      }

                                                      @Override
                                                      public void onWarningDialogMiddle(int requestCode)
                                                      {

                                                      }
                    });
                }
            }
            
            return true;
            
        }
    };

    private OrganizeMemberAdapter.GroupMemberAdapterListener mAdapterListener = new OrganizeMemberAdapter.GroupMemberAdapterListener()
                                                          {
        @Override
        public void onDelete(final TContact member)
        {
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.obvalin_fragment_group_members;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View contentView, Bundle savedInstanceState)
    {
        mMembersView = (GroupMemberGridView)contentView.findViewById(R.id.group_member_grid);

        // The adapter is created here, so setOrganize, getMemberCount and visibleMode depend on
        // createView having run.
        mAdapter = new OrganizeMemberAdapter(getActivity());
        mAdapter.setListener(mAdapterListener);
        mMembersView.setAdapter(mAdapter);

        mMembersView.setOnItemClickListener(mItemClickListener);

        mHasNavBar = false;
    }

    @Override
    public void init(Bundle savedInstanceState)
    {
        // mSelf is read once; setOrganize, the long-press checks and initAdapterGroup all compare
        // against this copy.
        mSelf = Contacts.inst().get_personal_card();
    }
    
    public int getMemberCount(){
        // Subtracts one from getCount, which includes any tiles and stops at 45; for example, 60
        // entries give 44.
        return mAdapter.getCount() - 1;
    }

    @Override
    public void onReceive(String action, int error_code, Bundle bundle)
    {
        // Broadcasts for another organize are dropped; when mOrganize is null this filter passes
        // every broadcast.
        long changedOrganizeId = bundle.getLong("organize_id");
        if (mOrganize != null && changedOrganizeId != mOrganize.groupId)
        {
            return;
        }

        if ("NOTIFY_ORGANIZE_KICK_USER".equals(action))
        {
            // The progress dialog from a long-press removal is closed whatever the result, but the
            // list only changes for error_code 1048579, which removes the ids carried under
            // user_id.
            dismissProgressDialog();

            if (error_code == 1048579)
            {
                ArrayList<Long> userIds = (ArrayList<Long>) bundle.getSerializable("user_id");

                if (changedOrganizeId == mOrganize.groupId)
                {
                    mAdapter.remove(userIds);
                }
            }
        }
        else if ("NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action))
        {
            // leave the screen when the local user is among the changed members
            if (error_code == 1048578 && bundle.getLong("organize_id") == mOrganize.groupId
                    && ((ArrayList<Long>) bundle.getSerializable("user_id")).contains(mSelf.getUserId()))
            {
                getActivity().finish();
                return;
            }
            // Any other member change rebuilds the list from Organizes.
            initAdapter();
        }
        else if("NOTIFY_ORGANIZE_INFO_GET".equals(action))
        {
            initAdapter();
        }
        else if ("NOTIFY_NETWORK_CHANGED".equals(action))
        {
            // Members are reloaded only when network_state is 2.
            if (bundle.getByte("network_state") == 2)
            {
                refreshGroupMember();
            }
        }
        else if ("NOTIFY_GET_CARD".equals(action))
        {
            initAdapter();
        }
        else if("NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action)||"NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED".equals(action))
        {
           // status 0 makes user_id the admin, status 1 sets the admin to 0, and other values
           // leave it unchanged; the list is rebuilt in every case so badges and the delete-tile
           // rule follow the roles.
           if(error_code == 1048579)
           {
               if(bundle.getLong("organize_id")==mOrganize.groupId)
               {
                   byte status = bundle.getByte("status");
                   if(status == 0)
                       mOrganize.admin = bundle.getLong("user_id");
                   else if(1 == status)
                       mOrganize.admin = 0;
                   initAdapter();
               }
           }
        }
        else if("NOTIFY_ORGANIZE_CREATER_CHANGED".equals(action))
        {
            if(error_code == 1048579)
            {
                if(bundle.getLong("organize_id")==mOrganize.groupId)
                {
                    long user_id = bundle.getLong("user_id");
                    // The new creator id is written into mOrganize in place, then the list is
                    // rebuilt so the badge and tile rules use it.
                    mOrganize.creatorId =user_id;
                    initAdapter();
                }
            }
        }

    }

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {
        // Every action that onReceive handles is added here.
        filter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
        filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
        filter.addAction("NOTIFY_NETWORK_CHANGED");
        filter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
        filter.addAction("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED");
        filter.addAction("NOTIFY_ORGANIZE_CREATER_CHANGED");
        filter.addAction("NOTIFY_ORGANIZE_INFO_GET");
        filter.addAction("NOTIFY_GET_CARD");

    }

    @Override
    public void initTitle(NavBarLayout navLayout)
    {
    }

    public boolean isEditMode()
    {
        // Any mode other than the normal one counts as edit mode.
        return !mAdapter.isVisibleMode();
    }

    public void visibleMode()
    {
        mAdapter.visibleMode();
        mAdapter.notifyDataSetChanged();
    }

    public void initAdapter()
    {
            initAdapterGroup();


    }

    private void initAdapterGroup()
    {
        // mSelf is appended to the list returned by get_Organize_members and given to the adapter
        // before setData, which needs it to choose the tile rule.
        mMembers = Organizes.inst().get_Organize_members(mOrganize);
        mMembers.add(mSelf);
        mAdapter.setSelfMember(mSelf);
        mAdapter.setData(mMembers);
        mAdapter.notifyDataSetChanged();
    }

    private ArrayList<Long> toUserIds(List<TContact> members)
    {
        // Keeps the members' order, and duplicates are kept as well.
        ArrayList<Long> user_ids = new ArrayList<Long>();
        for (TContact c : members)
        {
            user_ids.add(c.getUserId());
        }

        return user_ids;
    }

    private void onClickAddViewID()
    {
        // Stops at the same 500 limit that the adapter uses for the add tile.
        if(Organizes.inst().get_organize_memeber_count(mOrganize) >=OrganizeMemberAdapter.showGroupCountMax)
        {
            Toast.makeText(getActivity(), R.string.organize_member_limit, Toast.LENGTH_SHORT ).show();
            return;
        }
        // Current member ids go to the selector's non-cancelable list; friends, enterprise
        // contacts and the EAB providers can be chosen, up to 500 picks.
        List<Long> organizeMembers = RCSAppContext.getInstance().getOrganizeManager().getOrganizeMemberUserId(mOrganize.groupId);
        new CompoundMultiSelectorWrapper<Long, Object>().setDataProvider(DataProviderConsts.getProvider("Friend"))
                .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                .addOtherDataProviderList(EABProxy.getProviders(getContext()))
                .setMaxSelectCount(500)
                .setNonCancelableList(organizeMembers)
                .startActivity(getActivity(), new BaseSelector.ICompoundSelectResult<Long>() {
                    @Override
                    public void onMultiSelected(Map<String, List<Long>> primarySelectItems,
                                                Map<String, List<Long>> subSelectItems) {
                        // Only the Friend and Enterprise primary picks are gathered, and
                        // subSelectItems is not read; each id is resolved to a contact before
                        // invite_contacts sends them.
                        ArrayList<Long> selectedItems = new ArrayList<>();
                        if(primarySelectItems.containsKey("Friend")) {selectedItems.addAll(primarySelectItems.get("Friend"));}
                        if(primarySelectItems.containsKey("Enterprise")) {selectedItems.addAll(primarySelectItems.get("Enterprise"));}
                        List<TContact> members = new ArrayList();
                        for (Long userId : selectedItems)
                        {
                            members.add(Contacts.inst().get_contact_detail(userId));
                        }
                        Organizes.inst().invite_contacts(mOrganize, members);
                    }

                    @Override
                    public void onSingleSelected(String pluginTag, Long selectedItem) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void onClickDeleteViewID()
    {
        // The local user and the creator are hidden from the selector, so neither can be picked;
        // getCreator() is dereferenced here.
        OrganizeMemberDataProvider organizeMemberDataProvider = new OrganizeMemberDataProvider(mOrganize.groupId);
        List<Long> hideList = Arrays.asList(RCSAppContext.getInstance().getSelfContact().getUserId(), mOrganize.getCreator().getUserId());
        organizeMemberDataProvider.setHideList(hideList);
        new MultiSelectorWrapper<Long, Object>().setDataProvider(organizeMemberDataProvider)
                .startActivity(getActivity(), new BaseSelector.IBlockedSelectResult<Long>() {
                    @Override
                    public void onMultiSelected(Context context, List<Long> selectItems,
                                                List<Long> subSelectItems, final BaseSelector.ISelectFinish finish) {
                        deleteMember((BaseActivity)context, selectItems, finish);
                    }

                    @Override
                    public void onSingleSelected(Context context, Long selectItem, BaseSelector.ISelectFinish finish) {

                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    private void deleteMember(final BaseActivity context, final List<Long> members, final BaseSelector.ISelectFinish finish)
    {
    	// Removal is confirmed first. On success the progress dialog closes and the selector is
    	// told to finish; on failure a toast is shown and finish is not called.
    	DialogFactory.createWarningDialog(context, 0, null, getString(R.string.delete_organize_member_confirm),
                getString(R.string.common_ok), getString(R.string.common_cancel),
                0, new DialogFactory.WarningDialogListener() {
                    @Override
                    public void onWarningDialogOK(int requestCode)
                    {
                    	context.showProgressDialog(0, 0, true, false, null);
                    	Organizes.inst().remove_members(mOrganize, members, new Organizes.OnResultListener()
                		{
        					@Override
        					public void onSuccess(long organize_id)
        					{
        						context.dismissProgressDialog();
        						finish.onSelectFinish();
        					}
        						
        					@Override
        					public void onFail(long error_code)
        					{
        						context.dismissProgressDialog();
        						ToastUtils.showShortToast(context, R.string.obvalin_str_delete_member_failed);
        					}});
                    }

                    @Override
                    public void onWarningDialogCancel(int requestCode) {

                    }

                    @Override
                    public void onWarningDialogMiddle(int requestCode) {

                    }
                });
    }
    
    private boolean isMySelf(TContact contact)
    {
        // Compares against the personal card fetched now rather than mSelf; if there is no card
        // the result is false.
        TContact card = Contacts.inst().get_personal_card();
        if (card == null)
            return false;

        long myId = card.getUserId();
        boolean bIsMyself = false;

        if (contact.getUserId() == myId)
        {
            bIsMyself = true;
        }
        
        return bIsMyself;
    }
}
