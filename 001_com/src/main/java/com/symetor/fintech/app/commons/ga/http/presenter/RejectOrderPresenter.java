/*
 * Submits a refusal for orders and uploads order attachment images through a two-step chain before
 * the view is told the result. uploadAccessories posts the files under request code 1001. Its
 * reply is registered as a file record under code 1002. Each registered id is appended to the
 * shared ids field, which is then re-entered through onHttpSuccess with code 0. Success and
 * failure of that chain reach the view through MyHandler messages, while submit reports straight
 * through onHandleSuccess.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspGld13001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspGld13001ResponseBean4;
import com.symetor.fintech.app.commons.ga.http.bean.response.ImageServiceUploadImageResponseBean1;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.ga.http.helper.GspGldApiHelper;
import com.symetor.fintech.app.commons.ga.http.helper.HomeApiHelper;
import com.symetor.fintech.app.commons.ga.http.helper.ImageServiceUploadImageApiHelper1;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IRejectOrderView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 转换订单状态的Presenter
 */
public class RejectOrderPresenter extends GAHttpPresenter<IRejectOrderView> {
    /**
     * Request codes in the 4096 range. Of these, the shown code sends only SUBMIT; the upload
     * chain uses the literal codes 1001, 1002, 0 and 1 instead.
     */
    public static final int DELETE_PICTURE = 4096 + 1;
    public static final int SUBMIT= 4096 + 2;
    public static final int UPLOAD_PICTURE= 4096 + 3;
    public static final int UPLOAD_ORDER_ACCESSORY= 4096 + 4;

