/*
 * Sets up the SDK once and keeps the application context in a static singleton that inst()
 * returns; inst() yields null until initialize has succeeded. Navigation methods build explicit
 * Intents that carry the peer, group or organize id under "user_id" and start the chat screens.
 * Single-chat entry points first make sure the contact detail is available, fetching it
 * asynchronously when it is missing, and only then open the chat. QR handling classifies a code
 * with QRCode.getQRType and dispatches types 16 to 19 to card screens, so isImQRCode and onQRCode
 * must stay in step on which types they accept.
 */
package com.bratarex.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.QRCode;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.ui.activitys.chat.GroupChatActivity;
import com.bratarex.library.ui.activitys.chat.OrganizeChatActivity;
import com.bratarex.library.ui.activitys.chat.PublicChatActivity;
import com.bratarex.library.ui.activitys.chat.SingleChatActivity;
import com.bratarex.library.ui.activitys.contact.LocalContactCardActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.favorite.CollectionActvity;
import com.bratarex.library.ui.activitys.group.GroupCardForQRActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeCardForQRActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.utils.AudioHelper;

/**
 * SDK API
 * 
 */
public class SDKApi
{
    /**
     * Read by inst(); because it is nulled again on a failed initialize, inst() returns null until
     * a call has fully succeeded.
     */
    private static SDKApi gAPI;
    /**
     * Stays true after a later setServerAddr failure, so the next initialize call goes straight to
     * setting the server address.
     */
    private static boolean sdkInitialized;

    public static boolean initialize(final Context appContext, int app_version, int os_type, String parserid,
                                     String external_version, String app_download_url, String server_address,
                                     String srv_port)
    {
        // gAPI is assigned before the steps below run and cleared again if SDK init or
        // setServerAddr fails, so a later call retries after an earlier call returned false.
        if(gAPI != null)
        {
            // Once initialized, later calls ignore all their arguments, including a different
            // server address or port.
            return true;
        }
        gAPI = new SDKApi();

        gAPI.mAppContext = appContext;

        // initialize_sdk refuses a second run, so a retry after a failed setServerAddr skips it.
        if(!sdkInitialized && !SDKApp.app().initialize_sdk(appContext, null)) { gAPI = null; return false; }
        sdkInitialized = true;

        if(!SDKApp.app().setServerAddr(server_address, srv_port)) { gAPI = null; return false; }

        // The drawables are passed in the listed order, together with the code array resource, the
        // delete drawable and a transparent drawable.
        SDKApp.app().set_smiley_resources(new int[] {
        R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03, R.drawable.smiley_04, R.drawable.smiley_05,
        R.drawable.smiley_06, R.drawable.smiley_07, R.drawable.smiley_08, R.drawable.smiley_09, R.drawable.smiley_10,
        R.drawable.smiley_11, R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
        R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19, R.drawable.smiley_20,
        R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23, R.drawable.smiley_24, R.drawable.smiley_25,
        R.drawable.smiley_26, R.drawable.smiley_27, R.drawable.smiley_66, R.drawable.smiley_67, R.drawable.smiley_78,
        R.drawable.smiley_73, R.drawable.smiley_57, R.drawable.smiley_80, R.drawable.smiley_60, R.drawable.smiley_71,
        R.drawable.smiley_28, R.drawable.smiley_29, R.drawable.smiley_30, R.drawable.smiley_31, R.drawable.smiley_32,
        R.drawable.smiley_43, R.drawable.smiley_44, R.drawable.smiley_42, R.drawable.smiley_33, R.drawable.smiley_34,
        R.drawable.smiley_75, R.drawable.smiley_49, R.drawable.smiley_50, R.drawable.smiley_51, R.drawable.smiley_52,
        R.drawable.smiley_53, R.drawable.smiley_54, R.drawable.smiley_55, R.drawable.smiley_56, R.drawable.smiley_35,
        R.drawable.smiley_38, R.drawable.smiley_39, R.drawable.smiley_40, R.drawable.smiley_41, R.drawable.smiley_77,
        R.drawable.smiley_65, R.drawable.smiley_72, R.drawable.smiley_70, R.drawable.smiley_61, R.drawable.smiley_76,
        R.drawable.smiley_62, R.drawable.smiley_63, R.drawable.smiley_64, R.drawable.smiley_68, R.drawable.smiley_69,
        R.drawable.smiley_74, R.drawable.smiley_59, R.drawable.smiley_58, R.drawable.smiley_79, R.drawable.smiley_45,
        R.drawable.smiley_46, R.drawable.smiley_47, R.drawable.smiley_48

        }, R.array.smiley_code_array, R.drawable.smiley_del, R.drawable.transparent);

        // Registered once per successful initialize; on any incoming call it stops AudioHelper
        // playback before the call is handled elsewhere.
        AVProxy.setCallListener(new AVProxy.AVCallListener() {

            @Override
            public void onReceiveCall(Context context, long conferenceid, int media)
            {
                AudioHelper.getInstance().stopPlayer();
            }
        });
        return true;
    }

