package com.bratarex.library.proxy;

import android.content.Context;

import com.obvalin.teatalk.application.RCSAppContext;

import java.util.List;
import java.util.Set;

/**
 * AVProxy 音视频插件的代理类，其他模块通过这个类中的方法调用音视频插件。
 */
public class AVProxy {

    /**
     * TYPE_AUDIO 音频通话
     */
    public static final int TYPE_AUDIO = 1;
    /**
     * TYPE_VIDEO 视频通话
     */
    public static final int TYPE_VIDEO = 2;
    /**listener 用于接收呼叫请求*/
    private static AVCallListener callListener;
    
    /**
     * AVCallListener 接口定义的接受通话回调方法
     *
     */
    public interface AVCallListener {
        /**
         * onReceiveCall 在被呼时调用
         * 
         * @param context
         * @param userId 通话对方的ID
         * @param callType 呼叫类型
         */
        @SuppressWarnings("unused")
        void onReceiveCall(Context context, long userId, int callType);
    }

    /**
     * setCallListener 设置呼叫来临时的回调
     * 
     * @param listener
     */
    public static void setCallListener(AVCallListener listener) {
        // Only one listener is held for the whole process. Setting a new one replaces the previous
        // one, and passing null clears it.
        callListener = listener;
    }

    /**
     * getCallListener 获取接受呼叫的监听器
     * 
     * @return 接受呼叫的监听器
     */
    public static AVCallListener getCallListener() {
        // Returns null until setCallListener has been given a non-null listener.
        return callListener;
    }

    /**
     * isCalling 询问是否有正在进行中的通话。
     * 
     * @return 插件返回的通话状态，插件不存在时返回0
     */
    public static int isCalling(Context context) {
        // The module is looked up again on every call, so a plugin registered after startup is
        // picked up. The 0 returned without a plugin can't be told apart from a plugin result of
        // 0.
        if (getModule() != null) {
            return getModule().isCalling(context);
        }
        return 0;
    }

    /**
     * getMaxMemberCount 获取会议通话的最大支持人数
     * 
     * @param callType 通话类型，音频/视频 {@link #TYPE_AUDIO}
     *            {@link #TYPE_VIDEO}
     * @return 最大人数
     */
    public static int getMaxMemberCount(int callType) {
        // Returns 0 when no plugin is registered, so a caller sizing a conference must handle 0.
        if (getModule() != null) {
            return getModule().getMaxMemberCount(callType);
        }
        return 0;
    }

    /**
     * startSingleCall 开始点对点通话
     * 
     * @param context
     * @param userId 被呼用户
     * @param isVideoCall 是否为视频通话
     */
    public static void startSingleCall(Context context, long userId, boolean isVideoCall) {
        // Without a plugin the request is silently dropped, and the caller is not told that no
        // call started.
        if (getModule() != null) {
            getModule().startSingleCall(context, userId, isVideoCall);
        }
    }

    /**
     * startMultiCall 开始会议通话
     * 
     * @param context
     * @param groupId 通话ID
     * @param callType 通话类型
     * @param members 通话成员
     * @param isVideoCall 是否为视频通话
     */
    public static void startMultiCall(Context context, long groupId, int callType,
            List<Long> members, boolean isVideoCall) {
        if (getModule() != null) {
            getModule().startMultiCall(context, groupId, callType, members, isVideoCall);
        }
    }

    /**
     * switchEngine 切换引擎
     * 
     * @param context
     * @param engineName 目标引擎名
     * @return 结果
     */
    public static int switchEngine(Context context, String engineName) {
        if (getModule() != null) {
            return getModule().switchEngine(context, engineName);
        }
        return 0;
    }

    /**
     * getAllEngineName 获取全部引擎
     * 
     * @return 引擎列表
     */
    public static Set<String> getAllEngineName(Context context) {
        // Returns null, not an empty set, when no plugin is registered. Callers must check for
        // null before iterating.
        if (getModule() != null) {
            return getModule().getAllEngineName(context);
        }
        return null;
    }

    /**
     * getCurrentEngineName 返回当前的引擎名
     * 
     * @return 引擎名
     */
    public static String getCurrentEngineName(Context context) {
        if (getModule() != null) {
            return getModule().getCurrentEngineName(context);
        }
        return null;
    }

    /**
     * getServer 获取视频会议服务器
     * 
     * @return 目前的会议服务器
     */
    public static String getServer(Context context) {
        if (getModule() != null) {
            return getModule().getServer(context);
        }
        return null;
    }

    /**
     * getModule 获取音视频插件的实例
     * 
     * @return 返回音视频插件的实例
     */
    private static CakeAVModule getModule() {
        CakeAVModule avModule = null;

        // Without an application context there is no module map, so every public method falls back
        // to its default: 0, null or no action.
        if (RCSAppContext.getInstance() == null) {
            return null;
        }

        // The plugin must be registered under the key "av". A missing key yields null. An entry
        // that does not implement CakeAVModule throws ClassCastException here.
        avModule = (CakeAVModule) RCSAppContext.getInstance().getModuleMap().get("av");
        return avModule;
    }
    
    /**
     * CakeAVModule 音视频插件接口定义了音视频插件所提供的方法
     *
     */
    @SuppressWarnings("unused")
    public interface CakeAVModule {
        /**
         * isCalling 询问是否有正在进行中的通话。
         * 
         * @return 通话状态
         */
        int isCalling(Context context);

        /**
         * getMaxMemberCount 获取会议通话的最大支持人数
         * 
         * @param callType 通话类型，音频/视频
         *            {@link AVProxy#TYPE_AUDIO} {@link AVProxy#TYPE_VIDEO}
         * @return 最大人数
         */
        int getMaxMemberCount(int callType);

        /**
         * startSingleCall 开始点对点通话
         * 
         * @param context
         * @param userId 被呼用户
         * @param isVideoCall 是否为视频通话
         */
        void startSingleCall(Context context, long userId, boolean isVideoCall);

        /**
         * startMultiCall 开始会议通话
         * 
         * @param context
         * @param groupId 通话ID
         * @param callType 通话类型
         * @param members 通话成员
         * @param isVideoCall 是否为视频通话
         */
        void startMultiCall(Context context, long groupId, int callType, List<Long> members,
                boolean isVideoCall);

        /**
         * switchEngine 切换引擎
         * 
         * @param context
         * @param engineName 目标引擎名
         * @return 结果
         */
        int switchEngine(Context context, String engineName);

        /**
         * getAllEngineName 获取全部引擎
         * 
         * @return 引擎列表
         */
        Set<String> getAllEngineName(Context context);

        /**
         * getCurrentEngineName 返回当前的引擎名
         * 
         * @return 引擎名
         */
        String getCurrentEngineName(Context context);

        /**
         * getServer 获取视频会议服务器
         * 
         * @return 目前的会议服务器
         */
        String getServer(Context context);
    }
}