    /**
     * Message.what values that MyHandler.handleMessage switches on to pick the failure or success
     * callback.
     */
    private static final int MSG_FAIL = 100;
    private static final int MSG_SUCCESS = 200;
    /**
     * Created only when a view is present, so the handler paths are reached only under the same
     * mView != null guard.
     */
    private MyHandler myHandler;
    /**
     * Comma-joined ids of registered images, appended to on each 1002 reply and kept for the life
     * of the presenter. For example, ids "a" then "b" give "a,b".
     */
    private String ids;
    public RejectOrderPresenter(IRejectOrderView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
            myHandler = new MyHandler(mView);
        }
    }

    /**
     * Sends the refusal with the fixed action "REFUSE" and code SUBMIT, so the reply lands in the
     * SUBMIT case below.
     */
    public void submit(String ids, String happenDiv, String happenId, String remark, String rjctCd) {
        HomeApiHelper.getInstance().rejectAcceptOrder(ids, happenDiv, happenId, remark, rjctCd, "REFUSE", SUBMIT, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Every case depends on mView, including the internal re-entry with code 0; with no view,
        // replies are dropped.
        if (mView != null) {
            switch (requestCode) {
                case SUBMIT:
                    mView.onHandleSuccess();
                    break;
                // The no-argument Handler constructor binds MyHandler to the looper of the thread
                // that built the presenter, so the view callback runs there.
                case 0:
                    // all accessory ids collected
                    if (result instanceof String) {
                        String ids = (String) result;
                        Message msg = Message.obtain();
                        msg.what = MSG_SUCCESS;
                        msg.obj = ids;
                        myHandler.sendMessage(msg);
                    }
                    break;
                // Reply to uploadAccessories; the result is cast without a type check, so a reply
                // of another type would throw here.
                case 1001:
                    // image uploaded, register it
                    ImageServiceUploadImageResponseBean1 bean = (ImageServiceUploadImageResponseBean1) result;
                    // The registration request uses fixed business, channel and user type values,
                    // an empty old name, and the object name returned by the upload.
                    GspGld13001RequestBean gspGld13001RequestBean = new GspGld13001RequestBean();
                    gspGld13001RequestBean.setBusinessId("45");
                    gspGld13001RequestBean.setChnlId("02");
                    gspGld13001RequestBean.setUserType("02");
                    gspGld13001RequestBean.setFileOldName("");
                    gspGld13001RequestBean.setFileName(bean.getObjNm());
                    gspGld13001RequestBean.setData(new GspGld13001RequestBean.Data());
                    // Code 1002 routes the registration reply to the next case.
                    GspGldApiHelper.getInstance().gspGld13001UploadImageResult(gspGld13001RequestBean, 1002, this);
                    break;
                // A null reply adds nothing. If ids is still empty afterwards, the chain ends as a
                // failure with code 1 rather than a success.
                case 1002:
                    GspGld13001ResponseBean4 data = (GspGld13001ResponseBean4) result;
                    if(data != null) {
                        if(StringUtil.isEmpty(this.ids, true)) {
                            this.ids = data.getId();
                        } else {
                            this.ids = this.ids + "," + data.getId();
                        }
                    }
                    if(StringUtil.isNotEmpty(this.ids, true)) {
                        onHttpSuccess(0, this.ids);
                    } else {
                        onHttpFailure(1, "图片上传失败");
                    }
                    break;
            }

        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Base failure handling and logging run for every code before the upload-chain check.
        super.onHttpFailure(requestCode, type);
        Log.e("e", type);
        if (mView != null) {
            // The internal code 1 and the upload chain codes 1001 and 1002 are sent to the view as
            // an accessory failure. Other failures just go to the base handling and the log.
            if (requestCode == 1 || requestCode == 1001 || requestCode == 1002) {
                Message msg = Message.obtain();
                msg.what = MSG_FAIL;
                msg.obj = type;
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Static, with a weak reference to the view, so queued messages do not keep the view alive;
     * each callback checks for a collected view.
     */
    private static class MyHandler extends Handler {
        private WeakReference<IRejectOrderView> viewRef;

        private MyHandler(IRejectOrderView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IRejectOrderView view = viewRef.get();
            switch (msg.what) {
                case MSG_FAIL:
                    failMsg(view, msg);
                    break;
                case MSG_SUCCESS:
                    handleMsg(view, msg);
                    break;
                default:
                    break;
            }
        }


        /**
         * 处理接口成功情况
         */
        private void handleMsg(IRejectOrderView view, Message msg) {
            String ids = (String) msg.obj;
            if (view != null) {
                view.onUploadAccessorySuccess(ids);
            }
        }

        /**
         * 处理接口失败情况
         *
         * @param msg message
         */
        private void failMsg(IRejectOrderView view, Message msg) {
            final String m = (String) msg.obj;
            if (view != null) {
                view.onUploadAccessoryFail(m);
            }
        }
    }


    /**
     * 上传订单附件
     */
    public void uploadAccessories(List<LocalMedia> medias) {
        // Only media with a non-empty compressed path are sent; others are skipped. An empty
        // result list still goes to the request builder.
        List<File> files = new ArrayList<>();
        for(LocalMedia media : medias) {
            if(StringUtil.isNotEmpty(media.getCompressPath(), true)) {
                File file = new File(media.getCompressPath());
                files.add(file);
            }
        }
        try{
            // ObjNm is taken from the current time once, for both the header and the part.
            String objNm = System.currentTimeMillis() + ".jpg";
            // The upload reply comes back under code 1001, and the 1001 case turns it into the
            // registration step.
            GARequestConstructor constructor =  new GARequestConstructor.Builder("/image-service/uploadImage")
                    .addHeader("ObjNm", objNm)
                    .addHeader("txn_itt_chnl_id", "1")
                    .addHeader("txn_itt_chnl_type", "2")
                    .addFileParts("file", files)
                    .addPart("bucketId", "GSP_PUBLIC")
                    .addPart("ObjNm", objNm)
                    .build();
            ImageServiceUploadImageApiHelper1.getInstance().postFile(constructor, 1001, this);
        }catch (Exception e){
            e.printStackTrace();
            onHttpFailure(1, "图片上传失败");
        }
    }
}
