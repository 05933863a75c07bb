/*
 * Shows user and group portraits in ImageViews and builds group portraits by compositing member
 * portraits. A single portrait is downloaded and loaded only if the view's portrait_user_id tag
 * still holds the requested ID, which discards results for views rebound in the meantime. A group
 * portrait is reused from a per-group cache file. Otherwise GetGroupPortraitImpl downloads up to
 * nine member portraits, combines them into a 200x200 bitmap, saves it and broadcasts the outcome,
 * which its onCheck matches by group ID and hands to onResult. defaultContactBmp is the shared
 * tile for members without a usable portrait.
 */
package com.bratarex.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.api.broadcast.DataBroadcast;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.request.BaseRequest;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.utils.combinebmp.CombineBitmapTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PortraitUtils {

    /**
     * Decoded lazily from the member default drawable, then reused as the tile for each member
     * whose portrait is missing or fails to load.
     */
    static Bitmap defaultContactBmp;

    /**
     * Creates and registers the receiver once. On a NOTIFY_GROUP_MEMBER_CHANGED broadcast it
     * rebuilds that group's composite with a forced refresh and ignores the result, so the next
     * display finds a fresh cache file.
     */
    private static void registerReceiver() {
        // Without an application context there is nothing to register with, so it returns and
        // leaves mReceiver null for a later attempt.
        if (RCSAppContext.getInstance() == null) return;
        if (mReceiver == null) {
            mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(new DataBroadcast.DataBroadcasterListener() {
                @Override
                public void onReceive(String s, int i, Bundle bundle) {
                    long groupId = bundle.getLong("group_id");
                    GetGroupPortraitImpl request = new GetGroupPortraitImpl() {
                        @Override
                        public void onProgress(String fileId, int percent) {
                        }

                        @Override
                        public void onResult(String s, String s1) {

                        }
                    };
                    // Passing true deletes the cached composite before regenerating it.
                    request.request(groupId, true);
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction("NOTIFY_GROUP_MEMBER_CHANGED");
            RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Overwrites any existing default tile, so the last drawable passed wins.
     */
    public static void initDefaultContactPortrait(Context context, int drawableId) {
        defaultContactBmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    public static void showPortrait(final ImageView iv, TContact contact, int defaultId) {
        if (contact != null) {
            showPortrait(iv, contact.getUserId(), defaultId);
        } else {
            // Tag 0 marks the view as showing no contact, so a late callback for an earlier user
            // no longer matches and the default image stays.
            iv.setTag(R.id.portrait_user_id, 0L);
            // Views are updated on the main thread; off it, the change is posted to the
            // application handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                RCSAppContext.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the runnable because another showPortrait call may have
                        // retagged the view before the runnable runs.
                        if ((Long) iv.getTag(R.id.portrait_user_id) == 0L) {

                            iv.setImageResource(defaultId);
                        }
                    }
                });
            } else {
                iv.setImageResource(defaultId);
            }
        }

    }

    public static void showPortrait(final ImageView iv, final long userId, int defaultId) {
        showPortrait(iv, userId, false, defaultId);
    }

    public static void showPortrait(final ImageView iv, final long userId, boolean isForceRequest, final int defaultId) {
        // Set before the download starts so the callbacks can compare against it. If a recycled
        // row is rebound from user 7 to user 9, the late result for 7 fails the check and is
        // dropped.
        iv.setTag(R.id.portrait_user_id, userId);
        FileTransferUtils.downloadPortrait(userId, isForceRequest, new FileTransferUtils.OnTransferResult() {
            @Override
            public void onResult(String fileId, final String filePath) {
                if (userId == (Long) iv.getTag(R.id.portrait_user_id)) {
                    // An empty path means there is no portrait file, so the default image is
                    // shown.
                    if (!TextUtils.isEmpty(filePath)) {
                        CakeImageLoader.getInstance().loadImage(iv.getContext(), iv, filePath, defaultId);
                    } else {
                        iv.setImageResource(defaultId);
                    }
                }
            }

            @Override
            public void onProgress(String s, int i) {
                // A progress value of -1 also falls back to the default image, again only if the
                // view still belongs to this user.
                if (-1 == i) {
                    if (userId == (Long) iv.getTag(R.id.portrait_user_id)) {
                        iv.setImageResource(defaultId);
                    }
                }
            }
        });
    }

    /**
     * 显示群和讨论组头像
     *
     * @param iv                          ImageView对象
     * @param groupId                     群或讨论组id
     * @param isOrgnaize                  是否为讨论组
     * @param isGroupOrOrganizeChangeFlag 是否是群或讨论组变更的，为true时强制重新生成头像
     * @param defaultid                   默认群头像
     * @param memberDefaultid             默认成员头像
     */
    public static void showGroupPortrait(final ImageView iv, final long groupId, final boolean isOrgnaize, final boolean isGroupOrOrganizeChangeFlag, int defaultid, int memberDefaultid) {
        // The class-level lock makes concurrent callers decode the default tile only once.
        synchronized (PortraitUtils.class) {
            if (defaultContactBmp == null) {
                initDefaultContactPortrait(iv.getContext(), memberDefaultid);
            }
        }
        // Tagged with the group ID so each later callback can check that the view was not reused
        // for another group or user.
        iv.setTag(R.id.portrait_user_id, groupId);
        // The cache path depends only on the group ID. An existing file is reused unless the change
        // flag is set, and composition happens when the file is missing or a forced refresh deletes it.
        final String groupPortraitfileName = DirectoryBuilder.getAvatarFullFileName(groupId, null, true);
        File file = new File(groupPortraitfileName);
        if (file.exists() && !isGroupOrOrganizeChangeFlag) {
            // Follows the same main-thread rule as single portraits: it posts when off the main
            // thread and rechecks the tag inside the runnable.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                RCSAppContext.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                            CakeImageLoader.getInstance().loadImage(iv.getContext(), iv, groupPortraitfileName, defaultid);
                        }
                    }
                });
            } else {
                if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                    CakeImageLoader.getInstance().loadImage(iv.getContext(), iv, groupPortraitfileName, defaultid);
                }
            }
        } else {
            GetGroupPortraitImpl request = new GetGroupPortraitImpl() {
                @Override
                public void onResult(String s, final String s1) {
                    // An empty path is the failure result from onCheck, and it shows the default
                    // group image.
                    if (!TextUtils.isEmpty(s1)) {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            RCSAppContext.getInstance().mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                                        CakeImageLoader.getInstance().loadImage(iv.getContext(), iv, s1, defaultid);
                                    }
                                }
                            });
                        } else {
                            if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                                CakeImageLoader.getInstance().loadImage(iv.getContext(), iv, s1, defaultid);
                            }
                        }
                    } else {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            RCSAppContext.getInstance().mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                                        iv.setImageResource(defaultid);
                                    }
                                }
                            });
                        } else {

                            if ((Long) iv.getTag(R.id.portrait_user_id) == groupId) {
                                iv.setImageResource(defaultid);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(String s, int i) {

                }

            };
            // When the change flag is set, request deletes the cached file, so the composite is
            // rebuilt from the current members.
            request.request(groupId, isOrgnaize, isGroupOrOrganizeChangeFlag);
        }
    }


    /**
     * Composes the portrait in doSendRequest and reports through a broadcast that carries group_id
     * and a result code. onCheck turns that broadcast back into onResult for the matching group.
     */
    private abstract static class GetGroupPortraitImpl extends BaseRequest implements FileTransferUtils.OnTransferResult {
        private long groupId;
        private boolean forceUpdate;
        private boolean isOrgnaize; //是否是讨论组

        /**
         * The two-argument form, used by the broadcast receiver, leaves isOrgnaize at false on a
         * new instance, so members come from the group manager.
         */
        public void request(long groupId, boolean forceUpdate) {
            this.groupId = groupId;
            this.forceUpdate = forceUpdate;
            // Deleting first stops showGroupPortrait from reusing the old file, and the member
            // downloads below also pass forceUpdate.
            if (forceUpdate) {
                com.android.api.utils.lang.FileUtils.delete(DirectoryBuilder.getAvatarFullFileName(groupId, null, true));
            }
            sendRequest(Type.USE_EXIST);
        }

        public void request(long groupId, boolean isOrganize, boolean forceUpdate) {
            this.groupId = groupId;
            this.forceUpdate = forceUpdate;
            this.isOrgnaize = isOrganize;
            if (forceUpdate) {
                com.android.api.utils.lang.FileUtils.delete(DirectoryBuilder.getAvatarFullFileName(groupId, null, true));
            }
            sendRequest(Type.USE_EXIST);
        }

        @Override
        protected String getRequestKey() {
            // The key carries the group ID, for example GetGroupPortraitImpl_42, so requests for
            // different groups have distinct keys.
            return "GetGroupPortraitImpl_" + groupId;
        }

        @Override
        protected void onAddAction(IntentFilter filter) {
            filter.addAction(GetGroupPortraitImpl.class.getSimpleName());
        }

        @Override
        protected boolean onCheck(String action, final int resultCode, Bundle data, boolean success) {
            // Broadcasts for other groups share the action name, so the group ID filter keeps this
            // instance from answering for them.
            if (action.equals(GetGroupPortraitImpl.class.getSimpleName())) {
                long groupId = data.getLong("group_id");
                if (this.groupId == groupId) {
                    // Matches the code sent after a successful save in doSendRequest. Any other
                    // code, including the failure code, yields a null path.
                    if (resultCode == 1048579) {
                        //生成成功
                        String groupPath = data.getString("path");
                        onResult(null, groupPath);
                    } else {

                        onResult(null, null);
                    }
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        protected void doSendRequest() {
            List<Long> list = null;
            if (isOrgnaize) {
                list = RCSAppContext.getInstance().getOrganizeManager().getOrganizeMemberUserId(groupId);
            } else {
                list = RCSAppContext.getInstance().getGroupManager().getGroupMemberUserId(groupId);
            }
            // Caps the composite at nine tiles. A 14-member group downloads the first 9 IDs and a
            // 3-member group downloads 3. An empty group sets the latch to zero, so the wait
            // returns at once.
            int count = list.size() > 9 ? 9 : list.size();
            final CountDownLatch latch = new CountDownLatch(count);
            // Tiles are appended as callbacks complete, so their order follows completion rather
            // than member order.
            final List<Bitmap> list2 = new ArrayList<Bitmap>();
            for (int i = 0; i < count; i++) {
                FileTransferUtils.downloadPortrait(list.get(i), forceUpdate, new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onResult(String s, String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            CakeImageLoader.getInstance().loadImage(RCSAppContext.getInstance().getContext(), filePath, new CakeImageLoader.SimpleBitmapLoadingListener() {
                                @Override
                                public void onLoadingComplete(Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        list2.add(loadedImage);
                                    } else {
                                        // A failed load still adds a default tile and counts down,
                                        // so each member yields one tile and the latch can reach
                                        // zero.
                                        list2.add(defaultContactBmp);
                                    }
                                    latch.countDown();
                                }
                            });
                        } else {
                            list2.add(defaultContactBmp);
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onProgress(String s, int i) {

                    }
                });
            }
            try {
                // Waits at most 120 seconds. On timeout or interruption, composition proceeds with
                // the tiles gathered so far.
                latch.await(120, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Bundle data = new Bundle();
            data.putLong("group_id", groupId);
            // If no bitmap is produced, or saving throws IOException, control falls through to the
            // failure broadcast with no path in the bundle.
            Bitmap bitmap = CombineBitmapTools.combineBitmap(200, 200, list2);
            if (null != bitmap) {
                try {
                    String path = DirectoryBuilder.getAvatarFullFileName(groupId, null, true);
                    BitmapUtils.saveBitmapToSDCard(new File(path), bitmap);
                    data.putString("path", path);

                    RCSAppContext.getInstance().getBroadcast().sendBroadcast(GetGroupPortraitImpl.class.getSimpleName(),
                            1048579, data);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            RCSAppContext.getInstance().getBroadcast().sendBroadcast(GetGroupPortraitImpl.class.getSimpleName(),
                    1048580, data);
        }
    }

    /**
     * Held statically so registerReceiver creates and registers the receiver only once.
     */
    private static BroadcastReceiver mReceiver;


    /**
     * Builds a composite for the first nine contacts in the list the same way doSendRequest does,
     * but returns it without saving or broadcasting. The calling thread blocks on the latch for up
     * to 120 seconds.
     */
    public static Bitmap getContactListBitmap(Context context, List<TContact> list, int defaultImg) {
        synchronized (PortraitUtils.class) {
            if (defaultContactBmp == null) {
                initDefaultContactPortrait(context, defaultImg);
            }
        }
        int count = list.size() > 9 ? 9 : list.size();
        final CountDownLatch latch = new CountDownLatch(count);
        final List<Bitmap> list2 = new ArrayList<Bitmap>();
        for (int i = 0; i < count; i++) {
            TContact contact = list.get(i);
            FileTransferUtils.downloadPortrait(contact.getUserId(), false, new FileTransferUtils.OnTransferResult() {
                @Override
                public void onResult(String s, String filePath) {
                    if (!TextUtils.isEmpty(filePath)) {
                        CakeImageLoader.getInstance().loadImage(RCSAppContext.getInstance().getContext(), filePath, new CakeImageLoader.SimpleBitmapLoadingListener() {
                            @Override
                            public void onLoadingComplete(Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    list2.add(loadedImage);
                                } else {
                                    list2.add(defaultContactBmp);
                                }
                                latch.countDown();

                            }
                        });
                    } else {
                        list2.add(defaultContactBmp);
                        latch.countDown();
                    }
                }

                @Override
                public void onProgress(String s, int i) {

                }
            });
        }

        try {
            latch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result goes straight to the caller and is not written to disk; doSendRequest checks
        // this same call for null.
        return CombineBitmapTools.combineBitmap(200, 200, list2);
    }
}
