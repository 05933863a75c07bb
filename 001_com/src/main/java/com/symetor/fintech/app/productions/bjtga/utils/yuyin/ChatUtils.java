/*
 * Wraps the aipsdk speech recognizer and synthesizer behind one lazily created singleton. init
 * builds both engines from the app id, token and org held in MemoryData and the host from Hosts,
 * so ChatModuleInitializer.initialize has to store those values first. The engines sit in static
 * fields shared by every caller, and the start, session and listening calls on them need init to
 * have run. SDK callbacks reach three private listener objects, which forward each event to
 * whichever ChatRecognizerListener or ChatSynthesizerListener is set at that moment and drop it
 * when none is.
 */
package com.symetor.fintech.app.productions.bjtga.utils.yuyin;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.tts.SpeechSynthesizer;
import com.iflytek.aipsdk.tts.SynthesizerListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

public class ChatUtils {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static ChatUtils instance;
    /**
     * Directory passed to Logs.setSaveFlag by the recognizer init; BASE_PATH_1 plays the same role
     * for the synthesizer init.
     */
    private final String BASE_PATH = Environment.getExternalStorageDirectory() + "/sdcard/ynga_chat/recognizer";
    private final String BASE_PATH_1 = Environment.getExternalStorageDirectory() + "/sdcard/ynga_chat/synthesizer";

    /**
     * Static, so the engines are shared across the process. They stay null until the first init,
     * and each later init replaces them.
     */
    private static SpeechRecognizer mIat;
    private static SpeechSynthesizer mIss;
    private ChatModuleInitializer chatModuleInitializer;


