// Stand-in for the bank face SDK's engine factory (com.symetor.facelib.impl.FaceInstance).
// No face engine (camera liveness + server comparison) is shipped: the settings are kept, and every
// detection answers at once through the listener with the failure code ENGINE_MISSING.
package com.symetor.facelib.impl;

import android.app.Activity;

import com.symetor.facelib.bean.ParamsBean;
import com.tendyron.liveness.impl.OnCompareResultListener;

public class FaceInstance implements FaceInterface {
    /** Result code reported by startDetect: no face engine. */
    public static final String ENGINE_MISSING = "liveError|9999";
    public static final String ENGINE_MISSING_MSG = "人脸识别组件不可用";

    private static FaceInstance instance;

    private String eSafeKey;
    private boolean collect;
    private boolean report;
    private String url;
    private String txCode;
    private ParamsBean params;

    public static synchronized FaceInterface getInstance() {
        if (instance == null) {
            instance = new FaceInstance();
        }
        return instance;
    }

    @Override
    public void setEsafeKey(String eSafeKey) {
        this.eSafeKey = eSafeKey;
    }

    @Override
    public void setLivDeteExepInfoClet(boolean collect) {
        this.collect = collect;
    }

    @Override
    public void setLivingDetectFailReg(boolean report) {
        this.report = report;
    }

    @Override
    public void setmURL(String url) {
        this.url = url;
    }

    @Override
    public void setTXCODE(String txCode) {
        this.txCode = txCode;
    }

    @Override
    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /** One action code (1..count) per requested action; none for a count below 1. */
    @Override
    public int[] getSequences(int count) {
        int[] seq = new int[Math.max(count, 0)];
        for (int i = 0; i < seq.length; i++) {
            seq[i] = i + 1;
        }
        return seq;
    }

    @Override
    public void startDetect(Activity activity, int cameraFacing, boolean voice, int[] sequences, OnCompareResultListener listener) {
        if (listener != null) {
            listener.onCompareResult(ENGINE_MISSING, ENGINE_MISSING_MSG);
        }
    }
}
