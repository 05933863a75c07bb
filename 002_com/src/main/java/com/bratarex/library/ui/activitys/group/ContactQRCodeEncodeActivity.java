package com.bratarex.library.ui.activitys.group;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the QR code of a group ("status" true) or an organization ("status" false). The text to
 * encode comes in "ENCODE_DATA"; "group_id" names the group or organization.
 */
public class ContactQRCodeEncodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("ENCODE_DATA");
        boolean isGroup = getIntent().getBooleanExtra("status", true);
        setTitle(isGroup ? R.string.qrcode_group_title : R.string.qrcode_organize_title);
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showShortToast(this, R.string.general_operation_failed);
            finish();
            return;
        }
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        Bitmap qr;
        try {
            qr = encode(data, size);
        } catch (WriterException e) {
            ToastUtils.showShortToast(this, R.string.general_operation_failed);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(this);
        image.setImageBitmap(qr);
        root.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView hint = new TextView(this);
        hint.setText(isGroup ? R.string.qrcode_group_hint : R.string.qrcode_organize_hint);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);
        setContentView(root);
    }

    static Bitmap encode(String data, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