    private ChatUtils() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two racing threads from each creating one.
     */
    public static ChatUtils getInstance() {
        if (instance == null) {
            synchronized (ChatUtils.class) {
                if (instance == null) {
                    instance = new ChatUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The recognizer is set up before the synthesizer. Both read MemoryData and Hosts at this
     * moment, so values changed later only take effect on the next init.
     */
    public void init(Context context) {
        chatModuleInitializer = new ChatModuleInitializer();
        ChatSpeechRecognizerInit(context);
        ChatSpeechSynthesizerInit(context);
    }

    /**
     * 语音识别初始化
     */
    public void ChatSpeechRecognizerInit(Context context) {
        // Comma-separated recognizer parameters. The org and token sit inside the quoted
        // extend_params value, and the appid, host, org and token are read from MemoryData and
        // Hosts when this line runs.
        String params = "appid=" + MemoryData.getInstance().getCHAT_APPID() + ",url=" + Hosts.getInstance().getChatSdkIp() + ",svc=iatnlp,auf=audio/L16;rate=16000,mi=160,aue=raw,output=pcm,type=1,uid=660Y5r,extend_params={\"params\":\"org=" + MemoryData.getInstance().getCHAT_ORG() + ",username=1001,token=" + MemoryData.getInstance().getCHAT_TOKEN() + ",ability=ab_atsnlp\"}";
        // 日志中隐去 token
        LogUtils.e("语音识别参数:" + params.replace(",token=" + MemoryData.getInstance().getCHAT_TOKEN(), ",token=***"));
        // 0.创建识别对象（返回识别对象）
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        // 初始化 param
        mIat.setParameter("param", params);
        // params is reused for the SpeechUtility setup string; the recognizer already received its
        // own parameters above, so only SpeechUtility sees this value.
        params = "ca_path=/sdcard/ca.crt,res=1";
        // 创建SpeechUtility 对象
        SpeechUtility.createUtility(context, params);
        // 日志开关初始化
        Logs.setSaveFlag(true, BASE_PATH);
        Logs.setPerfFlag(true);
        Logs.setPrintFlag(true);
    }


    /**
     * 开启语音识别
     */
    public int ChatSpeechRecognizerStart() {
        // Returns the SDK's start code unchanged, and results arrive through recognizerListener.
        // mIat is only assigned by ChatSpeechRecognizerInit, so this must not be called before
        // init.
        return mIat.startListening(recognizerListener);
    }

    /**
     * 语音播报
     */
    public void startSpeaking(String text) {
        // Speaks the text through mIss, with synthesizerListener receiving progress and
        // completion; like the recognizer start, it needs ChatSpeechSynthesizerInit to have run
        // first.
        mIss.startSpeaking(text, synthesizerListener);
    }


    /**
     * 语音合成初始化
     */
    public void ChatSpeechSynthesizerInit(Context context) {
        // Synthesizer parameters, built from the same appid, host and token sources as the
        // recognizer string; here the token follows the spd, area and ability entries inside
        // extend_params.
        String params = "engine_type=cloud,svc=tts,uid=660Y5r,aue=raw,vid=65040,url=" + Hosts.getInstance().getChatSdkIp() + ",appid=" + MemoryData.getInstance().getCHAT_APPID() + ",auf=4,output=pcm,extend_params={\"params\":\"spd=100,area=anhui,ability=ab_tts,token=" + MemoryData.getInstance().getCHAT_TOKEN() + "\"}";
        // 日志中隐去 token
        LogUtils.e("语音合成参数:" + params.replace(",token=" + MemoryData.getInstance().getCHAT_TOKEN(), ",token=***"));
        // 0.创建合成对象
        mIss = new SpeechSynthesizer(context, mInitListener);
        // 1.初始化 param
        mIss.setNewParams(params);
        // This is the same setup string as in the recognizer init, so SpeechUtility.createUtility
        // runs with identical arguments once per engine.
        params = "ca_path=/sdcard/ca.crt,res=1";
        // 创建SpeechUtility 对象
        SpeechUtility.createUtility(context, params);
        // 日志开关初始化
        Logs.setSaveFlag(true, BASE_PATH_1);
        // The logging switches match the recognizer init, except that saving points at
        // BASE_PATH_1.
        Logs.setPerfFlag(true);
        Logs.setPrintFlag(true);
    }

    // 语音初始化监听
    private InitListener mInitListener = new InitListener() {

        // Both engines are given this one listener, so each onInit call, whichever engine it comes
        // from, is forwarded to the recognizer listener and to the synthesizer listener alike.
        @Override
        public void onInit(int code) {
            // Any nonzero code counts as failure and goes to InitError and InitSynthesizerError;
            // only 0 goes to Init and InitSynthesizer. Each listener has its own null check, so
            // either one may be unset.
            if (code != 0) {
                if (chatRecognizerListener != null) {
                    chatRecognizerListener.InitError(code);
                }
                if (chatSynthesizerListener != null) {
                    chatSynthesizerListener.InitSynthesizerError(code);
                }
            } else {
                if (chatRecognizerListener != null) {
                    chatRecognizerListener.Init(code);
                }
                if (chatSynthesizerListener != null) {
                    chatSynthesizerListener.InitSynthesizer(code);
                }
            }
        }
    };
    /**
     * Forwards each recognizer callback to chatRecognizerListener, read at the moment of the
     * callback, so a listener set or cleared after startListening still takes effect; while it is
     * null, events are dropped.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            if (chatRecognizerListener != null) {
                chatRecognizerListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (chatRecognizerListener != null) {
                // Only the message is copied into MySpeechError, so listeners receive that string
                // and never the SpeechError object itself.
                MySpeechError mySpeechError = new MySpeechError();
                mySpeechError.setMessage(speechError.getMessage());
                chatRecognizerListener.onError(mySpeechError);
            }

        }

        @Override
        public void onEndOfSpeech() {
            if (chatRecognizerListener != null) {
                chatRecognizerListener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (chatRecognizerListener != null) {
                // The SDK result object is reduced to its result string, and isLast is passed
                // through unchanged.
                chatRecognizerListener.onResult(recognizerResult.getResultString(), isLast);
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (chatRecognizerListener != null) {
                chatRecognizerListener.onVolumeChanged(i, bytes);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            if (chatRecognizerListener != null) {
                chatRecognizerListener.onEvent(i, i1, i2, bundle);
            }
        }

        @Override
        public void onWakeUp(String s, int i) {
            if (chatRecognizerListener != null) {
                chatRecognizerListener.onWakeUp(s, i);
            }
        }
    };
    /**
     * Forwards each synthesis callback to chatSynthesizerListener in the same way, dropping events
     * while it is null.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onSpeakBegin();
            }
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onBufferProgress(i, i1, i2, s);
            }
        }

        @Override
        public void onSpeakPaused() {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onSpeakPaused();
            }
        }

        @Override
        public void onSpeakResumed() {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onSpeakResumed();
            }
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onSpeakProgress(i, i1, i2);
            }
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            if (chatSynthesizerListener != null) {
                MySpeechError mySpeechError = null;
                // Null on success; on an SDK error its message is passed on.
                if (speechError != null) {
                    mySpeechError = new MySpeechError();
                    mySpeechError.setMessage(speechError.getMessage());
                }
                chatSynthesizerListener.onCompleted(mySpeechError);
            }
        }

        @Override
        public void onBufferCompleted(String s, int i) {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onBufferCompleted(s, i);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onEvent(i, i1, i2, bundle);
            }
        }

        @Override
        public void onPreError(int i) {
            if (chatSynthesizerListener != null) {
                chatSynthesizerListener.onPreError(i);
            }
        }
    };


    /**
     * Public and also reachable through the setters below. The private listener objects read these
     * fields on every callback, so replacing one redirects all later events.
     */
    public ChatRecognizerListener chatRecognizerListener;
    public ChatSynthesizerListener chatSynthesizerListener;

    public ChatRecognizerListener getChatRecognizerListener() {
        return chatRecognizerListener;
    }

    public void setChatRecognizerListener(ChatRecognizerListener chatRecognizerListener) {
        this.chatRecognizerListener = chatRecognizerListener;
    }

    public ChatSynthesizerListener getChatSynthesizerListener() {
        return chatSynthesizerListener;
    }

    public void setChatSynthesizerListener(ChatSynthesizerListener chatSynthesizerListener) {
        this.chatSynthesizerListener = chatSynthesizerListener;
    }

    /**
     * @return 判断识别器是否在识别
     */
    public boolean RecognizerIsListening() {
        // mIat is read without a null check, so init must have run before this is called.
        return mIat.isListening();
    }

    /**
     * 停止语音识别监听
     */
    public void RecognizerStopListening() {
        // The null check makes stopping a no-op before init; SynthesizerStop guards mIss the same
        // way.
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    /**
     * 停止语音播报
     */
    public void SynthesizerStop() {
        if (mIss != null) {
            mIss.stopSpeaking();
        }
    }

    /**
     * 销毁语音识别与语音合成
     */
    public void destroy() {
        // Destroys both engines but leaves the static fields pointing at them, so init has to run
        // again before the engines are used.
        if (mIat != null) {
            mIat.destroy();
        }
        if (mIss != null) {
            mIss.destroy();
        }
    }

    /**
     * @return 语音识别会话id
     */
    public String getReSessionID() {
        // The recognizer session id, read without a null check, so init must have run;
        // getRySessionID does the same for the synthesizer.
        return mIat.getSessionID();
    }

    /**
     * @return 语音播报会话id
     */
    public String getRySessionID() {
        return mIss.getSessionID();
    }

    /**
     * Receives what recognizerListener and mInitListener forward: onResult gets the SDK result as
     * a string, and errors arrive as MySpeechError.
     */
    public interface ChatRecognizerListener {
        void Init(int errorCode);

        void InitError(int errorCode);

        void onBeginOfSpeech();

        void onError(MySpeechError speechError);

        void onEndOfSpeech();

        void onResult(String resultString, boolean isLast);

        void onVolumeChanged(int i, byte[] bytes);

        void onEvent(int i, int i1, int i2, Bundle bundle);

        void onWakeUp(String s, int i);

    }

    /**
     * Receives what synthesizerListener and mInitListener forward; onCompleted gets null when the
     * SDK reports no error.
     */
    public interface ChatSynthesizerListener {
        void InitSynthesizer(int errorCode);

        void InitSynthesizerError(int errorCode);

        void onBufferProgress(int percent, int beginPos, int endPos, String info);

        void onSpeakBegin();

        void onSpeakPaused();

        void onSpeakResumed();

        void onSpeakProgress(int percent, int beginPos, int endPos);

        void onCompleted(MySpeechError speechError);

        void onBufferCompleted(String info, int code);

        void onEvent(int i, int i1, int i2, Bundle bundle);

        void onPreError(int i);
    }

}
