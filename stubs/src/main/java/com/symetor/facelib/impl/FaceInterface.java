// Stand-in for the bank face SDK's engine interface (com.symetor.facelib.impl.FaceInterface).
package com.symetor.facelib.impl;

import android.app.Activity;

import com.symetor.facelib.bean.ParamsBean;
import com.tendyron.liveness.impl.OnCompareResultListener;

public interface FaceInterface {

    void setEsafeKey(String eSafeKey);

    void setLivDeteExepInfoClet(boolean collect);

    void setLivingDetectFailReg(boolean report);

    void setmURL(String url);

    void setTXCODE(String txCode);

    void setParams(ParamsBean params);

    /** The action sequence for a number of liveness actions. */
    int[] getSequences(int count);

    void startDetect(Activity activity, int cameraFacing, boolean voice, int[] sequences, OnCompareResultListener listener);
}
