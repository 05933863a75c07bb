package com.symetor.framework.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbLogger;

/**
 * 框架 Activity 基类：页面标签、默认标题栏、按功能号启动页面.
 */
public class CcbActivity extends Activity {

    private static final String TAG = CcbActivity.class.getSimpleName();

    /** 启动功能页面的 Action，功能号放在 extra "funcId" 中 */
    public static final String ACTION_CCB_FUNCTION = "com.symetor.framework.action.FUNCTION";

    protected Activity mContext;

    private String pageTag;

    private LinearLayout titleBar;

    protected CcbTextView ccbTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CcbApplication.set(getApplication());
        CcbActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        CcbActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * 带结果关闭页面：bundle 作为 RESULT_OK 的结果数据.
     */
    public void finish(Bundle bundle) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 其他页面回退到本页面（{@link CcbActivityManager#backToTag}）时带回的结果，默认不处理.
     */
    public void onResult(Object result) {
    }

    /**
     * 换肤：重新应用标题栏颜色.
     */
    public void changeSkin() {
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.parseColor("#1A5BA7"));
        }
    }

    /**
     * 默认标题栏.
     *
     * @param title        标题
     * @param showHome     是否显示首页按钮（本框架无首页，忽略）
     * @param showBack     是否显示返回按钮
     * @param showMenu     是否显示右侧菜单（本框架无菜单，忽略）
     * @param showClose    是否显示关闭按钮
     * @param leftIconRes  左侧图标资源，-1 为默认
     * @param rightType    右侧按钮类型，-1 为无
     */
    protected void useDefaultTitle(String title, boolean showHome, boolean showBack, boolean showMenu,
                                   boolean showClose, int leftIconRes, int rightType) {
        ensureTitleBar();
        ccbTitleText.setText(title == null ? "" : title);
        View back = titleBar.getChildAt(0);
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        if (leftIconRes > 0) {
            back.setBackgroundResource(leftIconRes);
        }
        titleBar.getChildAt(2).setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
        changeSkin();
    }

    /**
     * 标题栏返回按钮.
     */
    protected void handleBack() {
        finish();
    }

    public CcbTextView getCcb_title_text() {
        ensureTitleBar();
        return ccbTitleText;
    }

    private void ensureTitleBar() {
        if (titleBar != null) {
            return;
        }
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = makeButton("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        ccbTitleText = new CcbTextView(this);
        ccbTitleText.setTextColor(Color.WHITE);
        ccbTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        ccbTitleText.setGravity(Gravity.CENTER);
        ccbTitleText.setSingleLine(true);
        TextView close = makeButton("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(back, new LinearLayout.LayoutParams(h * 2, h));
        titleBar.addView(ccbTitleText, new LinearLayout.LayoutParams(0, h, 1));
        titleBar.addView(close, new LinearLayout.LayoutParams(h * 2, h));

        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        FrameLayout body = new FrameLayout(this);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            body.addView(child);
        }
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView makeButton(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 按功能号启动页面.
     */
    public void startCcbActivity(String funcId) {
        startCcbActivity(funcId, (Bundle) null);
    }

    public void startCcbActivity(String funcId, String businessParam) {
        Bundle b = new Bundle();
        b.putString("businessParam", businessParam);
        startCcbActivity(funcId, b);
    }

    public void startCcbActivity(String funcId, Bundle bundle) {
        if (TextUtils.isEmpty(funcId)) {
            CcbLogger.warn(TAG, "功能号为空");
            return;
        }
        Intent intent = new Intent(ACTION_CCB_FUNCTION);
        intent.setPackage(getPackageName());
        intent.putExtra("funcId", funcId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            CcbLogger.warn(TAG, "未找到功能[" + funcId + "]对应的页面");
        }
    }
}