    /**
     * Returns null before a successful initialize, so the navigation and QR methods below cannot
     * be reached through it until then.
     */
    public static SDKApi inst()
    {
        return gAPI;
    }

    private SDKApi()
    {

    }

    private Context mAppContext;

    public Context getAppContext()
    {
        return mAppContext;
    }

    /**
     * 跳转到单聊
     * 
     * @param context
     * @param user_id
     */
    public void intoChat(final Context context, final long user_id)
    {
        // Opens the chat directly when the contact detail is cached or the id is the user's own
        // card; otherwise it fetches the detail first.
        if(null == Contacts.inst().get_contact_detail(user_id))
        {
            if(user_id == Contacts.inst().get_personal_card().getUserId())
            {
                intoChatById(context, user_id);
            }
            else
            {
                // The chat opens only after onCard arrives; a failed fetch shows a long toast and
                // opens nothing.
                Contacts.inst().fetch_contact_detail(user_id, new Contacts.GetCardResult() {

                    @Override
                    public void onFailed(int code)
                    {
                        Toast.makeText(context, R.string.contact_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCard(TContact contact)
                    {
                        intoChatById(context, user_id);
                    }
                });
            }
        }
        else
        {
            intoChatById(context, user_id);
        }
    }

    /**
     * Same as the four-argument form with fromSearch set to false.
     */
    public void intoChat(final Context context, final long user_id, final int selectionNum)
    {
        intoChat(context, user_id, selectionNum, false);
    }

    public void intoChat(final Context context, final long user_id, final int selectionNum, final boolean isSearch)
    {
        if(null != Contacts.inst().get_contact_detail(user_id))
        {
            intoChatById(context, user_id, selectionNum, isSearch);
        }
        else
        {
            // Unlike the two-argument intoChat, a failed fetch here opens nothing and shows no
            // message.
            Contacts.inst().fetch_contact_detail(user_id, new Contacts.GetCardResult() {
                @Override
                public void onCard(TContact contact)
                {
                    intoChatById(context, user_id, selectionNum, isSearch);
                }

                @Override
                public void onFailed(int reason)
                {

                }
            });
        }
    }

    /**
     * 跳转到群聊
     * 
     * @param context
     * @param group_id
     */
    public void intoGroupChat(final Context context, final long group_id)
    {
        // The group id travels under the "user_id" key, the same key the single-chat screen reads,
        // and no detail lookup is done first.
        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra("user_id", group_id);
        context.startActivity(intent);
    }

    /**
     * 跳转到机构聊天
     * 
     * @param context
     * @param group_id
     */
    public void intoOrganizeChat(final Context context, final long group_id)
    {
        Intent intent = new Intent();
        intent.setClass(context, OrganizeChatActivity.class);
        intent.putExtra("user_id", group_id);
        context.startActivity(intent);
    }

    public void intoGroupChat(final Context context, final long group_id, final int selectionNum)
    {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra("user_id", group_id);
        intent.putExtra("selectionNum", selectionNum);
        context.startActivity(intent);
    }

    /**
     * Only this overload adds FLAG_ACTIVITY_CLEAR_TOP, so an existing SingleChatActivity in the
     * task is reused and activities above it are closed.
     */
    public void intoChatById(Context context, long user_id)
    {
        Intent intent = new Intent();
        intent.setClass(context, SingleChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Unlike the public two-argument form, it sets no CLEAR_TOP flag and adds the selectionNum
     * extra.
     */
    private void intoChatById(Context context, long user_id, int selectionNum)
    {
        Intent intent = new Intent();
        intent.setClass(context, SingleChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("selectionNum", selectionNum);
        context.startActivity(intent);
    }

    /**
     * The loadMore overload of intoChat passes its loadMore flag into the "fromSearch" extra here.
     */
    private void intoChatById(Context context, long user_id, int selectionNum, boolean isSearch)
    {
        Intent intent = new Intent();
        intent.setClass(context, SingleChatActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("selectionNum", selectionNum);
        intent.putExtra("fromSearch", isSearch);
        context.startActivity(intent);
    }

    /**
     * 跳转到公众号会话界面
     * 
     * @param context
     * @param public_id
     */
    public void intoPublicChat(final Context context, final long public_id)
    {
        Intent intent = new Intent();
        intent.setClass(context, PublicChatActivity.class);
        intent.putExtra("user_id", public_id);
        context.startActivity(intent);
    }

    /**
     * 跳到收藏
     * 
     * @param context
     */
    public void intoCollectionMessages(final Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, CollectionActvity.class);
        context.startActivity(intent);
    }

    /**
     * A null messageId returns without opening anything; selectionNum defaults to 0 when there is
     * no session for this peer.
     */
    public void intoChat(final Context context, final long user_id, final String messageId, final boolean loadMore)
    {
        if(messageId == null)
        {
            return;
        }
        final TContact cont = Contacts.inst().get_contact_detail(user_id);
        int selectionNum = 0;
        // selectionNum is computed before the contact check, so it reflects the session as it was
        // when this method was called.
        if(IMControl.inst().getSessionByPeerId(user_id) != null)
        {
            selectionNum = IMControl.inst().getMessageSelectNum(IMControl.inst().getSessionByPeerId(user_id),
                messageId);
        }
        // A final copy is needed because selectionNum is reassigned above and the anonymous
        // callback can only capture effectively final locals.
        final int finalSelectionNum = selectionNum;
        if(cont != null)
        {

            intoChatById(context, user_id, selectionNum, loadMore);
        }
        else
        {
            Contacts.inst().fetch_contact_detail(user_id, new Contacts.GetCardResult() {

                @Override
                public void onFailed(int code)
                {

                }

                @Override
                public void onCard(TContact card)
                {
                    // The session is checked again when the card arrives; if it no longer exists,
                    // the chat opens at position 0 instead of the earlier value.
                    if(IMControl.inst().getSessionByPeerId(user_id) != null)
                    {
                        intoChatById(context, user_id, finalSelectionNum, loadMore);
                    }
                    else
                    {
                        intoChatById(context, user_id, 0, loadMore);
                    }

                }
            });

        }
    }

    /**
     * 群聊天记录查询查询跳转
     * 
     * @param context
     * @param id
     * @param messageID
     */
    public void intoGroupChat(Context context, long id, String messageID)
    {
        // Unlike the single-chat form, no group detail is fetched first; with no session the chat
        // opens with selectionNum 0.
        if(messageID == null)
        {
            return;
        }
        int selectionNum = 0;
        if(IMControl.inst().getSessionByPeerId(id) != null)
        {
            selectionNum = IMControl.inst().getMessageSelectNum(IMControl.inst().getSessionByPeerId(id), messageID);
        }

        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("selectionNum", selectionNum);
        context.startActivity(intent);
    }

    /**
     * 机构聊天跳转
     * @param context
     * @param id
     * @param messageID
     */
    public void intoOrganizeChat(Context context,long id,String messageID){
        // Same flow as the group variant, but it opens OrganizeChatActivity.
        if(messageID==null){
            return;
        }
        int selectionNum=0;
        if(IMControl.inst().getSessionByPeerId(id)!=null){
            selectionNum= IMControl.inst().getMessageSelectNum(IMControl.inst().getSessionByPeerId(id),messageID);
        }

        Intent intent=new Intent();
        intent.setClass(context, OrganizeChatActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("selectionNum", selectionNum);
        context.startActivity(intent);
    }


    /**
     * Only classifies the code: no network check and no navigation; null or empty input returns
     * false.
     */
    public boolean isImQRCode(Context context, String code)
    {
        if(TextUtils.isEmpty(code))
        {
            return false;
        }
        int type = QRCode.getQRType(code);
        switch(type)
        {
            case 16: // person card
                return true;
            case 17: // group
                return true;
            case 18: // public account
                return true;
            case 19: // organize
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true as soon as the type is recognised, even when the handler then shows an error
     * toast for a bad id or a failed fetch.
     */
    public boolean onQRCode(Context context, String code)
    {
        if(TextUtils.isEmpty(code))
        {
            return false;
        }
        // The network check runs before parsing, so while offline even a valid code shows the
        // disconnected toast and returns false.
        if(!NetworkState.isNetworkAvailable(context))
        {
            Toast.makeText(context, R.string.general_disconnected, Toast.LENGTH_SHORT).show();
            return false;
        }
        int type = QRCode.getQRType(code);
        switch(type)
        {
            case 16:
                onQRCodePersonCard(context, code);
                break;
            case 17:
                onQRCodeGroup(context, code);
                break;
            case 18:
                // The public-account handler receives the parsed id and channel id rather than the
                // raw code.
                onQRCodePublic(context, QRCode.getIdFromCode(code), QRCode.getChannelIDFromCode(code));
                break;
            case 19:
                onQRCodeOrganize(context, code);
                break;
            default:
                return false;
        }
        return true;
    }

    private void onQRCodeGroup(Context context, String code)
    {
        // Any id of 0 or below counts as unreadable and shows the error toast.
        long id = QRCode.getIdFromCode(code);
        if(id <= 0)
        {
            Toast.makeText(context, R.string.qrcode_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A group already known locally gets only its id; an unknown one also gets the source user
        // id and name taken from the code, and is_new_group is set to true.
        if(Groups.inst().get_detail_by_group_id(id) != null)
        {
            Intent intent = new Intent(context, GroupCardForQRActivity.class);
            intent.putExtra("group_id", id);
            intent.putExtra("is_new_group", false);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(context, GroupCardForQRActivity.class);
            intent.putExtra("group_id", id);
            intent.putExtra("user_id", QRCode.getSourceIdFromCode(code));
            intent.putExtra("name", QRCode.getUserNameFromCode(code));
            intent.putExtra("is_new_group", true);
            context.startActivity(intent);
        }
    }
    
    private void onQRCodeOrganize(Context context, String code)
    {
        long id = QRCode.getIdFromCode(code);
        if(id <= 0)
        {
            Toast.makeText(context, R.string.qrcode_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Mirrors onQRCodeGroup using the organize_id and is_new_organize keys.
        if(Organizes.inst().get_detail_by_organize_id(id) != null)
        {
            Intent intent = new Intent(context, OrganizeCardForQRActivity.class);
            intent.putExtra("organize_id", id);
            intent.putExtra("is_new_organize", false);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(context, OrganizeCardForQRActivity.class);
            intent.putExtra("organize_id", id);
            intent.putExtra("user_id", QRCode.getSourceIdFromCode(code));
            intent.putExtra("name", QRCode.getUserNameFromCode(code));
            intent.putExtra("is_new_organize", true);
            context.startActivity(intent);
        }
    }

    private void onQRCodePublic(Context context, long parseId, String channelID)
    {

        String selfChannelID = SDKApp.app().get_channel_id();
        // All three conditions must hold: a positive id, a non-empty channel id, and a match with
        // this app's own channel id; for example, code channel "a" with own channel "b" logs and
        // shows the error toast.
        if(parseId > 0 && !TextUtils.isEmpty(channelID) && selfChannelID.equals(channelID))
        {
            Bundle bundle = new Bundle();
            bundle.putLong("publicId", parseId);
            bundle.putInt("type", 2);

            Intent _intent = new Intent(context, PublicAccountCardActivity.class).putExtras(bundle);
            context.startActivity(_intent);
        }
        else
        {
            // The log records the parsed id and both channel ids, so the failing condition can be
            // seen.
            Trace.T("error qrcode public id " + parseId + " channelID: " + channelID + " self channelID: "
                + selfChannelID);
            Toast.makeText(context, R.string.qrcode_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void onQRCodePersonCard(final Context context, String code)
    {
        long id = QRCode.getIdFromCode(code);
        if(id <= 0)
        {
            Toast.makeText(context, R.string.qrcode_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // No cache lookup is done here; the card is always requested through fetch_contact_detail.
        Contacts.inst().fetch_contact_detail(id, new Contacts.GetCardResult() {
            @Override
            public void onFailed(int code)
            {
                Toast.makeText(context, R.string.qrcode_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCard(final TContact contact)
            {
                // isActiveUser decides the screen: OthersDataActivity for active users,
                // LocalContactCardActivity otherwise; both receive the contact under "contact".
                if(contact.isActiveUser()) // is an active user
                {
                    Intent intent = new Intent();
                    intent.setClass(context, OthersDataActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contact", contact);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(context, LocalContactCardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contact", contact);
                    context.startActivity(intent);
                }
            }
        });
    }
}
