/*
 * Uploads compressed images as attachments, registers each upload to obtain an id, and submits a
 * handled order. uploadAccessories posts the files under code 1001. Its success sends a
 * registration request under code 1002, whose id is appended to the comma-separated ids field and
 * then fed back into onHttpSuccess under code 0. Code 0 results, and failures under codes 1, 1001
 * or 1002, are posted to a Handler that holds the view only weakly, so those view callbacks run
 * from its message queue. submit follows a separate path under SUBMIT that calls onHandleSuccess
 * directly.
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
import com.symetor.fintech.app.commons.ga.http.viewinterface.IDoHandleOrderView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DoHandleOrderPresenter extends GAHttpPresenter<IDoHandleOrderView> {
    /**
     * SUBMIT is a request code. The two MSG constants are only the Handler message kinds and never
     * reach the network helpers.
     */
    private static final int SUBMIT = 0x1002;
    private static final int MSG_SUCCESS = 0x0c8;
    private static final int MSG_FAIL = 0x064;

    /**
     * Created only when a view exists. The success and failure paths that post messages also
     * require a view, so they never use a null handler.
     */
    private MyHandler myHandler = null;
    /**
     * Collects the ids of every registered upload during this presenter's life. For example, ids 7
     * and then 9 give "7,9". No method here clears it.
     */
    private String ids;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the presenter.
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the view alive. If the view has
         * been collected, the message is dropped.
         */
        private WeakReference<IDoHandleOrderView> wr = null;

        private MyHandler(IDoHandleOrderView view) {
            wr = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may already be gone, so both helpers check it for null before calling it.
            IDoHandleOrderView view = wr.get();
            switch (msg.what) {
                case MSG_SUCCESS:
                    handleMsg(view, msg);
                    break;
                case MSG_FAIL:
                    failMsg(view, msg);
                    break;

            }
        }

        private void handleMsg(IDoHandleOrderView view, Message msg) {
            String ids = (String) msg.obj;
            if (view != null) {
                view.onUploadAccessorySuccess(ids);
            }
        }

        private void failMsg(IDoHandleOrderView view, Message msg) {
            String failMessage = (String) msg.obj;
            if (view != null) {
                view.onUploadAccessoryFail(failMessage);
            }
        }
    }

    public DoHandleOrderPresenter(IDoHandleOrderView view) {
        super(view);
        if (mView != null) {
            mView.setPresenter(this);
            myHandler = new MyHandler(mView);
        }
    }

    public void submit(String taskId, String seqNo, String materialNo, String orderTransactList, String disposeOpinion) {
        HomeApiHelper.getInstance()
                .handleOrder(taskId, seqNo, materialNo, orderTransactList, disposeOpinion, "YBL", SUBMIT, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        if (mView != null) {
            switch (requestCode) {
                case 0:
                    // Code 0 is internal: it carries the joined ids from the 1002 branch and
                    // forwards them to the Handler.
                    if (result instanceof String) {
                        String ids = (String) result;
                        Message msg = Message.obtain();
                        msg.what = MSG_SUCCESS;
                        msg.obj = ids;
                        myHandler.sendMessage(msg);
                    }
                    break;
                case SUBMIT:
                    mView.onHandleSuccess();
                    break;
                case 1001:
                    // The object name returned by the upload becomes the file name in the
                    // registration request sent under 1002.
                    ImageServiceUploadImageResponseBean1 bean = (ImageServiceUploadImageResponseBean1) result;
                    GspGld13001RequestBean gspGld13001RequestBean = new GspGld13001RequestBean();
                    gspGld13001RequestBean.setBusinessId("45");
                    gspGld13001RequestBean.setChnlId("02");
                    gspGld13001RequestBean.setUserType("02");
                    gspGld13001RequestBean.setFileOldName("");
                    gspGld13001RequestBean.setFileName(bean.getObjNm());
                    gspGld13001RequestBean.setData(new GspGld13001RequestBean.Data());
                    GspGldApiHelper.getInstance().gspGld13001UploadImageResult(gspGld13001RequestBean, 1002, this);
                    break;
                case 1002:
                    GspGld13001ResponseBean4 data = (GspGld13001ResponseBean4) result;
                    if (data != null) {
                        // The first id starts the list, and each later id is appended after a
                        // comma.
                        if (StringUtil.isEmpty(ids, true)) {
                            ids = data.getId();
                        } else {
                            ids = ids + "," + data.getId();
                        }
                    }

                    // If this response has no data but earlier ids exist, the earlier ids are
                    // still reported as success. Only an empty list becomes a failure.
                    if (StringUtil.isNotEmpty(ids, true)) {
                        // Re-enters this method so the ids take the code 0 path through the
                        // Handler.
                        onHttpSuccess(0, ids);
                    } else {
                        // Code 1 is the internal failure code forwarded to the view.
                        onHttpFailure(1, "图片上传失败");
                    }
                    break;

            }
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Every failure is logged, including those not passed to the view.
        Log.e("e", type);
        // The internal code 1 and the upload chain codes 1001 and 1002 go to the view; other
        // failure codes are only logged here.
        if (mView != null && (requestCode == 1 || requestCode == 1001 || requestCode == 1002)) {
            Message msg = Message.obtain();
            msg.what = MSG_FAIL;
            msg.obj = type;
            myHandler.sendMessage(msg);
        }
    }


    public void uploadAccessories(List<LocalMedia> mLists) {
        List<File> files = new ArrayList<>();
        // Media without a compressed path are skipped. If all are skipped, the request is still
        // sent with an empty file list.
        for (LocalMedia localMedia : mLists) {
            if (StringUtil.isNotEmpty(localMedia.getCompressPath(), true)) {
                File file = new File(localMedia.getCompressPath());
                files.add(file);
            }
        }
        try {
            // All files go in one request under one timestamp, for both the header and the part.
            String objNm = System.currentTimeMillis() + ".jpg";
            ImageServiceUploadImageApiHelper1.getInstance().postFile(
                    new GARequestConstructor.Builder("/image-service/uploadImage")
                            .addHeader("ObjNm", objNm)
                            .addHeader("txn_itt_chnl_id", "1")
                            .addHeader("txn_itt_chnl_type", "2")
                            .addFileParts("file", files)
                            .addPart("bucketId", "GSP_PUBLIC")
                            .addPart("ObjNm", objNm)
                            .build(), 1001, this
            );
        } catch (Exception e) {
            // Failures building or sending the request are printed and reported to the view.
            e.printStackTrace();
            // Uses the same internal code 1 as the 1002 branch, so the view receives the failure
            // message through the Handler.
            onHttpFailure(1, "图片上传失败");

        }
    }
}
