package com.zalrivel.pullchat;

import android.content.Context;
import android.content.Intent;

import com.zalrivel.pullchat.engine.LivePlayerEngine;
import com.zalrivel.pullchat.helper.LiveBroadCastManager;
import com.zalrivel.pullchat.ui.LiveMainActivity;

/**
 * Entry point of the live room: set up once with {@link #init}, then {@link #watchLive} opens the
 * room screen for a room. The stream address is LocalConfig.pullUrlPrefix + room id. User names
 * and avatars for the chat come from the app through {@link GetUserDetail}.
 */
public class LiveManager {

    /** Asked for a user's name and avatar URL; answers through the result (possibly later). */
    public interface GetUserDetail {
        void OnGetUserDetail(long userid, GetUserDetailResult result);
    }

    public interface GetUserDetailResult {
        void OnGetUserDetailResult(long userid, String name, String headUrl);
    }

    /** Engine callback settings of the room screen. */
    public static class EngineEventHandler {
        /** When true, engine events are kept for a screen that is not listening yet. */
        public boolean mIsSave;

        public void setIsSaveCallBack(boolean save) {
            mIsSave = save;
        }
    }

    private static final LiveManager INSTANCE = new LiveManager();

    private Context mContext;
    private LivePlayerEngine mEngine;
    private GetUserDetail mGetUserDetail;
    private final EngineEventHandler mHandler = new EngineEventHandler();

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        LiveBroadCastManager.init(mContext);
        if (mEngine == null) {
            mEngine = new LivePlayerEngine(mContext);
        }
    }

    /** The pages after the chat page, in order. */
    public void setUrls(String... urls) {
        String[] all = new String[LocalConfig.pageTitles.length];
        all[0] = "";
        for (int i = 1; i < all.length; i++) {
            all[i] = urls != null && i - 1 < urls.length ? urls[i - 1] : "";
        }
        LocalConfig.urls = all;
    }

    public void setGetUserDetail(GetUserDetail getUserDetail) {
        mGetUserDetail = getUserDetail;
    }

    public GetUserDetail getGetUserDetail() {
        return mGetUserDetail;
    }

    public EngineEventHandler getEngineEventHandler() {
        return mHandler;
    }

    public LivePlayerEngine getEngine() {
        return mEngine;
    }

    /**
     * Opens the room screen. role is the app's role text; "1" (or an unparsable value) is a
     * viewer, any other number is passed on as is.
     */
    public void watchLive(Context context, long userId, long roomId, String role) {
        if (mContext == null) {
            init(context);
        }
        int r = 1;
        try {
            r = role == null ? 1 : Integer.parseInt(role.trim());
        } catch (NumberFormatException e) {
            r = 1;
        }
        LocalConfig.mLoginUserID = userId;
        LocalConfig.mRoomID = roomId;
        LocalConfig.mRole = r;
        LocalConfig.mIsEnterRoom.set(true);
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("URL", LocalConfig.pullUrlPrefix + roomId);
        intent.putExtra("ROLE", r);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
