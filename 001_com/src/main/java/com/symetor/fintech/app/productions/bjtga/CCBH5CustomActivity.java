/*
 * WebView activity built on CCBBaseWebViewActivity that keeps the base behaviour and only restyles
 * the error page the base class supplies. It takes the base layout, finds its logo, labels and
 * buttons by id, changes their text, colours and positions, and adds one extra text view.
 */
package com.symetor.fintech.app.productions.bjtga;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetra.ui.activity.CCBBaseWebViewActivity;

public class CCBH5CustomActivity  extends CCBBaseWebViewActivity {

    private static final String TAG = "CCBH5CustomActivity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 执行其他自定义操作，比如修改状态栏的颜色
     */
    private void executeOtherAction() {
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.holo_red_light));

        }
    }

    /**
     * 异常页面自定义布局
     */
    @Override
    public RelativeLayout getErrorPageLayout() {
        // The base layout is modified in place and returned, so it must already contain the views
        // looked up by these ids.
        RelativeLayout relativeLayout = super.getErrorPageLayout();
        ImageView iv_logo = relativeLayout.findViewById(R.id.cobp_error_page_iv_logo);
        TextView tv_mainLable = relativeLayout.findViewById(R.id.cobp_error_page_tv_mainLable);
        TextView tv_subLabel = relativeLayout.findViewById(R.id.cobp_error_page_tv_subLable);
        Button btn_refresh = relativeLayout.findViewById(R.id.cobp_error_page_btn_refresh);
        Button btn_close = relativeLayout.findViewById(R.id.cobp_error_page_btn_cls);

        iv_logo.setImageResource(R.drawable.ic_launcher_background);
        btn_close.setText("结束");
        btn_refresh.setText("重载");
        btn_close.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

        // Building new params from getLayoutParams keeps only the width and height and drops the
        // base layout's rules and margins, so centering is added back explicitly. Margins here are
        // in pixels.
        RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams(btn_close.getLayoutParams());
        btnCloseParams.setMargins(0, 1140, 0, 20);
        btnCloseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn_close.setLayoutParams(btnCloseParams);

        // The logo gets no rule, so it sits at the layout's top-left, offset by these margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iv_logo.getLayoutParams());
        layoutParams.setMargins(500, 900, 0, 20);// 这里的数值需要自行调整，此处只为示例
        iv_logo.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(tv_mainLable.getLayoutParams());
        layoutParams2.setMargins(0, 40, 0, 20);// 这里的数值需要自行调整，此处只为示例
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_mainLable.setLayoutParams(layoutParams2);


        //动态添加自定义View。此处只是一个示例
        final TextView textView = new TextView(this);
        textView.setTextSize(20);
        textView.setText("自定义view");

        // The view is added before its params are read: addView gives it default wrap-content
        // params, and without them getLayoutParams would return null for the copy below.
        relativeLayout.addView(textView);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(textView.getLayoutParams());
        layoutParams3.setMargins(500, 140, 0, 20);// 这里的数值需要自行调整，此处只为示例
        textView.setLayoutParams(layoutParams3);
        return relativeLayout;
    }
}
