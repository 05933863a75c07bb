/*
 * Runs a two-screen identity-card photo step for contract signing: each screen captures one card
 * side by camera or gallery crop, saves it as a JPEG in the app cache directory and shows the
 * fields for review. The same activity class serves both sides, chosen by the type extra: the
 * front screen builds an UploadIDcardModel and starts a second instance for the back side, passing
 * the model as a parcelable. Shared configuration lives in CcbUploadIDcardHelper.INSTANCE: the
 * sign-contract type, custom title, auth fields and face parameters. When the sign-contract type
 * is FULL_PROCESS or OCR_ONLY, the back side finishes locally. Otherwise it runs SJPX00 upload,
 * then SJPX01, then the ZXQY face model check. Face capture feeds SPCommFaceModelVerify, and each
 * successful end hands a SignContractSJPX03Model to finishOpenActivitys(true, ...).
 */
package com.symetor.framework.signcontract;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.UiResultListener;
import com.symetor.framework.crop.CcbCropHelper;
import com.symetor.framework.crop.ICcbCropListener;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.model.UploadIDcardModel;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.SPCommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.SPCommFaceModelVerifyResponse;
import com.symetor.framework.transaction.signContract.EbsSJPX00Request;
import com.symetor.framework.transaction.signContract.EbsSJPX00Response;
import com.symetor.framework.transaction.signContract.EbsSJPX01Request;
import com.symetor.framework.transaction.signContract.EbsSJPX01Response;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyRequest;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyResponse;
import com.symetor.framework.ui.widget.CcbAutoLinearLayout;
import com.symetor.framework.ui.widget.CcbBottomSelector;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbPopWindowCardsSelector;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSubTitleRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One class serves both card sides. Fields that describe the user are first seeded from the
 * launching intent and later overwritten by what the user types or what the photo step returns.
 */
public class CcbUploadIDcardAct extends SimpleTitleActivity {

    private final static String TAG = CcbUploadIDcardAct.class.getSimpleName();
    /**
     * Extra key for the parcelable UploadIDcardModel that the front screen passes to the back
     * screen. Only the back-side branch of onCreate reads it.
     */
    public final static String OCR_INTENT_MODEL = "MODEL";

    // Ocr类型
    public final static String OCR_INTENT_TYPE = "Ocr_type";
    /**
     * The two values of OCR_INTENT_TYPE. onCreate, initView, initListener and every crop callback
     * switch on them to decide which side this instance handles.
     */
    public final static String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    public final static String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";

    /**
     * Extra key for the serializable OpenSuccessCustomInfoBean. Only the front-side branch of
     * onCreate reads it, and it may be absent when the activity is started through the
     * one-argument launcher.
     */
    public final static String SUCCESS_INFO_BEAN = "success_custom_info_bean";

    /**
     * Stays null until the second ZXQY face check passes. After that, the back-side confirm button
     * re-sends this stored model through finishOpenActivitys instead of uploading again.
     */
    private SignContractSJPX03Model signContractSJPX03Model;

    /**
     * 根布局相关控件
     */
    private CcbButtonGroupLinearLayout btng_upload_IDcard;

    /**
     * 上传照片UI，包含图片显示
     */
    private CcbSubTitleRelativeLayout st_upload_IDcard_pic;
    private CcbRelativeLayout rly_upload_IDcard_pic;
    private CcbImageView iv_upload_IDcard;

    /**
     * 识别后身份证数据控件
     */
    private CcbAutoLinearLayout upload_IDcard_name;
    private CcbAutoLinearLayout upload_IDcard_sex;
    private CcbAutoLinearLayout upload_IDcard_nation;
    private CcbAutoLinearLayout upload_IDcard_birthday;
    private CcbAutoLinearLayout upload_IDcard_address;
    private CcbAutoLinearLayout upload_IDcard_number;

    private CcbAutoLinearLayout upload_IDcard_office;
    private CcbAutoLinearLayout upload_IDcard_begin_time;
    private CcbAutoLinearLayout upload_IDcard_end_time;

