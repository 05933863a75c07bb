/*
 * Shows the signed-in account's profile from values kept in SharedPreferences: a masked name, the
 * account type, a masked mobile number, the real-name status and the avatar. It also lets the user
 * replace the avatar. Tapping the avatar row asks for camera permission, then storage permission,
 * and only then opens the picture-type dialog. The picked image comes back through
 * onActivityResult, is checked by file type and is uploaded by the object image presenter. An
 * upload success callback passes the image name to modifier, which builds a download URL and saves
 * it under the avatar keys. modifier then tells subscribers through EventBus and sends the URL to
 * the 10101 binding request; initView reads the same avatar_location key on the next visit.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.widget.toast.ToastUtils;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.presenter.ObjectImageUploadPresenter;
import com.symetor.fintech.app.commons.ga.http.utils.ImageDownloadUrlGenerateUtils;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IOSUploadImage;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.storage.constant.AvatarBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPUC10101View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ImageUploadView;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPUC10101Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.ImageUpLoadPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.JNTObjectImageUploadPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPUC10101RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.ImageUpLoadResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.FileUtil;
import com.symetor.fintech.app.productions.bjtga.utils.SelectPicUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息设置
 */
public class PersonSettingActivity extends GrounpBaseActivity implements ImageUploadView,
        IOSUploadImage, IGSPUC10101View {

    private RelativeLayout rl_avatar;
    private RelativeLayout rl_name;
    private RelativeLayout rl_mobile;

    private TextView txt_name;
    private TextView txt_type;
    private TextView txt_mobile;
    private ImageView img_avatar;
    private ImageView img_back;
    private TextView txt_authstatus;
    private ImageUpLoadPresenter upLoadPresenter;
    private ObjectImageUploadPresenter mObjectImageUploadPresenter;
    /**
     * Compressed path of the last picked image, set in onActivityResult just before the upload
     * starts.
     */
    private String Imgpath;

    /**
     * 实名状态
     */
    private String status;

    @Override
    protected int getLayout() {
        return R.layout.activity_person_setting;
    }

    @Override
    protected void initView() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, hence the version check. Content is drawn
        // under a transparent status bar that uses dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        rl_mobile.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_avatar.setOnClickListener(this);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);

        // "accttype" picks the branch: "20" is a legal person and "10" a natural person. Any other
        // or missing value leaves the name and mobile labels as laid out and status stays null.
        String type = (String) SharedPreferencesHelper.getParam(this, "accttype", "");
        try {
            if ("20".equals(type)) {
                //法人
                String name = URLDecoder.decode((String) SharedPreferencesHelper.getParam(this,
                        "corpname", ""), "utf-8");
                txt_type.setText("法人");
                // substring(name.length()) is always "", so only the first character survives,
                // e.g. "ABCD" becomes "A**". The decoded name must be non-empty, because charAt(0)
                // on "" throws StringIndexOutOfBoundsException, which the catch below does not
                // handle.
                name = name.charAt(0) + "**" + name.substring(name.length());
                txt_name.setText(name);

                String iscretificated = (String) SharedPreferencesHelper.getParam(this,
                        "certificatesno", "");


                // Any non-empty certificate number counts as verified, and an empty or missing one
                // as unverified.
                if (TextUtils.isEmpty(iscretificated)) {
                    status = "未实名";
                } else {
                    status = "已实名";
                }

                String legalmobile = (String) SharedPreferencesHelper.getParam(this, "legalmobile", "");

                String moblie = "";
                // The legal person's own mobile is preferred, and contactmobile is used only when
                // that is empty.
                if (!TextUtils.isEmpty(legalmobile)) {
                    moblie = (String) SharedPreferencesHelper.getParam(this, "legalmobile", "");
                } else {
                    moblie = (String) SharedPreferencesHelper.getParam(this, "contactmobile", "");
                }

                // Keeps the first 3 characters and everything from index 7, e.g. "12345678901"
                // becomes "123****8901". The length check keeps substring(7) in range, and a
                // 7-character value gives "123****".
                if (!TextUtils.isEmpty(moblie) && moblie.length() > 6) {
                    String phone = moblie.substring(0, 3)
                            + "****"
                            + moblie.substring(7);
                    txt_mobile.setText(phone);
                }
            } else if ("10".equals(type)) {

                //自然人
                String name = URLDecoder.decode((String) SharedPreferencesHelper.getParam(this,
                        "username", ""), "utf-8");
                txt_type.setText("自然人");
                // Same masking as the legal-person branch, so any non-empty name is shown as its
                // first character plus "**".
                name = name.charAt(0) + "**" + name.substring(name.length());
                txt_name.setText(name);

                // Natural persons are checked against "certno" instead of "certificatesno", with
                // the same empty or non-empty rule.
                String iscretificated = (String) SharedPreferencesHelper.getParam(this,
                        "certno", "");

                if (TextUtils.isEmpty(iscretificated)) {
                    status = "未实名";
                } else {
                    status = "已实名";
                }


                String moblie = "";
                String usermobile = (String) SharedPreferencesHelper.getParam(this, "usermobile", "");

                // usermobile is preferred, with contactmobile as the fallback, then masked the
                // same way as above.
                if (!TextUtils.isEmpty(usermobile)) {
                    moblie = (String) SharedPreferencesHelper.getParam(this, "usermobile", "");
                } else {
                    moblie = (String) SharedPreferencesHelper.getParam(this, "contactmobile", "");
                }

                if (!TextUtils.isEmpty(moblie) && moblie.length() > 6) {
                    String phone = moblie.substring(0, 3)
                            + "****"
                            + moblie.substring(7);
                    txt_mobile.setText(phone);
                }
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The router token is appended as a query parameter to the stored avatar URL before Glide
        // loads it.
        String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
        String imgePath = (String) SharedPreferencesHelper.getParam(this,
                "avatar_location", "") +
                "&C-Dynamic-Password-Foruser=" + token;

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.icon_avatar_mine)
                .placeholder(R.mipmap.icon_avatar_mine);

        // The concatenation always adds the token suffix, so this string is never empty even with
        // no stored avatar. If that load fails, the user sees the error drawable from options.
        if (!TextUtils.isEmpty(imgePath)) {

            Glide.with(this)
                    .load(imgePath)
                    .apply(options)
                    .into(img_avatar);
        } else {
            img_avatar.setImageResource(R.mipmap.icon_avatar_mine);
        }
        txt_authstatus = (TextView) findViewById(R.id.txt_authstatus);
        // Set only after both branches have run. status is null when accttype matched neither "10"
        // nor "20".
        txt_authstatus.setText(status);
    }

    @Override
    protected void init() {
        super.init();
        // Each presenter gets this activity as its view, so the upload and 10101 results come back
        // to the interface methods below. They must exist before the avatar flow starts.
        upLoadPresenter = new ImageUpLoadPresenter(this);
        mObjectImageUploadPresenter = new ObjectImageUploadPresenter(this);
        mJNTObjectImageUploadPresenter = new JNTObjectImageUploadPresenter(this);
        mGSPUC10101Presenter = new GSPUC10101Presenter(this);
    }

    private GSPUC10101Presenter mGSPUC10101Presenter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_avatar:
                //头像
                accessPermissions("获取摄像头信息", 1,
                        new String[]{Manifest.permission.CAMERA}, "0", getString(R.string.camera_title),getString(R.string.camera_illustrate));
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void authorizationSuccessful(int permissionsrequestCode) {
        super.authorizationSuccessful(permissionsrequestCode);
        // Enforces the order camera (1), then storage (2), then the picture dialog. The dialog
        // therefore appears only after both requests succeed.
        switch (permissionsrequestCode) {
            case 1:
                accessPermissionsOneResult("UserLoginFacePermissions", "必要权限申请", 2
                        , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , "0", getString(R.string.storage_title),getString(R.string.storage_illustrate));
                break;
            case 2:
                SelectPicUtil.getInstance().showTypeDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first, whatever its code or status.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                // Codes 1 and 909 are both handled as picture-selector results.
                case 909:
                    List<LocalMedia> singleMedia = PictureSelector.obtainMultipleResult(data);

                    if (singleMedia != null) {
                        // Only the first selected item is used, and the list is assumed to be
                        // non-empty once it is non-null.
                        LocalMedia lm = singleMedia.get(0);

                        Imgpath = lm.getCompressPath();
                        // The local image is shown at once, before the upload has finished.
                        Glide.with(PersonSettingActivity.this).load(Imgpath).into(img_avatar);
                        try {
                            // Any exception here is only printed, and the user gets no message.
                            uploadMultiFile(Imgpath);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    // Result 4 carries the edited nickname in the "nickName" extra and replaces
                    // the shown name without masking.
                    String nick = data.getStringExtra("nickName");
                    txt_name.setText(nick);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia media;
                    for (ImageItem imageItem : images) {
                        media = new LocalMedia();
                        media.setCompressPath(imageItem.path);
                        selectList.add(media);
                    }
                }
            }
        }
        // The base class sees every result after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code expected together with result code 1005 in onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    private void uploadMultiFile(String path) {
        List<File> files = new ArrayList<>();
        File file = new File(path);
        // Only files whose type FileUtil reports as "jpg", "png" or "bmp" are uploaded. Anything
        // else only shows a toast.
        String filetype = FileUtil.getFileType(path);
        if (!"jpg".equals(filetype) && !"png".equals(filetype) && !"bmp".equals(filetype)) {
            ToastUtils.show(PersonSettingActivity.this, "您上传的文件格式不支持，请重试！", 0);
        } else {
            files.add(file);
            // The file name is used both as the ObjNm query value and as the upload name, in the
            // GSP_PRIVATE bucket that modifier later uses for the download URL.
            mObjectImageUploadPresenter.uploadImageToOS("/image-service/uploadImage?bucketId=GSP_PRIVATE&ObjNm=" + file.getName(),
                    file, file.getName());
        }
    }

    private JNTObjectImageUploadPresenter mJNTObjectImageUploadPresenter;


    @Override
    public void uploadImageSuccess(ImageUpLoadResponseBean result) {
        // Only the first entry of the result list is used, and an empty list does nothing.
        if (!result.getResult().isEmpty()) {
            modifier((String) result.getResult().get(0));
        }
    }

    @Override
    public void uploadImageFailure(String type) {
    }

    /**
     * Last download URL built by modifier, written to both avatar preference keys.
     */
    String img_avatar_url;

    public void modifier(String imgUrl) {
        // Builds the URL on the BASE_IP download endpoint for the GSP_PRIVATE bucket and the
        // uploaded image name.
        img_avatar_url = ImageDownloadUrlGenerateUtils
                .getInstance(BuildConfig.BASE_IP + "/image-service/downloadImage?")
                .generateDownloadUrl("GSP_PRIVATE", "GSP_APP_001", imgUrl);
        // Both keys get the same URL. avatar_location is the one initView prepends to the token on
        // the next visit.
        SharedPreferencesHelper.setParam(PersonSettingActivity.this,
                "avatar_location", img_avatar_url);

        SharedPreferencesHelper.setParam(PersonSettingActivity.this,
                "avatar", img_avatar_url);
        // Subscribers on the default bus receive AvatarBean(2) so they can refresh their avatar.
        EventBus.getDefault().post(new AvatarBean(2));
        LogUtils.e("long", "头像" + this.img_avatar_url);


        //将头像链接上传给10101接口
        GSPUC10101RequestBean requestBean = new GSPUC10101RequestBean();
        // Binding type "pic" with the new URL. The outcome arrives in onGet10101DataSuccess or
        // onGet10101DataFail.
        requestBean.setBindingType("pic");
        requestBean.setBindingVal(img_avatar_url);
        mGSPUC10101Presenter.postGspUc10101Data(requestBean);
    }

    @Override
    public void onOSUploadSuccess(String imgName) {
        LogUtils.e("long", "返回名称：" + imgName);
        // The name returned by the object-storage upload serves as the image identifier for the
        // download URL.
        modifier(imgName);
    }

    @Override
    public void onGet10101DataSuccess() {
        // The success toast appears only after the binding request succeeds, not right after the
        // upload.
        showToast("上传成功");
    }

    @Override
    public void onGet10101DataFail(String errorMsg) {
    }
}
