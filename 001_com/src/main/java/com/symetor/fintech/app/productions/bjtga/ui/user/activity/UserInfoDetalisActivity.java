/*
 * Explains one category of collected personal data, chosen by the int extra "type", and links on
 * to a more detailed screen. initView reads the type, then initViews sets the toolbar title and
 * body text. It also wires the info_details button, whose handler switches on the same type to
 * pick the next screen. For the location type, part of the text is a tappable span that opens this
 * app's system settings page.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.topbar.CommonToolBar;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.activity.SearchActivity;

public class UserInfoDetalisActivity extends GABaseActivity implements View.OnClickListener {

    private CommonToolBar mCtb;
    private TextView mInfoTv;
    private Button mInfoDetails;
    /**
     * Codes shared with UserInfoActivity in the same package; the same values drive both switches
     * in initViews.
     */
    static final int TYPE_PERSONAL = 1;
    static final int TYPE_FEATURES = 2;
    static final int TYPE_DEVICE = 3;
    static final int TYPE_LOCATION = 4;
    static final int TYPE_SEARCH = 5;
    /**
     * Stays -1 when the extra is missing, which matches no case.
     */
    int type = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_userinfo_details;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        // Must run before initViews, because both switches there read type.
        type = getIntent().getIntExtra("type", -1);
        initViews();
    }

    private void initViews() {
        mCtb = (CommonToolBar) findViewById(R.id.ctb);
        mInfoTv = (TextView) findViewById(R.id.info_tv);
        mInfoDetails = (Button) findViewById(R.id.info_details);

        // An unmatched type leaves the title and text as laid out and the button visible, and
        // clicking it does nothing.
        switch (type) {
            case TYPE_PERSONAL:
                mCtb.setTitleText("身份信息");
                mInfoTv.setText("  当您首次使用APP时，依据法律及监管要求，APP会收集您的身份信息，以帮助您完成APP的注册及使用相关事项办理等基本服务");
                break;
            case TYPE_FEATURES:
                mCtb.setTitleText("生物特征信息");
                mInfoTv.setText("  为了更好地保障您个人信息安全，加强账户实名制风险控制，提高您登陆APP的便捷性，APP为您提供刷脸验证服务，此服务在您打开证照后默认开启，您可以使用该服务进行证照真实性核验。");
                // This type has no further screen, so the button is hidden and its click case is
                // empty.
                mInfoDetails.setVisibility(View.GONE);
                break;
            case TYPE_DEVICE:
                mCtb.setTitleText("设备信息");
                mInfoTv.setText("  为了保障您的账户信息等敏感信息的安全，当您使用登录注册、实名认证等服务时，APP将收集您的设备信息");
                break;
            case TYPE_LOCATION:
                mCtb.setTitleText("位置信息");
                // Offsets 30 to 41 cover exactly the second line. The first line is 29 characters,
                // the newline sits at index 29, and the text after it is 11 characters long. Any
                // rewording means recounting both offsets.
                SpannableString agreementAndPolicyContent = new SpannableString("用于提供我的钱包、我要报警、事项类别依据地区过滤筛选等服务\n查看地理位置授权状态>");
                // Same colour that CustomiedClickableSpan sets in updateDrawState.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff2e89fb);
                // Opens the system settings page of this app so the location permission can be checked
                ClickableSpan clickableSpanAgreement = new CustomiedClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                };
                agreementAndPolicyContent.setSpan(foregroundColorSpan, 30, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                agreementAndPolicyContent.setSpan(clickableSpanAgreement, 30, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mInfoTv.setText(agreementAndPolicyContent);
                // Without LinkMovementMethod, the TextView does not pass taps to the
                // ClickableSpan.
                mInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case TYPE_SEARCH:
                mCtb.setTitleText("搜索记录");
                mInfoTv.setText("  为了便于您使用搜索功能，快速点选历史搜索关键词，无需您手动收入即可搜索，APP将记录您在全局搜索中的搜索关键词");
                mInfoDetails.setText("查看详细信息");
                break;
        }

        mInfoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case TYPE_PERSONAL:
                            // This target gets an empty Bundle, while the others use the overload
                            // without one.
                            Bundle bundle =new Bundle();
                        startActivity(PersonDetalisActivity.class,bundle);
                        break;
                    case TYPE_FEATURES:
                        break;
                    case TYPE_DEVICE:
                        startActivity(DeviceDetalisActivity.class);
                        break;
                    case TYPE_LOCATION:
                        startActivity(LocationDetalisActivity.class);
                        break;
                    case TYPE_SEARCH:
                        startActivity(SearchActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * Base for the location link: updateDrawState paints it blue without the default underline.
     * Its own onClick does nothing, so each use overrides onClick.
     */
    private static class CustomiedClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#2E89FB"));
            ds.setUnderlineText(false);
        }
    }
}
