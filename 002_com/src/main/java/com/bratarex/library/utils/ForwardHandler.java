/*
 * Forwards an existing chat message to one target chosen in a contact picker. forwardMessage opens
 * a single-select picker fed by friend, group, organization, enterprise and EAB providers. The
 * chosen provider name and id first drive a display-name lookup for a confirmation dialog; on
 * confirmation, the same provider name picks one of three senders. fowardMessageToSingle,
 * fowardMessageToGroup and fowardMessageToOrganize each switch on the message type code, cast the
 * message to the subclass that type carries and call the matching IMControl method. Card messages
 * go through a helper per target kind, and unmatched types fall back to a session created for the
 * target.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.net.Uri;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.contactselector.provider.EnterpriseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 消息转发功能逻辑
 */
public class ForwardHandler {

    /**
     * 统一消息转发操作继承，选择转发对象，并在DialogFactory的回调方法中完成消息转发
     *
     * @param context     context
     * @param forwardBase 被转发消息
     */
    public static void forwardMessage(final Context context, final MessageBase forwardBase) {
        // Friend data is the primary provider and the others are appended, so one picker lists
        // contacts, groups, organizations, enterprise contacts and whatever providers EABProxy
        // returns for this context.
        new CompoundSingleSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(context))
                .startActivity(context, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
                    // Runs once the user picks one entry; result is the picked id, and
                    // providerName tells which provider it came from, which decides both the name
                    // shown and the send path.
                    @Override
                    public void onSingleSelected(final Context context, final String providerName, final Long result, final BaseSelector.ISelectFinish finish) {
                        final String name;
                        int flag;
                        // This first mapping only serves the name lookup; any provider name not
                        // listed, such as the EAB providers, gets -1 and is resolved like a
                        // friend.
                        switch (providerName) {
                            case "Friend":
                                flag = 0;
                                break;
                            case "Enterprise":
                                flag = 1;
                                break;
                            case "Group":
                                flag = 2;
                                break;
                            case "Organize":
                                flag = 3;
                                break;
                            default:
                                flag = -1;
                                break;
                        }
                        // Builds the label for the confirmation dialog. Enterprise ids are looked
                        // up in NewEnterpriseManager and friends in the contact manager, and both
                        // fall back to the raw id as text when no contact is found. Groups and
                        // organizations read groupName from the found record.
                        switch (flag) {
                            case 1:
                                TContact contact = NewEnterpriseManager.getContact(result);
                                name = contact == null ? String.valueOf(result) : contact.getDisplayName();
                                break;
                            case 2:
                                name = RCSAppContext.getInstance().getGroupManager().findGroup(result).groupName;
                                break;
                            case 3:
                                name = RCSAppContext.getInstance().getOrganizeManager().findOrganize(result).groupName;
                                break;
                            case 0:
                            default:
                                // Shared by case 0 and the default, so an id from
                                // "EABSearchPerson" is also named through the contact manager,
                                // showing the id itself when that manager has no such user.
                                TContact tContact = RCSAppContext.getInstance().getContactManager().getContactByUserId(result);
                                name = tContact == null ? String.valueOf(result) : tContact.getDisplayName();
                                break;
                        }

                        //消息转发提示
                        DialogFactory.createWarningDialog(context, 0, context.getString(R.string.obvalin_str_confirm_send_to), name, context.getString(R.string.common_ok), context.getString(R.string.common_cancel),
                                0, new DialogFactory.WarningDialogListener() {
                                    // Sending happens only on OK; cancel and the middle button do
                                    // nothing, so the picker stays open without finishing.
                                    @Override
                                    public void onWarningDialogOK(int id) {
                                        int flag;
                                        // A second mapping with different numbers from the one
                                        // above. Friend, Enterprise and both EAB provider names
                                        // all lead to the single-chat sender, while Group and
                                        // Organize get their own senders. For example,
                                        // "EABSearchPerson" maps to 3 here and reaches
                                        // fowardMessageToSingle.
                                        switch (providerName) {
                                            case "Enterprise":
                                                flag = 1;
                                                break;
                                            case "Friend":
                                                flag = 0;
                                                break;
                                            case "Group":
                                                flag = 4;
                                                break;
                                            case "EABAnotherSelectorProvider":
                                                flag = 2;
                                                break;
                                            case "EABSearchPerson":
                                                flag = 3;
                                                break;
                                            case "Organize":
                                                flag = 5;
                                                break;
                                            default:
                                                flag = -1;
                                                break;
                                        }
                                        switch (flag) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                                fowardMessageToSingle(context, result, forwardBase);
                                                break;
                                            case 4:
                                                fowardMessageToGroup(context, result, forwardBase);
                                                break;
                                            case 5:
                                                fowardMessageToOrganize(context, result, forwardBase);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The success toast and finish run for every provider
                                        // name, including an unknown one that sent nothing in the
                                        // default branch above.
                                        ToastUtils.showShortToast(context, R.string.general_forward_ok);
                                        finish.onSelectFinish();
                                    }

                                    @Override
                                    public void onWarningDialogMiddle(int id) {
                                    }

                                    @Override
                                    public void onWarningDialogCancel(int id) {
                                    }
                                });
                    }

                    // Multi-select results are ignored; this picker is started in single-select
                    // mode.
                    @Override
                    public void onMultiSelected(Context context, Map<String, List<Long>> result, Map<String, List<Long>> services, BaseSelector.ISelectFinish finish) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    //==================================================单聊转发消息逻辑===============================================//
    public static void fowardMessageToSingle(Context context, long selectUserId, MessageBase mMessage) {
        // Precedence groups this as null message OR (no message id AND no content); only then is
        // the user shown a toast and nothing is sent. A message with an id but null content still
        // goes on to the type switch.
        if (mMessage == null || mMessage.getMessageId() == null && mMessage.getContent() == null) {
            ToastUtils.showShortToast(context, R.string.add_addloading);
            return;
        }

        // Each numeric case casts to the message subclass that carries the needed fields, so a
        // message whose type code does not match its class fails at the cast.
        switch (mMessage.getType()) {
            case 5: // 视频
                MessageMultiple videoMessage = (MessageMultiple) mMessage;
                IMControl.inst().send_video((selectUserId), videoMessage.getFilePath(), videoMessage.getThumbPath());
                break;
            case 4: // 文件
                MessageMultiple fileMessage = (MessageMultiple) mMessage;
                IMControl.inst().send_file((selectUserId), fileMessage.getFilePath());
                break;
            case 0:
            case 55: // 文本
                // Text is skipped when null or blank after trimming, for example "   " sends
                // nothing.
                if (mMessage.getContent() != null && !mMessage.getContent().trim().equals("")) {
                    IMControl.inst().send_txt_message((selectUserId), mMessage.getContent());
                }
                break;
            case 58: // 图文
                MessageImages imagesText = (MessageImages) mMessage;
                IMControl.inst().send_richText((selectUserId), imagesText.getImgInfos(), imagesText.getContent());
                break;
            case 3: // 语音
                MessageMultiple audioMessage = (MessageMultiple) mMessage;
                IMControl.inst().send_audio((selectUserId), audioMessage.getFilePath(), audioMessage.getTotalTime());
                break;
            case 2: // 图片
                MessageMultiple pictureMessage = (MessageMultiple) mMessage;
                String filePath = pictureMessage.getFilePath();
                File file = new File(filePath);
                // The stored local path is wrapped as a file Uri because send_image takes a Uri,
                // not a path.
                Uri capturedImageUri = Uri.fromFile(file);
                IMControl.inst().send_image(selectUserId, capturedImageUri);
                break;
            case 6: // 表情
                MessageMultiple emoMessage = (MessageMultiple) mMessage;
                IMControl.inst().send_emoticon_message(selectUserId, emoMessage.getFileSize(), emoMessage.getFileId(), emoMessage.getContent());
                break;
            case 10: // 图片消息，取第一张图片
                MessageImages imageMessage = (MessageImages) mMessage;
                // Only the first image info, index 0, is forwarded; the other images in the
                // message are not sent.
                filePath = imageMessage.getInfo(0).getFilePath();
                File imageFile = new File(filePath);
                Uri imageUri = Uri.fromFile(imageFile);
                IMControl.inst().send_image(selectUserId, imageUri);
                break;
            case 9: // 位置
                MessageMultiple locationMessage = (MessageMultiple) mMessage;
                RCSLocation localUri = new RCSLocation();
                // Coordinates are held as integers scaled by one million, so dividing gives
                // degrees: a stored latitude of 39904200 becomes 39.9042. The cast to double comes
                // before the division, which keeps the fraction.
                localUri.latitude = (double) locationMessage.getLatitude() / 1000000;
                localUri.longitude = (double) locationMessage.getLongitude() / 1000000;
                localUri.address = locationMessage.getContent();
                IMControl.inst().send_location((selectUserId), localUri, locationMessage.getThumbPath());
                break;
            case 8: // 名片
                // Card messages are re-sent from their fields rather than as the original object;
                // see fowardCardSingleMessage.
                fowardCardSingleMessage((MessageText) mMessage, selectUserId);
                break;
            case 14: // 公众号转发
                IMControl.inst().send_public_forward(selectUserId, (MessageForward) mMessage);
                break;
            // Type 15 takes the same public-forward path as type 14.
            case 15:
                IMControl.inst().send_public_forward(selectUserId, (MessageForward) mMessage);
                break;
            default:
                // Any other type is sent through a session created for the user with session type
                // 0, reusing the message object as it is.
                RCSSession rcsSession = RCSAppContext.getInstance().getSessionManager().createSession(selectUserId, null, 0);
                IMControl.inst().sendMessageBySession(rcsSession, mMessage);
        }
    }
    //==================================================单聊转发消息逻辑===============================================//

    //==================================================群转发消息逻辑===============================================//
    public static void fowardMessageToGroup(Context context, long selectUserId, MessageBase mMessage) {
        // Group counterpart of fowardMessageToSingle, with the same type cases. Every branch
        // except the card branch resolves the group detail from the id through Groups, rather than
        // passing the raw id. This method has no null or empty-content guard up front.
        switch (mMessage.getType()) {
            case 5: // 视频
                MessageMultiple videoMessage = (MessageMultiple) mMessage;
                IMControl.inst().group_send_video(Groups.inst().get_detail_by_group_id(selectUserId), videoMessage.getFilePath(), videoMessage.getThumbPath());
                break;
            case 4: // 文件
                MessageMultiple fileMessage = (MessageMultiple) mMessage;
                IMControl.inst().group_send_file(Groups.inst().get_detail_by_group_id(selectUserId), fileMessage.getFilePath());
                break;
            case 0:
            case 55: // 文本
                // Only null is skipped here; unlike the single-chat path, blank text is still sent
                // to the group.
                if (mMessage.getContent() != null)
                    IMControl.inst().group_send_txt_message(Groups.inst().get_detail_by_group_id(selectUserId), mMessage.getContent());
                break;
            case 58: // 图文
                MessageImages imagesText = (MessageImages) mMessage;
                IMControl.inst().group_send_richtext(Groups.inst().get_detail_by_group_id(selectUserId), imagesText.getImgInfos(), imagesText.getContent());
                break;
            case 3: // 语音
                MessageMultiple audioMessage = (MessageMultiple) mMessage;
                IMControl.inst().group_send_audio(Groups.inst().get_detail_by_group_id(selectUserId), audioMessage.getFilePath(), audioMessage.getTotalTime());
                break;
            case 2: // 图片
                MessageMultiple pictureMessage = (MessageMultiple) mMessage;
                String filePath = pictureMessage.getFilePath();
                File file = new File(filePath);
                Uri capturedImageUri = Uri.fromFile(file);
                IMControl.inst().group_send_image(Groups.inst().get_detail_by_group_id(selectUserId), capturedImageUri);
                break;
            case 6: // 表情
                MessageMultiple emoMessage = (MessageMultiple) mMessage;
                IMControl.inst().group_send_emoticon(Groups.inst().get_detail_by_group_id(selectUserId), emoMessage.getFileSize(), emoMessage.getFileId(), emoMessage.getContent());
                break;
            case 10: // 图片消息，取第一张图片
                MessageImages imageMessage = (MessageImages) mMessage;
                // As in the single-chat path, only the first image of the message is forwarded.
                filePath = imageMessage.getInfo(0).getFilePath();
                File imageFile = new File(filePath);
                Uri imageUri = Uri.fromFile(imageFile);
                IMControl.inst().group_send_image(Groups.inst().get_detail_by_group_id(selectUserId), imageUri);
                break;
            case 9: // 位置
                MessageMultiple locationMessage = (MessageMultiple) mMessage;
                RCSLocation localUri = new RCSLocation();
                // Same scaling as the single-chat path: stored integers divided by one million
                // give degrees.
                localUri.latitude = (double) locationMessage.getLatitude() / 1000000;
                localUri.longitude = (double) locationMessage.getLongitude() / 1000000;
                localUri.address = locationMessage.getContent();
                IMControl.inst().group_send_location(Groups.inst().get_detail_by_group_id(selectUserId), localUri, locationMessage.getThumbPath());
                break;
            case 8: // 名片
                // The card helper receives the raw group id, not the group detail used by the
                // other branches.
                fowardCardGroupMessage((MessageText) mMessage, selectUserId);
                break;
            case 14: // 公众号转发
                IMControl.inst().group_send_public_forward(Groups.inst().get_detail_by_group_id(selectUserId), (MessageForward) mMessage);
                break;
            case 15:
                IMControl.inst().group_send_public_forward(Groups.inst().get_detail_by_group_id(selectUserId), (MessageForward) mMessage);
                break;
            default:
                // The fallback session for groups is created with type 2 instead of the
                // single-chat 0.
                RCSSession rcsSession = RCSAppContext.getInstance().getSessionManager().createSession(selectUserId, null, 2);
                IMControl.inst().sendMessageBySession(rcsSession, mMessage);
                break;
        }
    }
    //==================================================群转发消息逻辑===============================================//

    //==================================================组织转发消息逻辑===============================================//
    public static void fowardMessageToOrganize(Context context, long selectUserId, MessageBase mMessage) {
        //首先获取组织
        Organize org = Organizes.inst().get_detail_by_organize_id(selectUserId);
        // The organization is resolved once and reused by every branch; when the lookup finds
        // nothing, the method returns without sending or notifying the user.
        if (org == null) {
            return;
        }

        switch (mMessage.getType()) {
            case 5: // 视频
                MessageMultiple videoMessage = (MessageMultiple) mMessage;
                IMControl.inst().organize_send_video((org), videoMessage.getFilePath(), videoMessage.getThumbPath());
                break;
            case 4: // 文件
                MessageMultiple fileMessage = (MessageMultiple) mMessage;
                IMControl.inst().organize_send_file((org), fileMessage.getFilePath());
                break;
            case 0:
            case 55: // 文本
                // Null content is skipped, but blank text is sent, as in the group path.
                if (mMessage.getContent() != null)
                    IMControl.inst().organize_send_txt_message(org, mMessage.getContent());
                break;
            case 58: // 图文
                MessageImages imagesText = (MessageImages) mMessage;
                IMControl.inst().organize_send_richtext((org), imagesText.getImgInfos(), imagesText.getContent());
                break;
            case 3: // 语音
                MessageMultiple audioMessage = (MessageMultiple) mMessage;
                IMControl.inst().organize_send_audio((org), audioMessage.getFilePath(), audioMessage.getTotalTime());
                break;
            case 2: // 图片
                MessageMultiple pictureMessage = (MessageMultiple) mMessage;
                String filePath = pictureMessage.getFilePath();
                File file = new File(filePath);
                Uri capturedImageUri = Uri.fromFile(file);
                IMControl.inst().organize_send_image((org), capturedImageUri);
                break;
            case 6: // 表情
                MessageMultiple emoMessage = (MessageMultiple) mMessage;
                IMControl.inst().organize_send_emoticon((org), emoMessage.getFileSize(), emoMessage.getFileId(), emoMessage.getContent());
                break;
            case 10: // 图片消息，取第一张图片
                MessageImages imageMessage = (MessageImages) mMessage;
                filePath = imageMessage.getInfo(0).getFilePath();
                File imageFile = new File(filePath);
                Uri imageUri = Uri.fromFile(imageFile);
                IMControl.inst().organize_send_image((org), imageUri);
                break;
            case 9: // 位置
                MessageMultiple locationMessage = (MessageMultiple) mMessage;
                RCSLocation localUri = new RCSLocation();
                // Same division by one million as the other senders, turning stored integers into
                // degrees.
                localUri.latitude = (double) locationMessage.getLatitude() / 1000000;
                localUri.longitude = (double) locationMessage.getLongitude() / 1000000;
                localUri.address = locationMessage.getContent();
                IMControl.inst().organize_send_location((org), localUri, locationMessage.getThumbPath());
                break;
            case 8: // 名片
                // The card helper gets the organization id, not the resolved Organize object.
                fowardCardOrganizeMessage((MessageText) mMessage, selectUserId);
                break;
            case 14: // 公众号转发
                IMControl.inst().organize_send_public_forward((org), (MessageForward) mMessage);
                break;
            case 15:
                IMControl.inst().organize_send_public_forward((org), (MessageForward) mMessage);
                break;
            default:
                // The fallback session for organizations is created with type 8.
                RCSSession rcsSession = RCSAppContext.getInstance().getSessionManager().createSession(selectUserId, null, 8);
                IMControl.inst().sendMessageBySession(rcsSession, mMessage);
                break;
        }

    }
    //==================================================组织转发消息逻辑===============================================//


    private static void fowardCardSingleMessage(MessageText text, long toUserid) {
        // A null card is ignored without feedback.
        if (text == null) {
            return;
        }
        // Public-account cards and person cards use different send overloads: the public branch
        // sends a PublicEntity, and the person branch sends the individual card fields.
        if (text.isPublicCard()) {
            // The card's user id is used as the public account id to search the followed list.
            PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(text.getUserId());//已关注公共账号
            if (publicEntity != null) {
                IMControl.inst().send_card_message(toUserid, publicEntity);
            } else {//未关注公共账号
                // When the account is not followed, a minimal entity is rebuilt from the card:
                // user id as public id, name, department as intro and head id as portrait. Fields
                // the card does not carry stay at their defaults.
                PublicEntity unFocusPublicEntity = new PublicEntity();
                unFocusPublicEntity.setPublicId(text.getUserId());
                unFocusPublicEntity.setName(text.getName());
                unFocusPublicEntity.setIntro(text.getDepartment());
                unFocusPublicEntity.setPortraitId(text.getHeadId());
                IMControl.inst().send_card_message(toUserid, unFocusPublicEntity);
            }

        } else {
            // Person cards pass id, name, department, mobile number, head id and uri straight from
            // the message.
            IMControl.inst().send_card_message(toUserid,
                    text.getUserId(), text.getName(), text.getDepartment(),
                    text.getMobileNum(), text.getHeadId(), text.getUri());
        }
    }

    /**
     * Same card logic as the single-chat helper, sending through the group card methods with the
     * raw group id.
     */
    private static void fowardCardGroupMessage(MessageText text, long toUserid) {
        if (text == null) {
            return;
        }
        // The public-card branch first tries the followed account and otherwise rebuilds an entity
        // from the card fields, as in the single-chat helper.
        if (text.isPublicCard()) {
            PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(text.getUserId());//已关注公共账号
            if (publicEntity != null) {
                IMControl.inst().group_send_card_message(toUserid, publicEntity);
            } else {//未关注公共账号
                PublicEntity unFocusPublicEntity = new PublicEntity();
                unFocusPublicEntity.setPublicId(text.getUserId());
                unFocusPublicEntity.setName(text.getName());
                unFocusPublicEntity.setIntro(text.getDepartment());
                unFocusPublicEntity.setPortraitId(text.getHeadId());
                IMControl.inst().group_send_card_message(toUserid, unFocusPublicEntity);
            }

        } else {
            // Person card fields are forwarded unchanged to the group.
            IMControl.inst().group_send_card_message(toUserid,
                    text.getUserId(), text.getName(), text.getDepartment(),
                    text.getMobileNum(), text.getHeadId(), text.getUri());
        }
    }

    /**
     * Same card logic again, sending to an organization by its id.
     */
    private static void fowardCardOrganizeMessage(MessageText text, long toUserid) {
        if (text == null) {
            return;
        }
        // A followed public account is sent as found; an unfollowed one is rebuilt from the card's
        // id, name, department and head id.
        if (text.isPublicCard()) {
            PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(text.getUserId());//已关注公共账号
            if (publicEntity != null) {
                IMControl.inst().organize_send_card_message(toUserid, publicEntity);
            } else {//未关注公共账号
                PublicEntity unFocusPublicEntity = new PublicEntity();
                unFocusPublicEntity.setPublicId(text.getUserId());
                unFocusPublicEntity.setName(text.getName());
                unFocusPublicEntity.setIntro(text.getDepartment());
                unFocusPublicEntity.setPortraitId(text.getHeadId());
                IMControl.inst().organize_send_card_message(toUserid, unFocusPublicEntity);
            }

        } else {
            // Person card fields are forwarded unchanged to the organization.
            IMControl.inst().organize_send_card_message(toUserid,
                    text.getUserId(), text.getName(), text.getDepartment(),
                    text.getMobileNum(), text.getHeadId(), text.getUri());
        }
    }
}
