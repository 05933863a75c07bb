/*
 * Shows and edits the signed-in user's profile, built from the personal card held by Contacts.
 * getPersonalData renders the cached card at once, then fetch_contact_detail replaces
 * mPersonalCard and renders again through init_personal_data; the same refresh runs when a
 * card-update broadcast arrives. Editors for sex, signature and nickname are started for a result,
 * and their answers are matched by request code in onActivityResult. The avatar flow goes from a
 * permission check to the photo picker, then a system crop into DIR_AVATAR_TEMP temp.jpg, then
 * upload_avatar, whose outcome arrives as a NOTIFY_UPDATE_SELF_AVATAR broadcast.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.image.BigPhotoAct;
import com.bratarex.library.ui.activitys.social.SocialPersonalActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.photopicker.PhotoPickerActivity;
import com.bratarex.library.ui.viewsupport.expression.ExpressionDialog;
import com.bratarex.library.utils.ExpressionUtil;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料
 *
 *
 */
public class PersonalInfomationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView personal_head_img;// 头像
    private TextView personal_account_num;// 账号
    private TextView personal_name;// 姓名
    private TextView personal_phone_num;// 手机号
    private TextView personal_sex;// 性别
    private TextView personal_sign;// 个性签名
    private TextView personal_nickname;// 昵称

    private LinearLayout personal_account_num_layout;
    private LinearLayout personal_phone_num_layout;
    private LinearLayout personal_change_headpic_layout;
    private LinearLayout personal_change_dbarcode_layout;
    private LinearLayout personal_change_sex_layout;
    private LinearLayout expression_layout;
    private LinearLayout personal_sign_layout;
    private LinearLayout personal_change_nickname_layout;

    private LinearLayout personal_change_state_layout; // 修改状态

    private TextView personal_state;// 我的状态

    /**
     * The profile currently shown; it is replaced on each successful fetch and read by the click
     * handlers for user id and mood, so it must be set before they run.
     */
    private TContact mPersonalCard;

    private ImageView mImageExpression;

    /**
     * Set to the source image each time a crop is started.
     */
    private Uri headPicUri = null;
    private ExpressionDialog popPanel;
    private TextView company_info_tv;

    /**
     * Starts this screen from any Context with no extras; all data is then loaded from Contacts.
     */
    public static void show(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalInfomationActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both system back and the toolbar home button end here, so the caller always gets RESULT_OK
     * with an empty intent, whether or not anything changed.
     */
    public void back() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every branch compares against this id; a view id with no branch falls through and does
        // nothing.
        final int resId = v.getId();
        if (resId == R.id.personal_change_headpic_layout) {  //修改头像
            // Camera and storage read are requested together; the picker opens only when the
            // listener reports them granted, otherwise a toast is shown.
            requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void granted() {
                    Intent photoIntent = new Intent(PersonalInfomationActivity.this, PhotoPickerActivity.class);
                    photoIntent.putExtra("is_show_camera", true);
                    // The picker is opened with its camera entry and select_mode 0; its answer
                    // comes back under PHOTOZOOM, which onActivityResult matches as the literal 2.
                    photoIntent.putExtra("select_mode", 0);
                    startActivityForResult(photoIntent, PHOTOZOOM);
                }

                @Override
                public void denied(List<String> deniedList) {
                    Toast.makeText(PersonalInfomationActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (resId == R.id.personal_change_dbarcode_layout) {// 二维码
            startActivity(new Intent(PersonalInfomationActivity.this, DBarcodeActivity.class));
        } else if (resId == R.id.personal_change_sex_layout) {// 性别

            Intent sexIntent = new Intent(this, ChangeSexActivity.class);
            // The editor receives the label as displayed, not the gender number from the card.
            sexIntent.putExtra("sex", personal_sex.getText().toString());
            startActivityForResult(sexIntent, GET_SEX);

        } else if (resId == R.id.personal_card_expression_body) {
            // The expression dialog handles the pick itself and uploads it, so no result comes
            // back through onActivityResult.
            showExpressionDialog();
        } else if (resId == R.id.personal_sign_layout) {// 个性签名
            Intent signIntent = new Intent(this, ChangeSignActivity.class);
            // The signature comes from the card's mood rather than from the TextView.
            signIntent.putExtra("sign", mPersonalCard.getRcsUser().getMood());
            startActivityForResult(signIntent, GET_SIGN);

        } else if (resId == R.id.personal_change_nickname_layout) {
            Intent nickNameIntent = new Intent(this, ChangeNickNameActivity.class);
            nickNameIntent.putExtra("nickname", personal_nickname.getText().toString());
            startActivityForResult(nickNameIntent, GET_NICKNAME);
        } else if (resId == R.id.personal_head_img) {
            // The tapped avatar view is passed as the shared element under the name shared for the
            // transition into BigPhotoAct, which receives the user id.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            v, "shared");
            Intent i = new Intent(PersonalInfomationActivity.this, BigPhotoAct.class);
            i.putExtra("user_id", mPersonalCard.getUserId());
            ActivityCompat.startActivity(PersonalInfomationActivity.this, i, options.toBundle());
        }else if(R.id.company_info_tv == resId){
            // The company entry is only visible when init_personal_data found enterprise info, so
            // this handler runs just for enterprise users.
            NewEnterpriseManager.showUserInfo(PersonalInfomationActivity.this, mPersonalCard.getUserId());
        }
    }

    /**
     * Request codes compared in onActivityResult; PHOTOZOOM tags the photo picker and PHOTORESOULT
     * the crop.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";

    public static final int GET_SEX = 5;
    public static final int GET_NAME = 4;
    public static final int GET_NICKNAME = 6;
    public static final int GET_SIGN = 7;
    public static final int GET_EMAIL = 8;
    public static final int GET_STATE = 9;

    /**
     * Recomputed on every render from NewEnterpriseManager; together with a non-null
     * EnterpriseInfo it decides whether the company entry is shown.
     */
    boolean isCompany = false;

    // 初始化个人资料数据
    private void init() {
        personal_account_num_layout = (LinearLayout) findViewById(R.id.personal_account_num_layout);
        personal_phone_num_layout = (LinearLayout) findViewById(R.id.personal_phone_num_layout);

        personal_head_img = (ImageView) findViewById(R.id.personal_head_img);
        personal_account_num = (TextView) findViewById(R.id.personal_account_num);
        personal_name = (TextView) findViewById(R.id.personal_name);
        personal_phone_num = (TextView) findViewById(R.id.personal_phone_num);
        personal_sex = (TextView) findViewById(R.id.personal_sex);
        personal_sign = (TextView) findViewById(R.id.personal_sign);
        personal_nickname = (TextView) findViewById(R.id.personal_nickname);
        personal_change_nickname_layout = (LinearLayout) findViewById(R.id.personal_change_nickname_layout);
        personal_change_headpic_layout = (LinearLayout) findViewById(R.id.personal_change_headpic_layout);
        personal_change_dbarcode_layout = (LinearLayout) findViewById(R.id.personal_change_dbarcode_layout);
        personal_change_sex_layout = (LinearLayout) findViewById(R.id.personal_change_sex_layout);
        expression_layout = (LinearLayout) findViewById(R.id.personal_card_expression_body);
        // The expression image is looked up inside its container, so the layout must nest it
        // there.
        mImageExpression = (ImageView) expression_layout.findViewById(R.id.personal_card_expression);

        personal_sign_layout = (LinearLayout) findViewById(R.id.personal_sign_layout);

        company_info_tv = (TextView) findViewById(R.id.company_info_tv);
        company_info_tv.setOnClickListener(this);
        personal_change_dbarcode_layout.setOnClickListener(this);
        personal_change_sex_layout.setOnClickListener(this);
        expression_layout.setOnClickListener(this);
        personal_sign_layout.setOnClickListener(this);
        personal_change_nickname_layout.setOnClickListener(this);
        // Account and phone rows get this listener too, but onClick has no branch for their ids,
        // so taps on them do nothing.
        personal_account_num_layout.setOnClickListener(this);
        personal_phone_num_layout.setOnClickListener(this);
        personal_head_img.setOnClickListener(this);

        // This row has its own listener instead of a branch in onClick.
        findViewById(R.id.personal_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialPersonalActivity.show(PersonalInfomationActivity.this);
            }
        });
    }

    private void loadExpression() {
        int rid = ExpressionUtil.getExpressionResIdByExpressionId(mPersonalCard.getExpression());
        // getExpressionResIdByExpressionId maps the card's expression id to a drawable, and only a
        // positive result is used.
        if (rid > 0) {
            mImageExpression.setBackgroundResource(rid);
        } else {
            // 未设置表情默认显示一个表情图片
            mImageExpression.setBackgroundResource(R.drawable.expression_01);
        }
    }
    /**
     * 初始化个人资料数据
     *
     */

    private void init_personal_data() {
        // Returns early when no card is available, leaving the views as they were.
        if (mPersonalCard == null)
            return;
        TUser tUser = mPersonalCard.getRcsUser();
        personal_account_num.setText(tUser.getAcount());
        personal_name.setText(tUser.getName());
        personal_phone_num.setText(tUser.getPhoneNumber() == null ? "" : tUser.getPhoneNumber());
        //设置性别
        if (mPersonalCard.getGender() == 1) {
            personal_sex.setText(R.string.sex_man_str);
        } else if (mPersonalCard.getGender() == 0) {
            personal_sex.setText(R.string.sex_woman_str);
        } else {
            personal_sex.setText("");
        }
        loadExpression();
        personal_sign.setText(tUser.getMood() == null ? "" : tUser.getMood());
        // The company entry shows only if the user is an enterprise user and enterprise info
        // exists for this id; if either is missing it is hidden.
        EnterpriseInfo enterprise = NewEnterpriseManager.getEnterpriseInfo(tUser.getUserId());
        isCompany = NewEnterpriseManager.isEnterpriseUser();
        if(isCompany && enterprise != null){
            company_info_tv.setVisibility(View.VISIBLE);
        }else{
            company_info_tv.setVisibility(View.GONE);
        }

        personal_nickname.setText(mPersonalCard.getNickName());
        PortraitUtils.showPortrait(personal_head_img, mPersonalCard.getUserId(), true, R.drawable.default_portrait);

    }

    /**
     * 获取本地资料数据
     *
     */

    private void getPersonalData() {
        // The locally cached card is shown first, so the screen is filled before the network
        // answer.
        mPersonalCard = Contacts.inst().get_personal_card();
        init_personal_data();
        // The detailed fetch answers through the callback; success replaces mPersonalCard and
        // renders again, while failure only shows a toast and keeps the cached data.
        Contacts.inst().fetch_contact_detail(mPersonalCard.getUserId(), new Contacts.GetCardResult() {

            @Override
            public void onFailed(int error_code) {
                ToastUtils.showLongToast(PersonalInfomationActivity.this, getString(R.string.obvalin_str_failed_to_obtain_user_information));
            }

            @Override
            public void onCard(TContact contact) {
                mPersonalCard = contact;
                init_personal_data();
            }
        });
    }

    private void showExpressionDialog() {
        // The dialog is created once and reused, and a tap while it is already showing does
        // nothing.
        if (popPanel == null) {
            initExpressionPopWindows();
        } else {
            if (popPanel.isShowing()) {
                return;
            }
        }
        popPanel.show();
    }

    private void initExpressionPopWindows() {
        popPanel = new ExpressionDialog(this,
                new ExpressionDialog.OnExpressionItemSelectedListener() {
                    @Override
                    public void onItemSelected(int expressionId) {
                        // The panel is dismissed before the pick is handled, and negative ids are
                        // ignored.
                        if (null != popPanel)
                            popPanel.dismiss();
                        if (expressionId >= 0) {
                            int rid = ExpressionUtil.getExpressionResIdByExpressionId(expressionId);
                            if (rid > 0) {
                                // The image changes at once, before any upload result is known;
                                // the upload follows through changeExpression.
                                mImageExpression.setBackgroundResource(rid);
                            } else {
                                mImageExpression.setBackgroundResource(R.drawable.expression_01);
                            }
                            changeExpression(expressionId);
                        }

                    }
                });
    }

    void changeExpression(int expressionId) {
        updateCard(null, null, expressionId, -1);
    }

    void updateCard(String nickName, String sign, int expressionId, int gender) {
        Contacts.inst().upload_personal_data(null, null, expressionId, gender);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns from any editor, the picker or the crop are dropped with no
        // change.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GET_NICKNAME) {
            String tmpNickname = data.getStringExtra("nickname");
            personal_nickname.setText(tmpNickname);
            // Marks the profile as changed for this screen's caller; back() sets RESULT_OK again
            // when leaving.
            setResult(RESULT_OK);
        } else if (requestCode == GET_SEX) {
        } else if (requestCode == GET_NAME) {
            String tmpsex = data.getStringExtra("name");
            personal_name.setText(tmpsex);
        } else if (requestCode == PHOTOHRAPH) {
            // Camera output is read from temp.jpg at the root of external storage and sent on to
            // the crop.
            File tempFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 2) {
            ArrayList<String> result = data.getStringArrayListExtra("picker_result");
            // Only the first picked path is used; it is turned into a content Uri before cropping.
            if (result != null && result.size() > 0) {
                String mPhotoStr = result.get(0);
                startPhotoZoom(FileUtils.getImageContentUri(this, mPhotoStr));
            }
        } else if (requestCode == PHOTORESOULT) {
            // The progress dialog stays open until onReceive gets an avatar broadcast carrying one
            // of the two result codes checked there.
            showProgressDialog(0, 0, true, false, null);
            File file = new File(DirectoryBuilder.DIR_AVATAR_TEMP + "temp.jpg");
            Contacts.inst().upload_avatar(Uri.fromFile(file));
            // The crop file is only marked for deletion when the VM exits, so it stays readable
            // while the upload runs.
            file.deleteOnExit();
        }
    }

    /**
     * 裁剪照片
     *
     */

    public void startPhotoZoom(Uri uri) {
        headPicUri = uri;
        // Asks whatever app handles this action for a 1:1 crop scaled to 256 by 256 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        // This is the same path that the PHOTORESOULT branch uploads, so the two must stay in
        // step.
        File file = new File(DirectoryBuilder.DIR_AVATAR_TEMP + "temp.jpg");
        file.deleteOnExit();
        try {
            // The empty output file is created before the crop is launched; if creation fails, the
            // error is only printed and the crop still starts.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// path
        intent.putExtra("outputformat", Bitmap.CompressFormat.JPEG.toString());
        // From API 24 this flag grants the receiving app read access to the source Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_personal_info;
    }

    @Override
    protected void findViewById() {
        init();
    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.personal_info);
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getPersonalData();
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true goes with the three actions listed in setBroadcaseFilter and the handling
        // in onReceive.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_UPDATE_SELF_AVATAR");
        intentFilter.addAction("NOTIFY_UPDATE_SELF_CARD");
        intentFilter.addAction("NOTIFY_CHANGE_SELF_ONLINE_STATUS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceive(String str, int result, Bundle bundle) {
        // Only the two result codes below are acted on; any other value for this action leaves the
        // progress dialog open.
        if (str.equals("NOTIFY_UPDATE_SELF_AVATAR")) {
            // 头像上传成功
            if (result == 1048579) {
                ToastUtils.showShortToast(this, getString(R.string.upload_portrit_suc));
                dismissProgressDialog();
                // A successful upload reloads the card so the new portrait shows, and setResult
                // marks the profile as changed for the caller.
                getPersonalData();
                setResult(RESULT_OK);
            }
            // 头像上传失败
            if (result == 1048580) {
                dismissProgressDialog();
                ToastUtils.showShortToast(this, getString(R.string.upload_portrit_fail));
            }
        }
        // A card-update notice triggers a fresh fetch, and a null contact or a failure leaves the
        // display as it is; the online-status action in the filter has no branch here, so it
        // changes nothing.
        if (str.equals("NOTIFY_UPDATE_SELF_CARD")) {
            Contacts.inst().fetch_contact_detail(mPersonalCard.getUserId(), new Contacts.GetCardResult() {

                @Override
                public void onFailed(int error_code) {

                }

                @Override
                public void onCard(TContact contact) {
                    if (contact != null) {
                        mPersonalCard = contact;
                        init_personal_data();
                    }
                }
            });
        }
    }

}
