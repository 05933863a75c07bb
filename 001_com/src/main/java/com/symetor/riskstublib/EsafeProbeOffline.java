/*
 * Singleton that runs the Bangcle Everisk offline checks for root, emulator and risk frame. It
 * records each result in a JSON map and reports it to an optional RiskStubInterface. Every
 * detection callback posts one randomly chosen action to the main thread after the configured
 * delay: exiting, killing the process, loading the antitrace library or removing message 1009.
 * Each action checks the three detection flags again when it runs, so it does nothing if they are
 * false. exitTimeOut should run before openRiskManger, because the delay starts at zero and a zero
 * delay clears the flags.
 */
package com.symetor.riskstublib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bangcle.everisk00.core.OfflineCallBack;
import com.bangcle.everisk00.core.OfflineType;
import com.bangcle.everisk00.core.RiskStubAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线风险检测类
 */
public class EsafeProbeOffline {

    private static EsafeProbeOffline instance;
    /**
     * riskResult is a field initializer, so it is built before this constructor body runs even
     * though it is declared lower in the class. Every key starts at 0, and udid starts empty.
     */
    private EsafeProbeOffline() {
        try {
            riskResult.put("root", 0);                                       // root风险
            riskResult.put("riskFrame", 0);                            // 风险框架
            riskResult.put("riskEnv", 0);                                   // 风险环境
            riskResult.put("emulator", 0);                                 // 模拟器
            riskResult.put("multiOpen", 0);                              // 多开
            riskResult.put("inject", 0);                                        // 注入
            riskResult.put("debug", 0);                                       // 调试
            riskResult.put("devicesReuse", 0);                          // 设备复用
            riskResult.put("https", 0);                                       // HTTPS风险
            riskResult.put("httpProxy", 0);                               // 代理
            riskResult.put("udid", "");                                            // 设备指纹UDID

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the single instance lazily on the first call.
     */
    public static EsafeProbeOffline getInstance() {
        if (instance == null)
            instance = new EsafeProbeOffline();
        return instance;
    }

    /**
     * May stay null; it is only set by the two-argument openRiskManger, and every use checks for
     * null first.
     */
    private RiskStubInterface callback;          // 检测结果返回回调接口

    private boolean rootDetected = false;                       ///< Root
    private boolean emulatorDetected = false;                   ///< 模拟器
    private boolean riskFrameDetected = false;                  ///< 风险框架

    /**
     * Milliseconds. It stays 0 until exitTimeOut is called, and at 0 the detection flags are
     * cleared on each result.
     */
    private long timeoutMillis = 0;                             // 检测结果返回超时

    /**
     * 检测结果回调
     */
    private OfflineCallBack offlineCallback = new OfflineCallBack() {
        @Override
        public void onResult(OfflineType type, Object message) {
            // Only these three types are registered. Any other type changes nothing but still
            // reaches rescheduleExit below.
            switch (type) {
                case ROOT:
                    try {
                        // A detection counts only when the message's credibility is at least 0.8:
                        // 0.85 counts, 0.79 does not.
                        if (isCredible(message, 0.8) ) {
                            if (null != callback)
                                callback.setCallback("root", "1");
                            riskResult.put("root", 1);
                            rootDetected = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EMULATOR:
                    try {
                        if (isCredible(message, 0.8)) {
                            if (null != callback)
                                callback.setCallback("emulator", "1");
                            riskResult.put("emulator", 1);
                            emulatorDetected = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case RISK_FRAME:
                    try {
                        if (isCredible(message, 0.8)) {
                            if (null != callback)
                                callback.setCallback("riskFrame", "1");
                            riskResult.put("riskFrame", 1);
                            riskFrameDetected = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Runs for every result, credible or not. Each call posts one more delayed action, so
            // several results queue several actions.
            rescheduleExit();
        }
    };

    /**
     * 检测结果返回超时触发操作
     */

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Handler pendingHandler;

    // 闪退
    Runnable exitRunnable = new Runnable(){
        public void run(){
            // The flags are read when the action runs, not when it was posted, so clearing them
            // within the delay turns the action into a no-op.
            if (rootDetected || emulatorDetected || riskFrameDetected ) {
                System.exit(0);
            }
        }
    };
    // 强杀进程
    Runnable killRunnable = new Runnable(){
        public void run(){
            if (rootDetected || emulatorDetected || riskFrameDetected ) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    // 移除pendingHandler中what为1009的消息
    Runnable removeMessagesRunnable = new Runnable(){
        public void run(){
            if (rootDetected || emulatorDetected || riskFrameDetected ) {
                if (pendingHandler != null)
                    pendingHandler.removeMessages(1009);
            }
        }
    };

    // 加载antitrace库
    Runnable antiTraceRunnable = new Runnable(){
        public void run(){
            if (rootDetected || emulatorDetected || riskFrameDetected ) {
                AntiTraceLoader.loadAntiTraceLibrary(null);
            }
        }
    };
    /**
     * 随机从闪退，加载antitrace库，强杀进程，移除消息中选择一种处理
     *
     * @param timeoutMillis 延迟毫秒
     */
    private void scheduleRandomExit(long timeoutMillis) {
        // 获取1-4之间随机的一个数
        int randomNum = randomOrder(1)[0];
        // 1 闪退
        if (randomNum == 1){
            // randomOrder(1) yields one value from 1 to 4; the final else handles 4.
            postExitProcess(timeoutMillis);
        }else if(randomNum == 2){
            // 2 加载antitrace库
            postAntiTrace(timeoutMillis);
        }else if(randomNum == 3){
            postKillProcess(timeoutMillis);
        }else{
            postRemoveMessages(timeoutMillis);
        }
    }

    private void postExitProcess(long timeoutMillis) {
        // mainHandler is bound to the main looper, so every delayed action runs on the main
        // thread.
        mainHandler.postDelayed(exitRunnable, timeoutMillis);
    }
    private void postAntiTrace(long timeoutMillis) {
        mainHandler.postDelayed(antiTraceRunnable, timeoutMillis);
    }
    private void postKillProcess(long timeoutMillis) {
        mainHandler.postDelayed(killRunnable, timeoutMillis);
    }
    private void postRemoveMessages(long timeoutMillis) {
        mainHandler.postDelayed(removeMessagesRunnable, timeoutMillis);
    }


    /**
     * 存放检测结果
     */
    private JSONObject riskResult = new JSONObject();
    /**
     * Returns the live object, so callers see later updates and can change it.
     */
    public JSONObject getRiskResult() {
        return riskResult;
    }

    /**
     * 检测初始化
     * @param context 上下文
     * @param callback 检测结果回调
     */
    public boolean openRiskManger(Context context, RiskStubInterface callback) {
        // The callback is stored before detection starts, so results reported during
        // openRiskManger can reach it.
        this.callback = callback;
        return openRiskManger(context);
    }

    /**
     * 设置离线检测返回回调结果
     */
    public void regCallback() {
        RiskStubAPI.registerOfflineService(offlineCallback, OfflineType.ROOT);
        RiskStubAPI.registerOfflineService(offlineCallback,OfflineType.RISK_FRAME);
        RiskStubAPI.registerOfflineService(offlineCallback, OfflineType.EMULATOR);
    }

    /**
     * 离线检测结果返回超时设置
     * @param timeout 超时秒
     */
    public void exitTimeOut(int timeout) {
        // Converts seconds to milliseconds as a long: 5 gives 5000. The 1000L keeps large values
        // from overflowing int.
        timeoutMillis = timeout * 1000L;
        // A positive timeout sets the three flags from the detection results; zero or negative clears them.
        setDetectionFlags(timeout);
    }

    /**
     * 设置闪退处理
     * @param timeout 超时秒
     */

    public void exitAPP(String how ,int timeout) {
        // The how argument is not read. An exit asked for here does not wait for a detection:
        // a positive timeout sets all three flags; zero or negative clears them.
        rootDetected = riskFrameDetected = emulatorDetected = timeout > 0;
        // timeout 3 sets the flags and posts an action 3000 ms later; timeout 0 clears the flags
        // and posts an action that then does nothing.
        scheduleRandomExit(timeout * 1000L);
    }

    /**
     * 开启检测
     * @param context 上下文
     */
    public boolean openRiskManger(Context context) {

        // The three result listeners are registered before the SDK is initialised.
        regCallback();

        Map<RiskStubAPI.Param, Object> conf = new HashMap<>();
        conf.put(RiskStubAPI.Param.CONTEXT, context);
        conf.put(RiskStubAPI.Param.START_DELAY, 0);

        boolean initResult = RiskStubAPI.initOfflineBangcleEverisk(conf);
        try {
            // The UDID is fetched whatever the init result was; if fetching fails, udid keeps its
            // empty initial value.
            String udid = RiskStubAPI.getEveriskUdid();
            riskResult.put("udid", udid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initResult;
    }

    /**
     * 闪退处理设置
     */
    private void rescheduleExit() {
        // Refreshes the flags from riskResult with the current delay before posting a new action.
        setDetectionFlags(timeoutMillis);
        scheduleRandomExit(timeoutMillis);
    }

    /**
     * 校验可信度是否达到标准
     * @param dupResult 检测结果
     * @param invoker  可信度阈值
     * @return 检测结论
     */
    private boolean isCredible(Object dupResult, double invoker) {
        boolean creditable = false;
        if (dupResult != null) {
            try {
                // A message that is not a JSONObject throws ClassCastException, which is not
                // caught here; a missing "credibility" key is caught and treated as not credible.
                JSONObject o = (JSONObject) dupResult;
                double cred = o.getDouble("credibility");
                if (cred >= invoker) {
                    creditable = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return creditable;
    }

    /**
     * 设置标志位
     */
    private void setDetectionFlags(long timeout) {
        // The flags follow the timeout and what was actually detected.
        if (timeout <= 0) {
            rootDetected = false;
            riskFrameDetected = false;
            emulatorDetected = false;
        } else {
            // optInt returns 0 for a missing key, which counts as not detected.
            rootDetected = riskResult.optInt("root") == 1;
            riskFrameDetected = riskResult.optInt("riskFrame") == 1;
            emulatorDetected = riskResult.optInt("emulator") == 1;
        }
    }

    /**
     * 随机取数
     */
    private int[] randomOrder(int randNums) {
        Random rand = new Random();
        // 从1-4中取randNums个数
        List<Integer> data = new ArrayList<>();
        data.add(1);
        data.add(2);
        data.add(3);
        data.add(4);
        int[] index = new int[randNums];
        for (int i = 0; i < index.length; i++) {
            // Draws from the values still left, so with randNums at most 4 the values never
            // repeat: randomOrder(2) may give {3, 1}. Above 4 the list is not shrunk and values
            // can repeat.
            int wheel = rand.nextInt(data.size());
            index[i] = data.get(wheel);
            // 如果取数的数量不超过4，那么取过的数就从列表中删除 就不会重复了
            if (randNums <= 4){
                data.remove(wheel);
            }

        }
        return index;
    }

}