    private CcbLinearLayout rly_upload_IDcard_data_front;
    private CcbLinearLayout rly_upload_IDcard_data_back;

    private CcbBottomSelector mHeaderImageBottomSelector;

    /**
     * Cache directory path under which every photo is written by getFileName and read back by the
     * get…Image methods. Names kept in the model are resolved relative to this path.
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();

    /**
     * On the front screen it is created by goNextUpload from the visible fields. On the back
     * screen it comes from the intent and gets the back-side fields added before SJPX01 or the
     * local finish.
     */
    private UploadIDcardModel mUploadIDcardModel;

    private OpenSuccessCustomInfoBean successCustomInfoBean;

    /**
     * Identity values reused as request fields. They come from the intent first, the front confirm
     * button replaces the name and number with the edited text, and
     * resetFrontViews(OcrIDCardSideFrontEntity) may replace them with recognized values.
     */
    private String UserName;
    private String UserIDCardNum;
    private String mUploadType;
    private String UserID;
    private String UserP6ID;
    /**
     * Holds only the file name of the saved portrait crop, not a path. getAvatarImage prefixes
     * IMAGE_STOR_PATH when reading it.
     */
    private String IDcard_avatar;
    /**
     * Both stay null until a photo is saved for that side. goNextUpload and the back-side branches
     * of UploadData call getName() on them, so a photo must be taken or picked before confirming.
     */
    private File IDcard_front;
    private File IDcard_back;
    /**
     * Suffixes appended by getFileName so the front photo, back photo and avatar crop of the same
     * card get distinct file names.
     */
    private String front = "ZM";
    private String back = "FM";
    private String avatar = "avatar";

    private String mBranchId;

    /**
     * Card type passed through to SJPX01 and ZXQY. On the back screen it comes from the model.
     */
    private String mCardType;
    /***
     * 启动身份证识别上传界面
     *
     * @param mContext
     *
     */

