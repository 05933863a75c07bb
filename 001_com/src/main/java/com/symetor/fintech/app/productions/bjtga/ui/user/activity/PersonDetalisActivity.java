/*
 * Shows the user's name, phone number and ID document on screen, masked, from values kept in
 * shared preferences. The phone number comes from "usermobile", or from "contactmobile" when that
 * is empty. The name comes from "corpname" or "username", chosen by "accttype", and is URL-decoded
 * as UTF-8. The document number is masked according to "certtype", and the type label is set to
 * match.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PersonDetalisActivity extends GABaseActivity implements View.OnClickListener {
    private TextView mTxtUsername;
    private TextView mTxtPhone;
    private TextView mTxtCardType;
    private TextView mTxtCardNo;

    @Override
    protected int getLayout() {
        return R.layout.activity_userinfo_person;
    }


    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        mTxtUsername = (TextView) findViewById(R.id.txt_username);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        mTxtCardType = (TextView) findViewById(R.id.txt_card_type);
        mTxtCardNo = (TextView) findViewById(R.id.txt_card_no);
        MemoryData.getInstance().getUserInfo();
        String usermobile;
        // "usermobile" is read twice: once to test whether it is empty and once to use it.
        if(TextUtils.isEmpty((String) SharedPreferencesHelper.getParam(this, "usermobile", ""))){
            usermobile = (String) SharedPreferencesHelper.getParam(this, "contactmobile", "");
        }else{
            usermobile = (String) SharedPreferencesHelper.getParam(this, "usermobile", "");
        }

        String accttype= (String) SharedPreferencesHelper.getParam(this,"accttype","");
        String username = null;
        // An account type of "20" takes the name from "corpname"; every other value, including an
        // empty one, uses "username". Decoding turns %xx escapes and "+" back into characters.
        if ("20".equals(accttype)){
            try {
                username= URLDecoder.decode((String) SharedPreferencesHelper.getParam(this,"corpname",""), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                username= URLDecoder.decode((String) SharedPreferencesHelper.getParam(this,"username",""), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String certno = (String) SharedPreferencesHelper.getParam(this, "certno", "");
        String certtype = (String) SharedPreferencesHelper.getParam(this, "certtype", "");
        // Keeps the first 3 and the digits from index 7 on; "13812345678" becomes "138****5678".
        // Strings shorter than 7 characters are shown as stored.
        if (usermobile.length() >= 7) {
            usermobile = usermobile.substring(0, 3) + "****" + usermobile.substring(7);
        }
        // substring(length()) is always empty, so only the first character and "**" remain; an
        // empty name stays empty.
        if (!TextUtils.isEmpty(username)) {
            username = username.charAt(0) + "**" + username.substring(username.length());
        }
        mTxtUsername.setText(username);
        mTxtPhone.setText(usermobile);
        // The card-number view starts with the masked name. It keeps that text unless certno is
        // longer than 5 characters, in which case the masked number below replaces it.
        mTxtCardNo.setText(username);
        // A cert type of "111" is labelled 身份证 (ID card); every other value is labelled 其他
        // (other).
        if ("111".equals(certtype)) {
            mTxtCardType.setText("身份证");
            if (!TextUtils.isEmpty(certno) && certno.length() > 5) {
                // Keeps the first 4 and last 4 characters around 8 stars, so "110101199001011234"
                // becomes "1101********1234".
                mTxtCardNo.setText(certno.substring(0, 4) + "********" + certno.substring(certno.length() - 4, certno.length()));
            }

        } else {
            mTxtCardType.setText("其他");
            if (!TextUtils.isEmpty(certno) && certno.length() > 5) {
                // Other document types keep 2 characters at each end, so "AB123456CD" becomes
                // "AB********CD".
                mTxtCardNo.setText(certno.substring(0, 2) + "********" + certno.substring(certno.length() - 2, certno.length()));
            }
        }
    }
}
