/*
 * Shows a slider-puzzle check in a dialog and exchanges it with the server. On create it loads a
 * challenge from gsp/uc00035, gives the decoded background and piece images and the vertical
 * offset to DragVerificationView, and enables the slider. When the user releases the slider, the
 * view's drag listener calls checkCaptcha, which posts the capcode, the horizontal position and
 * the recorded touch trace to gsp/uc00036. Success plays the view's ok state, closes the dialog
 * after 500 ms and passes the server's code and token to OnResultsListener; failure plays fail and
 * loads a new challenge. Both requests reuse the single request bean held by gaRequestConstructor.
 */
package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.fintech.app.commons.ga.http.bean.request.GARequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.productions.bjtga.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlockVerificationDialog extends Dialog {
    private TextView block_tv_tips;
    private DragVerificationView dragView;
    private ImageView tvDelete, tvRefresh;
    private Activity mContext;
    /**
     * Bound to the thread that builds the dialog; it schedules the 500 ms tip hiding and the
     * delayed dismiss.
     */
    private Handler handler = new Handler();
    private String baseImageBase64;
    private String slideImageBase64;
    private String yHeight;
    /**
     * capcode from the latest loaded challenge; checkCaptcha sends it back with the answer, and
     * each successful load replaces it.
     */
    private String token;
    private OnResultsListener mOnResultsListener;
    private final GARequestConstructor gaRequestConstructor;

    public BlockVerificationDialog(@NonNull Activity context, GARequestConstructor gaRequestConstructor) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.gaRequestConstructor = gaRequestConstructor;
        setContentView(R.layout.dialog_block_puzzle);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps cannot close the puzzle in the middle of a drag.
        setCanceledOnTouchOutside(false);
    }

    public BlockVerificationDialog(@NonNull Activity context) {
        // Falls back to a request constructor built on the base address from Hosts.
        this(context, new GARequestConstructor.Builder(Hosts.getInstance().getBaseIp()).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because the load callbacks write into dragView.
        loadCaptcha();
        tvDelete.setOnClickListener(view -> dismissDialog());
        tvRefresh.setOnClickListener(view -> loadCaptcha());
    }

    private void initView() {
        tvDelete = findViewById(R.id.verification_close);
        tvRefresh = findViewById(R.id.verification_refresh);
        dragView = findViewById(R.id.verification_body);
        block_tv_tips = findViewById(R.id.block_tv_tips);
        Bitmap bm = ImageUtil.getBitmap(getContext(), R.mipmap.icon_huakuai_bg_default);
        // Until the server answers, one placeholder image fills both the cover and the block at
        // offset 0, and the slider stays disabled.
        dragView.setUp(bm, bm, 0);
        dragView.setSBUnMove(false);
        // A non-empty message from PopWindowUtil shows in block_tv_tips for 500 ms and is then
        // hidden again.
        PopWindowUtil.getInstance().toFinsh(s -> {
            if (!TextUtils.isEmpty(s)) {
                block_tv_tips.setVisibility(View.VISIBLE);
                block_tv_tips.setText(s);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        block_tv_tips.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
    }

    private void loadCaptcha() {
        // These values are written into the shared request bean, so they stay set for
        // checkCaptcha's later request as well.
        gaRequestConstructor.getRequestBean().getTxnCommCom().setTxnIttChnlCgyCode("AC02C101");
        gaRequestConstructor.getRequestBean().getTxnCommCom().setAppVersion("10505");
        RetrofitUtils.getServerApi().getAsync(gaRequestConstructor.getUri() + "gsp/uc00035", gaRequestConstructor.getHeaders(), RequestBodyHelper.getRequestBody(gaRequestConstructor))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerificationRequestBody>(mContext, false) {
                    @Override
                    public void onSuccess(VerificationRequestBody data) {
                        baseImageBase64 = data.backImage;
                        slideImageBase64 = data.slidingImage;
                        token = data.capcode;
                        yHeight = data.yHeight;
                        // yHeight stays 0 when the string is null or not a number: "12.5" gives
                        // 12.5f, while "abc" leaves 0.
                        float yHeight_float = 0;
                        try {
                            yHeight_float = Float.parseFloat(yHeight);
                        } catch (Exception ignore) {
                        }
                        dragView.setUp(ImageUtil.base64ToBitmap(baseImageBase64), ImageUtil.base64ToBitmap(slideImageBase64), yHeight_float);
                        dragView.setSBUnMove(true);
                        // The drag listener is set only after a successful load, so releases
                        // before the first challenge post nothing; later loads replace the same
                        // listener.
                        initEvent();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // After a failed load the slider stays disabled, and the refresh icon is
                        // the way to retry.
                        dragView.setSBUnMove(false);
                    }
                });
    }

    public List<String> transferEventsToString(List<TraceTouchEvent> events) {
        // Null and empty input both produce a new empty list; otherwise there is one toTraceString
        // entry per event, in recorded order.
        if (events != null && !events.isEmpty()) {
            List<String> res = new ArrayList<>(events.size());
            for (TraceTouchEvent e : events) {
                res.add(e.toTraceString());
            }
            return res;
        }
        return new ArrayList<>();
    }

    private void checkCaptcha(double xpos, List<TraceTouchEvent> events) {
        gaRequestConstructor.getRequestBean().getTxnCommCom().setTxnIttChnlCgyCode("AC02C101");
        // xpos + "" uses Java's default double format, so 125.0 is sent as "125.0". The trace is
        // converted here, before the request leaves, so a later ACTION_DOWN clearing the view's
        // list does not change what is sent.
        RetrofitUtils.getServerApi().checkAsync(gaRequestConstructor.getUri() + "gsp/uc00036", gaRequestConstructor.getHeaders(), RequestBodyHelper.getCheckRequestBody(gaRequestConstructor, token, xpos + "", transferEventsToString(events)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerificationCheckBody>(mContext, false) {
                    @Override
                    public void onSuccess(VerificationCheckBody data) {
                        dragView.ok();
                        // The ok state shows while the dismissal waits 500 ms, but the listener
                        // below is notified at once, before the dialog closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                            }
                        }, 500);
                        if (mOnResultsListener != null) {
                            // The second argument receives the server's token.
                            mOnResultsListener.onResultsClick(data.code, data.token);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        dragView.fail();
                        // A failed check fetches a fresh challenge, which replaces the images, the
                        // token and the offset.
                        loadCaptcha();
                    }
                });
    }

    private void initEvent() {
        dragView.setDragListenner(new DragVerificationView.DragListenner() {
            @Override
            public void onDrag(double x, List<TraceTouchEvent> events) {
                checkCaptcha(x, events);
            }
        });
    }

    public void dismissDialog() {
        // Dismisses only when the dialog is showing and ActivityUtils reports the owning activity
        // alive, so the delayed call does nothing after either ends.
        if (isShowing() && ActivityUtils.isActivityAlive(mContext)) {
            dismiss();
        }
    }

    public void setOnResultsListener(OnResultsListener onResultsListener) {
        this.mOnResultsListener = onResultsListener;
    }

    //---------- 结果回调接口 ----------
    public interface OnResultsListener {
        void onResultsClick(String returnCode, String msg);
    }
}
