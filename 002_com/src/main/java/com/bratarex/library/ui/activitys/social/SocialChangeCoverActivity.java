/*
 * Asks where a new cover image should come from, album or camera. It first requests the runtime
 * permission the chosen source needs. Only when the permission is granted does it finish with
 * RESULT_OK and FROM_ALBUM or FROM_CAMERA in the "result" extra. A denial shows a toast and keeps
 * the screen open, and the caller opens the album or camera itself.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.List;

public class SocialChangeCoverActivity extends SocialBaseActivity implements View.OnClickListener {
    /**
     * Values placed in the "result" extra; they are not request codes.
     */
    public static final int FROM_CAMERA = 1;
    public static final int FROM_ALBUM = 2;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SocialChangeCoverActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The click targets are looked up after super.onCreate, so the layout from getLayoutId
        // must be in place by then.
        super.onCreate(savedInstanceState);

        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.from_camera).setOnClickListener(this);
    }

    /**
     * No broadcast receiver is wanted here, so the filter hook below is left empty.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_social_change_cover;
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.social_circle);
    }

    /**
     * The no-argument view hook stays empty because the click listeners are wired in onCreate.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        long ID = view.getId();

        // Reading the album needs READ_EXTERNAL_STORAGE, and the result is sent only from
        // granted().
        if (ID == R.id.album) {
            // 打开相册选取
            requestRuntimePermission(new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, new BaseActivity.PermissionListener() {
                @Override
                public void granted() {
                    finishWithResult(FROM_ALBUM);
                }

                @Override
                public void denied(List<String> deniedPermission) {
                    Toast.makeText(SocialChangeCoverActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (ID == R.id.from_camera) {
            // 打开相机对相拍摄
            requestRuntimePermission(new String[] { "android.permission.CAMERA" }, new BaseActivity.PermissionListener() {
                @Override
                public void granted() {
                    finishWithResult(FROM_CAMERA);
                }

                @Override
                public void denied(List<String> deniedPermission) {
                    Toast.makeText(SocialChangeCoverActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The code travels in the "result" extra, the same key SocialAddMenu uses.
     */
    private void finishWithResult(int result) {
        // 返回activity信息
        Intent rec_intent = new Intent();
        rec_intent.putExtra("result", result);
        setResult(RESULT_OK, rec_intent);
        finish();
    }
}