    public static void startUploadIDcardAct(Context mContext, OpenSuccessCustomInfoBean model) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        intent.putExtra(SUCCESS_INFO_BEAN, model);
        mContext.startActivity(intent);
    }

    /**
     * Front-side entry without a bean. The identity fields stay null until the user types them or
     * OCR results fill them.
     */
    public static void startUploadIDcardAct(Context mContext) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        mContext.startActivity(intent);
    }

    /***
     * 通过识别上传页启动识别上传
     *
     * @param model
     *
     */
    private void startUploadIDcardActToNext(UploadIDcardModel model) {
        Intent intent = new Intent(mContext, CcbUploadIDcardAct.class);
        intent.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_BACK);
        intent.putExtra(OCR_INTENT_MODEL, model);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idcard);

        mUploadType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                successCustomInfoBean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(SUCCESS_INFO_BEAN);
                CcbLogger.info(TAG, "successCustomInfoBean:" + successCustomInfoBean);
                if (successCustomInfoBean != null) {
                    UserName = successCustomInfoBean.getUserName();
                    UserIDCardNum = successCustomInfoBean.getCardId();
                    UserID = successCustomInfoBean.getUserId();
                    UserP6ID = successCustomInfoBean.getEcifNo();
                    mBranchId = successCustomInfoBean.getmBranchId();
                    mCardType = successCustomInfoBean.getCardType();
                }
                // Tags the front screen so the OCR_ONLY path in UploadData can later unwind the
                // stack back to it with backToTag.
                setPageTag(mContext.getResources().getString(R.string.open_sign_contract));
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                // The back screen gets all identity data, including the avatar file name saved by
                // the front screen, from the model rather than from the bean.
                mUploadIDcardModel = this.getIntent().getParcelableExtra(OCR_INTENT_MODEL);
                CcbLogger.info(TAG, "UploadIDcardModel:" + mUploadIDcardModel);
                if (mUploadIDcardModel != null) {
                    UserName = mUploadIDcardModel.getIDCardName();
                    UserIDCardNum = mUploadIDcardModel.getIDCardID();
                    UserID = mUploadIDcardModel.getUserId();
                    UserP6ID = mUploadIDcardModel.getUserP6Id();
                    IDcard_avatar = mUploadIDcardModel.getIDCardAvatar();
                    mBranchId = mUploadIDcardModel.getBranchId();
                    mCardType = mUploadIDcardModel.getIDcardType();
                }
                break;
            default:

                break;
        }
        bindViews();
        initView(mUploadType);
        initListener(mUploadType);
    }

    /**
     * 绑定所有控件
     */
    private void bindViews() {
        btng_upload_IDcard = (CcbButtonGroupLinearLayout) findViewById(R.id.btng_upload_IDcard);
        st_upload_IDcard_pic = (CcbSubTitleRelativeLayout) findViewById(R.id.st_upload_IDcard_pic);
        rly_upload_IDcard_pic = (CcbRelativeLayout) findViewById(R.id.rly_upload_IDcard_pic);
        iv_upload_IDcard = (CcbImageView) findViewById(R.id.iv_upload_IDcard);

        rly_upload_IDcard_data_front = (CcbLinearLayout) findViewById(R.id.rly_upload_IDcard_data_front);
        upload_IDcard_name = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_name);
        upload_IDcard_sex = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_sex);
        upload_IDcard_nation = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_nation);
        upload_IDcard_birthday = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_birthday);
        upload_IDcard_address = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_address);
        upload_IDcard_number = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_number);

        rly_upload_IDcard_data_back = (CcbLinearLayout) findViewById(R.id.rly_upload_IDcard_data_back);
        upload_IDcard_office = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_office);
        upload_IDcard_begin_time = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_begin_time);
        upload_IDcard_end_time = (CcbAutoLinearLayout) findViewById(R.id.upload_IDcard_end_time);
        CcbLogger.info(TAG, "bindViews:success");
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equals(mUploadType)) {
            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, new SignContractSJPX03Model());
            CcbLogger.info(TAG, "handleBack:success;" + mUploadType);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener(final String uploadType) {
        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderImageBottomSelector.showPopWindow(v);
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The front confirm checks that name and number are non-empty, stores the
                        // edited values and goes straight to face capture. On this path
                        // goNextUpload is not called.
                        if (TextUtils.isEmpty(upload_IDcard_name.getMiddleEditText())) {
                            CcbDialogUtils.showError("请输入姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(upload_IDcard_number.getMiddleEditText())) {
                            CcbDialogUtils.showError("请输入身份证号");
                            return;
                        }
                        UserName = upload_IDcard_name.getMiddleEditText();
                        UserIDCardNum = upload_IDcard_number.getMiddleEditText();
                        getUserFace();
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderImageBottomSelector.showPopWindow(v);
                    }
                });
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null model means the ZXQY chain already succeeded. In that case a
                        // second tap re-sends the stored result instead of repeating the upload
                        // and checks.
                        if (signContractSJPX03Model == null) {
                            UploadData(uploadType, IDcard_back);
                        } else {
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initView(final String uploadType) {
        useDefaultTitleLeftBackRightAssis("在线身份核查");
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle())){
            CcbTextView ccb_title_text = getCcb_title_text();
            String customSignContractTitle = CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle();
            ccb_title_text.setText(new SpannableStringBuilder(customSignContractTitle));
        }
        CcbLogger.info(TAG, "initView:success;" + mUploadType);
        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证人像面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_zm);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证国徽面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_fm);
                break;
            default:
                break;
        }
        initUserPhoto();
    }

    /**
     * 数据上传
     *
     * @param uploadType
     * @param file
     */
    private void UploadData(final String uploadType, File file) {
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                    || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                switch (uploadType) {

                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        // Copies the edited back-side values into the model. IDcard_back must
                        // already have been set by a resetBackViews call.
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());

                        CcbLogger.info("ocr", mUploadIDcardModel.toString());
                        // FULL_PROCESS moves on to live face capture. OCR_ONLY unwinds to the
                        // tagged front screen and hands the recognized front and back data to the
                        // helper as the result, with no server check.
                        if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                            getUserFace();
                        } else if ("OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                            Bundle bundle = new Bundle();
                            // The bundle is empty; it only signals the unwind. Activities above
                            // the tagged screen, including this one, are meant to receive it in
                            // onResult and finish.
                            CcbActivityManager.getInstance().backToTag(mContext.getResources().getString(R.string.open_sign_contract), bundle);
                            SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                            signContractSJPX03Model.setCrdt_No(mUploadIDcardModel.getIDCardID());
                            signContractSJPX03Model.setCst_Nm(mUploadIDcardModel.getIDCardName());
                            signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                            signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                            signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                            signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                            signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                            signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                            signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        // SJPX00 uploads the saved JPEG file together with the card number, the current date
        // formatted yyyyMMdd and the branch id.
        EbsSJPX00Request ebsSJPX00Request = new EbsSJPX00Request();
        ebsSJPX00Request.File_Nm = file;
        // On the front screen the number comes from the edit field, because the confirm step has
        // not copied it yet. On the back screen the number comes from the model received through
        // the intent.
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equalsIgnoreCase(uploadType)) {
            ebsSJPX00Request.cardId = upload_IDcard_number.getMiddleEditText();
        } else if (OCR_TYPE_CODE_IDCARD_SIDE_BACK.equalsIgnoreCase(uploadType)) {
            ebsSJPX00Request.cardId = UserIDCardNum;
        }
        ebsSJPX00Request.File_Date = getSystemTime("yyyyMMdd");
        ebsSJPX00Request.BRANCHID = mBranchId;
        ebsSJPX00Request.send(new RunUiThreadResultListener<EbsSJPX00Response>(mContext) {
            @Override
            public void onResult(EbsSJPX00Response response, Exception e) {
                CcbLogger.info(TAG, "UploadData:SJPX00,success;" + mUploadType);

                switch (uploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK: {
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());

                        CcbLogger.info("ocr", mUploadIDcardModel.toString());
                        sendSJPX01();
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            protected void showErrDialog(final Context mContext, String errorCode, String errorMsg) {
                // When the error code is exactly the transaction code followed by a dot, it is
                // extended and the message is replaced. For example, TXCODE "T1" turns error code
                // "T1." into "T1.MCLWa00108001" with the busy-server message; any other code is
                // passed through unchanged.
                if ((ebsSJPX00Request.TXCODE + ".").equals(errorCode)) {
                    errorCode += "MCLWa00108001";
                    errorMsg = "服务器忙，请稍后再试。";
                }
                super.showErrDialog(mContext, errorCode, errorMsg);
            }
        });
    }

    /**
     * 发送SJPX01
     */
    private void sendSJPX01() {
        EbsSJPX01Request ebsSJPX01Request = new EbsSJPX01Request();
        ebsSJPX01Request.Cst_Nm = UserName;
        ebsSJPX01Request.Crdt_No = UserIDCardNum;
        ebsSJPX01Request.Crdt_TpCd = mCardType;
        ebsSJPX01Request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        ebsSJPX01Request.Gnd_Cd = mUploadIDcardModel.getIDCardSex();
        ebsSJPX01Request.Ethnct_Cd = mUploadIDcardModel.getIDCardNation();
        ebsSJPX01Request.Brth_Dt = mUploadIDcardModel.getIDCardBirthday();
        ebsSJPX01Request.AvlDt_Dt = mUploadIDcardModel.getIDCardValidBegin();
        ebsSJPX01Request.AvlDt_EdDt = mUploadIDcardModel.getIDCardValidEnd();
        ebsSJPX01Request.Inst_Chn_FullNm = mUploadIDcardModel.getIDCardAuthority();
        ebsSJPX01Request.Dtl_Adr = mUploadIDcardModel.getIDCardAddress();
        ebsSJPX01Request.Cst_ID = UserP6ID;
        ebsSJPX01Request.CHNL_CUST_NO = UserID;
        ebsSJPX01Request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        ebsSJPX01Request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        ebsSJPX01Request.BRANCHID = mBranchId;
        ebsSJPX01Request.USERID = UserID;

        ebsSJPX01Request.send(new UiResultListener<EbsSJPX01Response>() {
            @Override
            protected void onSuccess(EbsSJPX01Response response) {
                CcbLogger.info(TAG, "UploadData:SJPX01,success;");
                sendZXQYFaceModelVerify(response.PLAT_FLOW_NO, 1, null);
            }
        });
    }

    /**
     * 发送ZXQYFaceModel
     *
     * @param PLAT_FLOW_NO
     * @param count        发送次数
     * @param faceBytes
     */
    private void sendZXQYFaceModelVerify(final String PLAT_FLOW_NO, final int count, byte[] faceBytes) {

        ZXQYFaceModelVerifyRequest zxqyFaceModelVerifyRequest = new ZXQYFaceModelVerifyRequest();
        // Timestamp with seconds precision (yyyyMMddHHmmss), distinct from the date-only value
        // used by SJPX00.
        zxqyFaceModelVerifyRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        zxqyFaceModelVerifyRequest.Cst_Nm = UserName;
        zxqyFaceModelVerifyRequest.Crdt_TpCd = mCardType;
        zxqyFaceModelVerifyRequest.Crdt_No = UserIDCardNum;
        zxqyFaceModelVerifyRequest.Cst_ID = UserP6ID;
        zxqyFaceModelVerifyRequest.CHNL_CUST_NO = UserID;
        zxqyFaceModelVerifyRequest.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        zxqyFaceModelVerifyRequest.PLAT_FLOW_NO = PLAT_FLOW_NO;
        if (1 == count) {
            String avatarImage = getAvatarImage();
            // No avatar file means no request is sent. The user is sent back to re-upload the
            // portrait side, which is the only place the avatar crop is saved.
            if (avatarImage == null) {
                CcbDialogUtils.showError("身份证头像读取失败，请重新上传身份证人像面");
                return;
            }
            zxqyFaceModelVerifyRequest.base64_Ecrp_Txn_Inf = avatarImage;
        } else {
            zxqyFaceModelVerifyRequest.base64_Ecrp_Txn_Inf = Base64.Encode(faceBytes);
        }
        zxqyFaceModelVerifyRequest.send(new RunUiThreadResultListener<ZXQYFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(ZXQYFaceModelVerifyResponse response, Exception e) {
                // Per this code, StrUsInd_1 equal to "0" is a pass; any other value, including
                // null, counts as a failure with a count-specific message.
                if ("0".equals(((ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean) response.getSubJsonBean()).StrUsInd_1)) {
                    CcbLogger.info(TAG, "UploadData: ZXQYFaceModel,success;count = " + count);

                    if (1 == count) {
                        getUserFace(PLAT_FLOW_NO);
                    } else {
                        signContractSJPX03Model = new SignContractSJPX03Model();
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                    }
                } else {
                    if (1 == count) {
                        showErrDialog(mContext, "MCLWa00108004", "您的身份核查不通过，请到柜面签约。");
                    } else {
                        showErrDialog(mContext, "MCLWa13012000", "您的脸部信息不匹配。");
                    }
                }
            }
        });

    }

    /**
     * 请求获取用户人脸
     */
    private void getUserFace() {
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult successInfo) {
                sendIdentityVerify(successInfo.getFaceInfoImgByte(), successInfo.getHMac());
            }


            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return CcbUploadIDcardHelper.INSTANCE.faceActionParamBean;
            }
        });
    }

    /**
     * 报文比对
     * @param faceBytes    人脸照片
     * @param hmac  加密因子
     */
    private void sendIdentityVerify(final byte[] faceBytes, final String hmac) {
        MbsLogManager.logI("sendIdentityVerify");
        final SPCommFaceModelVerifyRequest request = new SPCommFaceModelVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };

        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Comm_Auth_Fields = CcbUploadIDcardHelper.INSTANCE.getComm_Auth_Fields();
        request.Hmac_Val = hmac;
        request.Stm_Chnl_ID = CcbUploadIDcardHelper.INSTANCE.getStm_Chnl_ID();
        request.Stm_Chnl_Txn_CD = CcbUploadIDcardHelper.INSTANCE.getStm_Chnl_Txn_CD();
        request.Cst_Nm = UserName;
        // Card type code and branch id are fixed literals here. SJPX01 and ZXQY use mCardType and
        // mBranchId instead.
        request.CrdTp_Cd = "1010";
        request.Crdt_No = UserIDCardNum;
        request.Br_ID = "510000000";
        request.Rmrk_1_Rcrd_Cntnt = CcbUploadIDcardHelper.INSTANCE.getRmrk_1_Rcrd_Cntnt();
        request.base64_Ecrp_Txn_Inf = Base64.Encode(faceBytes);
        request.send(new RunUiThreadResultListener<SPCommFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(SPCommFaceModelVerifyResponse response, Exception e) {
                SPCommFaceModelVerifyResponse.SubBean bean = (SPCommFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: SPCommFaceModelVerifyResponse,success");
                Bundle bundle = new Bundle();
                // The result model carries the comparison outputs from the response plus the exact
                // Base64 image that was sent, so the caller receives the same image the server
                // compared.
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setEnc_Rslt_Info(bean.Enc_Rslt_Info);
                signContractSJPX03Model.setCmp_Rslt_Ind(bean.Cmp_Rslt_Ind);
                signContractSJPX03Model.setSmlr_Dgr_Cmnt(bean.Smlr_Dgr_Cmnt);
                signContractSJPX03Model.setComm_Auth_Fields(bean.Comm_Auth_Fields);
                signContractSJPX03Model.setSYS_EVT_TRACE_ID(bean.SYS_EVT_TRACE_ID);
                signContractSJPX03Model.setBase64_Ecrp_Txn_Inf(request.base64_Ecrp_Txn_Inf);
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                if (!TextUtils.isEmpty(bean.Comm_Auth_Fields) && bean.Comm_Auth_Fields.equals(request.Comm_Auth_Fields)) {
                    // This screen is finished before the helper is told the result.
                    finish(bundle);
                    CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                } else {
                    showErrDialog(mContext, "", "报文比对失败");
                }
            }
        });

    }

    /**
     * 获取头像
     *
     * @return
     */
    private String getAvatarImage() {
        // The whole file is read in 1024-byte chunks and returned as Base64. On
        // FileNotFoundException or IOException buffer stays null, and null is returned.
        byte[] buffer = null;
        try {
            // The path concatenates the cache directory with the stored name. If IDcard_avatar is
            // null, the name becomes the text "null", opening throws FileNotFoundException, and
            // the method returns null.
            File file = new File(IMAGE_STOR_PATH + '/'+ IDcard_avatar);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (buffer == null) {
            return null;
        }
        return Base64.Encode(buffer);
    }

    /**
     * 获取正面图片
     *
     * @return
     */
    private String getIDCardFrontImage() {
        byte[] buffer = null;
        try {
            File file = new File(IMAGE_STOR_PATH + '/' + mUploadIDcardModel.getIDCardPicture());
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Base64.Encode(buffer);
    }

    /***
     * 获取反面图片
     *
     * @return
     */
    private String getIDCardBackImage() {
        byte[] buffer = null;
        try {
            File file = new File(IMAGE_STOR_PATH + '/' + mUploadIDcardModel.getIDCardBackPicture());
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(buffer);
    }

    /***
     *
     * 正面页数据识别完成后前往下一步
     *
     */
    private void goNextUpload() {
        mUploadIDcardModel = new UploadIDcardModel();
        mUploadIDcardModel.setIDCardID(upload_IDcard_number.getMiddleEditText());
        mUploadIDcardModel.setIDCardName(upload_IDcard_name.getMiddleEditText());
        mUploadIDcardModel.setIDCardSex(upload_IDcard_sex.getMiddleEditText());
        mUploadIDcardModel.setIDCardBirthday(upload_IDcard_birthday.getTextViewContent());
        mUploadIDcardModel.setIDCardAddress(upload_IDcard_address.getMiddleEditText());
        mUploadIDcardModel.setIDCardNation(upload_IDcard_nation.getMiddleEditText());
        mUploadIDcardModel.setIDCardPicture(IDcard_front.getName());
        mUploadIDcardModel.setUserId(UserID);
        mUploadIDcardModel.setUserP6Id(UserP6ID);
        mUploadIDcardModel.setIDCardAvatar(IDcard_avatar);
        mUploadIDcardModel.setBranchId(mBranchId);
        mUploadIDcardModel.setIDcardType(mCardType);
        startUploadIDcardActToNext(mUploadIDcardModel);
    }

    /**
     * 重置身份证反面界面
     */
    private void resetBackViews(OcrIDCardSideBackEntity ocrResult) {
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(ocrResult.getIDCardBackPicture()));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        rly_upload_IDcard_data_back.setVisibility(View.GONE);

        upload_IDcard_office.setMiddleEditTextStr(ocrResult.getIDCardAuthority());
        String[] date = ocrResult.getIDCardValid().split("-");
        upload_IDcard_begin_time.setMiddleEditTextStr(date[0]);
        // Restricts the begin and end date fields to numeric input so the user can only correct
        // the digits.
        upload_IDcard_begin_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        upload_IDcard_end_time.setMiddleEditTextStr(date[1]);
        upload_IDcard_end_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        // If the JPEG write fails, the error is only logged, and IDcard_back still points at the
        // new path.
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(ocrResult.getIDCardBackPicture(), IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * Camera or gallery version for the back side. It shows and saves the picture, but fills no
     * fields, so the authority and dates stay as typed.
     */
    private void resetBackViews(Bitmap bitmap) {
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(bitmap));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        rly_upload_IDcard_data_back.setVisibility(View.GONE);
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            saveBitmapToJPG(bitmap, IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /***
     * 重置身份证正面的View
     *
     * @param bitmap
     *
     */
    private void resetFrontViews(Bitmap bitmap) {

        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(bitmap));
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        IDcard_front = new File(getFileName(UserIDCardNum, front));
        try {
            saveBitmapToJPG(bitmap, IDcard_front);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard front pic error");
            e.printStackTrace();
        }
    }

    /***
     * 重置身份证正面的View
     *
     * @param ocrResult
     *
     */
    private void resetFrontViews(OcrIDCardSideFrontEntity ocrResult) {
        MbsLogManager.logD(ocrResult.toString());
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                    || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                UserIDCardNum = ocrResult.getIDCardID();
                UserName = ocrResult.getIDCardName();
            }
        }
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(ocrResult.getIDCardPicture()));
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                && ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())
                    || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()))) {
            upload_IDcard_name.setMiddleEditTextStr(ocrResult.getIDCardName());
        } else {
            upload_IDcard_name.setMiddleEditTextStr(UserName);
        }
        upload_IDcard_sex.setMiddleEditTextStr(ocrResult.getIDCardSex());
        upload_IDcard_nation.setMiddleEditTextStr(ocrResult.getIDCardNation());
        upload_IDcard_birthday.setMiddleTextViewStr(ocrResult.getIDCardBirthday());
        upload_IDcard_address.setMiddleEditTextStr(ocrResult.getIDCardAddress());
        upload_IDcard_number.setMiddleEditTextStr(UserIDCardNum);

        btng_upload_IDcard.setVisibility(View.VISIBLE);
        IDcard_front = new File(getFileName(UserIDCardNum, front));
        File avatarFile = new File(getFileName(UserIDCardNum, avatar));
        try {
            saveBitmapToJPG(ocrResult.getIDCardPicture(), IDcard_front);
            // If saving the front photo throws, the avatar write is skipped. IDcard_avatar is
            // still set below to a name whose file may not exist, which later makes getAvatarImage
            // return null.
            saveBitmapToJPG(ocrResult.getIDCardAvatar(), avatarFile);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard front pic error");
            e.printStackTrace();
        }
        IDcard_avatar = avatarFile.getName();
    }

    /**
     * 将Bitmap图片保存成JPEG格式文件
     *
     * @param bmp
     *
     */
    private void saveBitmapToJPG(Bitmap bmp, File file) throws IOException {
        if (bmp == null) return;
        Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);
        OutputStream stream = new FileOutputStream(file);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    private String getSystemTime(String format) {
        SimpleDateFormat far = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        String systemTime = far.format(date);
        return systemTime;
    }

    /**
     * Builds the full cache path as timestamp, card number and side suffix joined by underscores.
     * For example, number "N1" and suffix "ZM" give "<cache>/<stamp>_N1_ZM.jpg"; a null number
     * puts the text "null" into the name.
     */
    private String getFileName(String IDcardID, String type) {
        return IMAGE_STOR_PATH + "/" + getSystemTime("yyyyMMddHHmmSS") + "_" + IDcardID + "_" + type + ".jpg";
    }

    /**
     * Deletes the plain files in the cache directory whose names contain ".jpg", which includes
     * the photos written by getFileName. It returns quietly if the directory is missing.
     */
    private void clearImageCache() {
        File dir = new File(IMAGE_STOR_PATH);
        if (!dir.exists() || !dir.isDirectory()) return;
        for (File file : dir.listFiles()) {
            if (file.isFile() && file.getName().contains(".jpg")) {
                file.delete();
            }
        }
    }


    @Override
    public void onResult(Object result) {
        if (result instanceof Bundle) {
            finish();
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (CcbUtils.hasAppPermission(Manifest.permission.CAMERA)) {
            CcbCropHelper.getInstance().startCropFromCamera(mContext, new ICcbCropListener() {
                @Override
                public void onCropComplete(Bitmap bitmap) {
                    switch (mUploadType) {
                        case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                            resetFrontViews(bitmap);
                            break;
                        case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                            resetBackViews(bitmap);
                            break;
                    }
                }

                @Override
                public void onFailed(int i, int i1, String s) {

                }
            });
        } else {
            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permissions) {
                    CcbCropHelper.getInstance().startCropFromCamera(mContext, new ICcbCropListener() {
                        @Override
                        public void onCropComplete(Bitmap bitmap) {
                            switch (mUploadType) {
                                case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                                    resetFrontViews(bitmap);
                                    break;
                                case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                                    resetBackViews(bitmap);
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(int i, int i1, String s) {

                        }
                    });
                }

                @Override
                public void onPermissionRequestFailed(String... permissions) {
                    // On denial, the permission-denied dialog is shown, and cancelling it only
                    // shows a toast. No photo is taken.
                    CcbPermissionDialogUtil.getInstance()
                            .showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                @Override
                                public void onCancelClick() {
                                    Toast.makeText(mContext, "用户取消权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Gallery version of takePhoto. It needs no permission check here and routes the cropped
     * bitmap by side in the same way.
     */
    public void pickPhotoFromGallery() {
        CcbCropHelper.getInstance().startCropFromGallery(mContext, new ICcbCropListener() {
            @Override
            public void onCropComplete(Bitmap bitmap) {
                switch (mUploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        resetFrontViews(bitmap);
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        resetBackViews(bitmap);
                        break;
                }
            }

            @Override
            public void onFailed(int i, int i1, String s) {

            }
        });
    }


    /**
     * Position 0 of the bottom selector is the camera and position 1 is the gallery. The selector
     * is dismissed after either choice.
     */
    private void initUserPhoto() {
        ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add("拍照");
        menuItems.add("从相册选择");
        mHeaderImageBottomSelector = new CcbBottomSelector((Activity) mContext, "", menuItems);
        mHeaderImageBottomSelector.setCanNotEnablePositions(0,1,2);
        mHeaderImageBottomSelector.setOnSelectorItemListener(new CcbPopWindowCardsSelector.IOnSelectorItemListener() {
            @Override
            public void SelectorItem(AdapterView<?> parent, View view, int type, long id) {
                switch (type) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickPhotoFromGallery();
                        break;
                }
                mHeaderImageBottomSelector.dismiss();
            }
        });
    }

    /**
     * Overload that sendZXQYFaceModelVerify calls with the flow number after the first check
     * passes.
     */
    private void getUserFace(String PLAT_FLOW_NO) {
    }

}
