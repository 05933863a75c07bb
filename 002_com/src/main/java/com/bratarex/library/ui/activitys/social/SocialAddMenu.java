/*
 * A menu activity started for a result that offers three send actions: image, video and text.
 * Picking one finishes with RESULT_OK and the matching MENU_ code in the "result" extra. Tapping
 * the root area finishes without setting a result, so the caller receives a cancel.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratarex.library.R;

public class SocialAddMenu extends Activity implements View.OnClickListener {

    /**
     * Codes the caller reads from the "result" extra; they are separate from the request code
     * passed to show.
     */
    public static final int MENU_SEND_IMG = 1;
    public static final int MENU_SEND_VIDEO = 2;
    public static final int MENU_SEND_TEXT = 3;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SocialAddMenu.class);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obvalin_menu_social_add);
        // A fully transparent decor background lets only the menu layout's own drawing show over
        // the calling screen.
        getWindow().getDecorView().setBackgroundColor(0x00000000);

        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.send_img).setOnClickListener(this);
        findViewById(R.id.send_video).setOnClickListener(this);
        findViewById(R.id.send_txt).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The int view id widens to long, so comparing it with the int R.id values still works.
        long ID = view.getId();
        if (ID == R.id.root) {
            finish();
        } else if (ID == R.id.send_img) {
            setActivityResult(MENU_SEND_IMG);
        } else if (ID == R.id.send_video) {
            setActivityResult(MENU_SEND_VIDEO);
        } else if (ID == R.id.send_txt) {
            setActivityResult(MENU_SEND_TEXT);
        }
    }

    private void setActivityResult(int result) {
        // 返回activity信息
        Intent rec_intent = new Intent();
        rec_intent.putExtra("result", result);
        setResult(RESULT_OK, rec_intent);
        finish();
    }
}
