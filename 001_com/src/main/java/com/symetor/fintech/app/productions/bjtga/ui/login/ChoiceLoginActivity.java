/*
 * Shows the screen where the user picks how to log in, after agreeing to the user agreement and
 * privacy policy. Taps on the personal or enterprise button are checked against the consent
 * checkbox; if unchecked, a consent dialog opens instead, otherwise LoginActivity starts with a
 * login page URL in its "url" extra. Both policy links, in the page and in the dialog, go through
 * toPolicyActivity to a web view. The activity listens on the EventBus from initView until
 * onDestroy, and any String event closes it.
 */
package com.symetor.fintech.app.productions.bjtga.ui.login;

import android.net.Uri;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.productions.bjtga.MyApplication;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.MainActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceLoginActivity extends GrounpBaseActivity {
    private Button pBtn;
    private Button lBtn;
    private TextView txt_user;
    private TextView txt_private;
    private TextView txt_whatever;
    private TextView tv_user;
    private TextView tv_private;
    /**
     * Consent checkbox; both login buttons proceed only while it is checked, and agreeing in the
     * dialog ticks it.
     */
    private CheckBox mCheckBox;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choice_login;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; registering the same subscriber twice makes
        // EventBus throw, so initView must run only once per instance.
        EventBus.getDefault().register(this);
        pBtn = (Button) findViewById(R.id.personage);
        lBtn = (Button) findViewById(R.id.legal_person);
        txt_user = (TextView) findViewById(R.id.tv_user);
        txt_private = (TextView) findViewById(R.id.tv_private);
        txt_whatever = (TextView) findViewById(R.id.casual_look);
        // setFlags replaces every paint flag with just the underline flag, which clears
        // anti-aliasing, so the next line sets it again.
        txt_whatever.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);     //下划线
        txt_whatever.getPaint().setAntiAlias(true);//抗锯齿
        mCheckBox = (CheckBox) findViewById(R.id.cb);
        pBtn.setOnClickListener(this);
        lBtn.setOnClickListener(this);
        txt_private.setOnClickListener(this);
        txt_user.setOnClickListener(this);
        txt_whatever.setOnClickListener(this);

        // This is the same view as txt_user (same id), so this listener replaces the one set to
        // this activity above, and taps reach toPolicyActivity rather than onClick; the same holds
        // for tv_private below.
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPolicyActivity(1);


            }
        });
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPolicyActivity(2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Only the two login buttons and the casual-look link reach a case here; the policy views
        // have their own listeners.
        switch (v.getId()) {

            case R.id.personage://个人登录
                // Unchecked consent shows the dialog and leaves this screen in place; nothing is
                // started.
                if (!mCheckBox.isChecked()) {
                    showProtocolHint();
                } else {
                    intent = new Intent(ChoiceLoginActivity.this, LoginActivity.class);
                    // The redirect_uri is built from BuildConfig.BASE_URL and passed through
                    // Uri.encode so its colon and slashes are percent-escaped and do not break the
                    // outer query string.
                    intent.putExtra("url", "https://bjt.beijing.gov.cn/renzheng/open/m/login/goUserLogin?client_id=CLIENT_ID_PLACEHOLDER&redirect_uri=" + Uri.encode(BuildConfig.BASE_URL + "/thatperson_wxlogin") + "&response_type=code&scope=user_info&state=");
                    Log.e("long", "跳转链接11：https://bjt.beijing.gov.cn/renzheng/open/m/login/goUserLogin?client_id=CLIENT_ID_PLACEHOLDER&redirect_uri=" + Uri.encode(BuildConfig.BASE_URL + "/thatperson_wxlogin") + "&response_type=code&scope=user_info&state=");
                    startActivity(intent);
                }
                break;
            case R.id.legal_person://企业登录
                if (!mCheckBox.isChecked()) {
                    showProtocolHint();
                } else {
                    intent = new Intent(ChoiceLoginActivity.this, LoginActivity.class);
                    // Enterprise login differs from personal login only in the URL; its
                    // redirect_uri is built from BuildConfig.BASE_IP instead of BASE_URL.
                    intent.putExtra("url", "https://yzt.beijing.gov.cn/testam/oauth2/authorize?service=bjzwService&response_type=code&client_id=CLIENT_ID_PLACEHOLDER&scope=cn+uid+idCardNumber+reserve3+extProperties+credenceClass&redirect_uri=" + Uri.encode(BuildConfig.BASE_IP + "/webs-h5/static/login.html"));
                    Log.e("long", "跳转链接11：https://yzt.beijing.gov.cn/testam/oauth2/authorize?service=bjzwService&response_type=code&client_id=CLIENT_ID_PLACEHOLDER&scope=cn+uid+idCardNumber+reserve3+extProperties+credenceClass&redirect_uri=" + Uri.encode(BuildConfig.BASE_IP + "/webs-h5/static/login.html"));
                    startActivity(intent);
                }
                break;
            case R.id.casual_look://随便看看
                // Browsing without login opens MainActivity and finishes this screen, so back does
                // not return here.
                startActivity(new Intent(ChoiceLoginActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the consent dialog from layout_protocol, with two clickable links inside
     * its text and agree and decline buttons.
     */
    private void showProtocolHint() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_protocol, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so back and outside taps do nothing; only the agree or decline text
        // closes it.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // Clears the default dialog background so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv = (TextView) view.findViewById(R.id.tv);
        TextView tvAgree = (TextView) view.findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only ticks the checkbox; the user must tap a login button again to
                // continue.
                mCheckBox.setChecked(true);
                alertDialog.dismiss();
            }
        });
        TextView tvNotAgree = (TextView) view.findViewById(R.id.tv_not_agree);
        tvNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        String agreementAndPolicyContent = getString(R.string.agreement_and_policy);
        SpannableString agreementAndPolicyString = new SpannableString(agreementAndPolicyContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0x33b698);
        ClickableSpan clickableSpanAgreement = new CustomiedClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toPolicyActivity(1);
            }
        };
        ClickableSpan clickableSpanPolicy = new CustomiedClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toPolicyActivity(2);
            }

        };
        // The ranges are fixed character offsets into the agreement_and_policy string, so editing
        // that text means updating them; setSpan throws if the string is shorter than 78
        // characters.
        agreementAndPolicyString.setSpan(foregroundColorSpan, 61, 69, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementAndPolicyString.setSpan(foregroundColorSpan, 70, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementAndPolicyString.setSpan(clickableSpanAgreement, 61, 69, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementAndPolicyString.setSpan(clickableSpanPolicy, 70, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(agreementAndPolicyString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());


        alertDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Sets the dialog to 80% of the display width, e.g. 1080 px gives 864 px; this is applied
        // after show() so the new width overrides the size the window gets when shown.
        lp.width = (int) (display.getWidth() * 0.8);//设置宽度
        alertDialog.getWindow().setAttributes(lp);


    }


    /**
     * Link span that draws its text in the brand green without an underline; its onClick does
     * nothing, so each use overrides it.
     */
    private class CustomiedClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#33B698"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {

        }
    }


    /**
     * Any flag other than 1 opens the privacy policy; the chosen URL goes to the web view in the
     * "url" extra, the same key the login pages use.
     */
    private void toPolicyActivity(int flag) {//1代表用户协议，2代表隐私政策
        String url;
        if (flag == 1) {
            url = MyApplication.URL_PERSONAGE_REGISTER;
        } else {
            url = MyApplication.URL_YINSI_REGISTER;
        }
        startActivity(new Intent(ChoiceLoginActivity.this, GrounpBaseWebViewActivity.class).putExtra("url", url));

    }

    @Override
    public void onBackPressed() {
        // When AppManager reports MainActivity is not in its stack, back opens it first so the app
        // does not close from this screen; otherwise back just finishes.
        if (!AppManager.getAppManager().currentActivityIsStack(MainActivity.class)) {
            startActivity(new Intent(ChoiceLoginActivity.this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; every String posted on the default EventBus finishes this
     * activity, whatever its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String close) {
        finish();
    }

}
