/*
 * Shows the signed-in user's QR code with their name and portrait, and lets a long press save that
 * image to the album. init binds the views, hides the save button and passes the personal card
 * from Contacts to init_personal_data. That method builds the payload with getQRcode and renders
 * it to a bitmap with ZXing in createQRImage. It then attaches a long-press dialog whose single
 * item writes the bitmap to a fixed file under DirectoryBuilder.DIR_IMAGE and hands that file to
 * FileUtils.saveToAlbum.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.QRCodeUtil;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 二维码图片查看
 *
 */
public class DBarcodeActivity extends BaseActivity {
    // 二维码图片
    private ImageView personal_dbarcode_img;
    /**
     * These are only defaults; createQRImage overwrites both with 150 dp converted to pixels
     * before encoding, so the generated image is always square.
     */
    private int QR_WIDTH = 120;
    private int QR_HEIGHT = 120;
    private CakePortraitView ivHeadIcon;
    private TextView tvUserName;
    private ImageView ivSexIcon;
    private Button save_to_gallery_btn;


    /**
     * Fills the header with the card's display name and portrait, hides the sex icon and builds
     * the QR image only for a nonzero user id; a null card leaves every view untouched.
     */
    public void init_personal_data(TContact card) {
        if (card == null)
            return;
        TUser user = card.getRcsUser();
        tvUserName.setText(card.getDisplayName());
        ivSexIcon.setVisibility(View.GONE);
        ivHeadIcon.setPortrait(CakePortraitView.Type.Single, card.getUserId());
        long userId = user.getUserId();
        // getQRcode returns an empty string for id 0, so the check below decides before that empty
        // payload could reach createQRImage, and id 0 gets a toast with no image and no long-press
        // handler.
        String str = getQRcode(userId);
        if (userId == 0) {
            ToastUtils.showShortToast(this, getString(R.string.generate_qrcode_fail));
        } else {
            // qrBmp is final so the long-press listener can capture it; the bitmap shown in the
            // view is the same one written to disk.
            final Bitmap qrBmp = createQRImage(str);
            personal_dbarcode_img.setImageBitmap(qrBmp);
            personal_dbarcode_img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String[] items = {getResources().getString(
                            R.string.save_to_gallery)};
                    new AlertDialog.Builder(DBarcodeActivity.this)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {

                                    // The target is the image directory plus a fixed name with no
                                    // extension, so every save replaces the previous one at that
                                    // path.
                                    File f = new File(DirectoryBuilder.DIR_IMAGE
                                            + "我的二维码");

                                    try {
                                        // An existing file is removed first, so the album copy is
                                        // taken from the bitmap that is displayed.
                                        if (f.exists())
                                            f.delete();
                                        // If the delete fails the file still exists, the write is
                                        // skipped, and the older file is what saveToAlbum
                                        // receives.
                                        if (!f.exists())
                                            BitmapUtils.saveBitmapToSDCard(f, qrBmp);
                                        // saveToAlbum returns the text shown in the toast; an
                                        // IOException from the write or from this call shows
                                        // save_failed instead.
                                        String result = FileUtils.saveToAlbum(DBarcodeActivity.this, DirectoryBuilder.DIR_IMAGE, "我的二维码".toString(), f);
                                        ToastUtils.showLongToast(DBarcodeActivity.this,result);
                                    } catch (IOException e) {
                                        ToastUtils.showLongToast(DBarcodeActivity.this, R.string.save_failed);
                                    }
                                }
                            }).show();
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Builds the QR payload from the configured base URL and the user id; a missing base URL is
     * replaced by an empty string rather than passed on as null.
     */
    public String getQRcode(long userId) {
        if (userId == 0)
            return "";
        String baseUrl = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getBaseQRUrl();
        return QRCodeUtil.getUserQRCode(baseUrl != null ? baseUrl : "", userId);
    }

    // 初始化控件和个人资料数据
    private void init() {
        personal_dbarcode_img = (ImageView) findViewById(R.id.personal_dbarcode_img);
        save_to_gallery_btn = (Button) findViewById(R.id.save_to_gallery_btn);
        save_to_gallery_btn.setVisibility(View.GONE);

        ivHeadIcon = (CakePortraitView) findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        ivSexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
        // The card is read straight from Contacts, so the QR image is built as soon as the views
        // are bound.
        init_personal_data(Contacts.inst().get_personal_card());
    }

    /**
     * 根据一个输入生成二维码
     *
     * @param str 二维码承载的数据
     * @return 生成的二维码
     */
    private Bitmap createQRImage(String str) {
        try {
            // Null or empty input yields null, which leaves the image view without a bitmap.
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QR_WIDTH = DipPixUtil.dip2px(this, 150);
            QR_HEIGHT = DipPixUtil.dip2px(this, 150);

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // The matrix is requested at exactly QR_WIDTH by QR_HEIGHT, and the pixel loop below
            // reads it at those same bounds.
            BitMatrix bitMatrix = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Rows are stored one after another: with QR_WIDTH 300, the module at x 5,
                        // y 2 lands at index 2*300+5 = 605; set modules get one fixed opaque
                        // colour, unset ones opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff5098ff;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because the array holds full rows back to back with no
            // padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only logged, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_dbarcode_pic;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.d_barcode_pic);
    }

    @Override
    protected void initDate(Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        // This screen listens for nothing; setBroadcaseFilter below adds no actions.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

}
