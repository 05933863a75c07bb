/*
 * Hosts the shared whiteboard page of a call in a WebView, with a label for the elapsed call time.
 * createView finds the views, wires the back button and configures the WebView through
 * initWebView. onWhiteBoardURL loads the page the call client supplies, onTimer refreshes the time
 * label from the session's start time, and the back button hides this fragment instead of removing
 * it, so the loaded page stays in place.
 */
package io.rong.imkit.fragment.widget;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallSession;

import io.rong.imkit.R;

import java.util.Locale;

/**
 * Cake白板
 */
public class CakeWhiteBoardFragment extends CakeControlBaseFragment {
    WebView whiteboardView;
    TextView timeView;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_whiteboard_layout;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        whiteboardView = (WebView) view.findViewById(R.id.call_whiteboard);
        timeView = (TextView) view.findViewById(R.id.voip_call_time);
        view.findViewById(R.id.cake_whiteboard_goback).setOnClickListener(whiteboardGoBackListener);
        initWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Enables JavaScript and a wide viewport with overview mode, so the page is scaled to the
     * screen width. It also sets the default text encoding and installs a client that keeps link
     * navigation inside this WebView and drops into software rendering until the page has loaded.
     */
    private void initWebView() {
        WebSettings webSettings = whiteboardView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        whiteboardView.getSettings().setJavaScriptEnabled(true);
        whiteboardView.getSettings().setDefaultTextEncodingName("gb2312");

        //加载时使用软件绘制
        whiteboardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        whiteboardView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new URL in the same view and returning true keeps navigation inside
                // the whiteboard instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完成后启用硬件加速
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //拒绝不受信任的安全证书
                handler.cancel();
            }
        });
    }

    //白板返回事件
    private View.OnClickListener whiteboardGoBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A nested fragment has to be hidden through its parent's child manager, otherwise
            // through its own manager. commitAllowingStateLoss lets the hide go through even after
            // the activity state is saved, at the cost of the hide being lost if that state is
            // restored.
            if (getParentFragment() != null)
                getParentFragment().getChildFragmentManager().beginTransaction().hide(CakeWhiteBoardFragment.this).commitAllowingStateLoss();
            else
                getFragmentManager().beginTransaction().hide(CakeWhiteBoardFragment.this).commitAllowingStateLoss();
        }
    };

    @Override
    public void onTimer() {
        super.onTimer();

        RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
        if (session == null) {
            return;
        }

        // Elapsed seconds are computed against System.nanoTime, so getStartTime must hold a
        // nanoTime reading; a value of 0 or less leaves the label unchanged.
        long beginTime = session.getStartTime();
        if (beginTime > 0 && timeView != null) {
            long timeLong = (System.nanoTime() - beginTime) / 1000000000L;
            // From one hour on the format is h:mm:ss, for example 3725 s gives "1:02:05"; below
            // that it is mm:ss, for example 125 s gives "02:05". A negative difference leaves the
            // text as it was.
            if (timeLong >= 3600L) {
                timeView.setText(String.format(Locale.US, "%d:%02d:%02d", timeLong / 3600L, timeLong % 3600L
                        / 60L, timeLong % 60L));
            } else if (timeLong >= 0) {
                timeView.setText(String.format(Locale.US, "%02d:%02d", timeLong % 3600L / 60L
                        , timeLong % 60L));
            }
        }
    }

    @Override
    public void onWhiteBoardURL(String url) {
        super.onWhiteBoardURL(url);
        // Each URL replaces the page currently shown, and it needs createView to have set
        // whiteboardView first.
        whiteboardView.loadUrl(url);
    }
}
