/*
 * Runs a liveness face-capture check on a translucent, empty screen and passes its outcome to the
 * listener held by FaceRecognitionHelper. onCreate configures the liveness library with a key from
 * EbsSafeManager and starts its capture activity straight away. onActivityResult then finishes
 * this screen and reports cancel, success or failure. The listener must be set on
 * FaceRecognitionHelper before this activity starts, because every result path for
 * REQUEST_CODE_FACE calls it.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.FaceRecognitionHelper;
import com.tendyron.liveness.impl.LivenessInstance;
import com.tendyron.liveness.impl.LivenessInterface;

public class CcbFaceIntentActivity extends CcbActivity {

    public static final int REQUEST_CODE_FACE = 1;        // 活体识别
    public static final String FACE_INTENT_TYPE = "FACE_INTENT_TYPE";//此次请求类型
    //活体识别难度等级
    private int difficulty = 3;
    //是否启用语音（默认true）
    private boolean voice = true;
    //活体动作个数
    private int count = 3;
    //采集图片的质量
    private int mQuality = 80;
    //活体识别难度
    public static final int LIVENESS_EASY = 1;//简单
    public static final int LIVENESS_NORMAL = 2;//普通
    public static final int LIVENESS_HARD = 3;//困难
    public static final int LIVENESS_HELL = 4;//地狱
    //人脸采集参数

    public static final String FACE_DIFFICULTY = "FACE_DIFFICULTY";
    public static final String FACE_COUNT = "FACE_COUNT";
    public static final String FACE_QUALITY = "FACE_QUALITY";
    public static final String FACE_VOICE = "FACE_VOICE";


    /*
    活体识别
     */
    private LivenessInterface liveness;

    private String mRequestType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明主题
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);

        //活体识别 初始化
        liveness = LivenessInstance.getInstance();
        String key = EbsSafeManager.getEsafeKey();
        liveness.setEsafeKey(key);

        //启动人脸采集
        liveness.startLivenessActivityForResult(this, REQUEST_CODE_FACE, difficulty, voice, liveness.getSequences(count));
        mRequestType = getIntent().getStringExtra(FACE_INTENT_TYPE);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_FACE:
                // 0 is Activity.RESULT_CANCELED, so backing out of the capture screen reports
                // cancel.
                if (resultCode == 0) {
                    finish();
                    FaceRecognitionHelper.INSTANCE.getListener().cancel();
                    return;
                }
                // Success needs both RESULT_OK and a result Intent; RESULT_OK with null data falls
                // to the failure branch, which passes the result code as text.
                if (RESULT_OK == resultCode && null != data) {

                    finish();
                    FaceRecognitionHelper.INSTANCE.getListener().success(new IFaceRecognitionListener.SuccessResult(liveness.getLivenessOriginImages(data), liveness.getLivenessResultImages(data)));


                } else {
                    finish();
                    FaceRecognitionHelper.INSTANCE.getListener().failed(CcbActivityManager.getInstance().getTopActivity(), String.valueOf(resultCode), liveness.getLivenessErrorMessage(resultCode));
                }


                break;

            default:
                MbsLogManager.logE("CcbFaceIntentActivity onActivityResult default");
                finish();
                break;
        }
    }
}
