/*
 * Shows a dialog anchored to the top of the screen with a caller-supplied title and explanation,
 * and then asks the system for up to five runtime permissions through RxPermissions. Only the
 * non-empty permission arguments are requested, because nonEmpty filters them. The dialog is
 * dismissed when the permission result arrives, and the outcome is only logged. The context must
 * be an Activity, because it is cast to one to build RxPermissions. getInstance lazily creates one
 * shared instance.
 */
package com.symetor.fintech.app.commons.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.fintech.commons.base.R;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionDescription {
    private static PermissionDescription mPermissionDescription;

    public static PermissionDescription getInstance() {
        if (mPermissionDescription == null) {
            synchronized (PermissionDescription.class) {
                mPermissionDescription = new PermissionDescription();
            }
        }
        return mPermissionDescription;
    }

    @SuppressLint("CheckResult")
    public void showPermissionDialog(final Context mContext, String permis_tv_title, String permis_tv_content,
                                     String permission1, String permission2, String permission3,
                                     String permission4, String permission5) {
        // The layout is inflated without a parent, so it gets its own layout params from the
        // dialog once setView attaches it.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.permission_details_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // The window is available here only because create() has already run; the dialog then
        // appears at the top, where it does not cover the system permission prompt shown below it.
        alertDialog.getWindow().setGravity(Gravity.TOP);
        TextView pop_permis_tv_title = layout.findViewById(R.id.pop_permis_title);
        TextView pop_permis_tv_content = layout.findViewById(R.id.pop_permis_content);
        pop_permis_tv_title.setText(permis_tv_title);
        pop_permis_tv_content.setText(permis_tv_content);
        alertDialog.show();
        // Called after show(), this still lets a tap outside close the dialog, even though the
        // builder made it non-cancelable.
        alertDialog.setCanceledOnTouchOutside(true);

        // Each branch below issues the same request over the filtered permissions, so which branch
        // runs changes only whether a request is made at all.
        if (!TextUtils.isEmpty(permission1)) {
            RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
            // The subscriber gets one Boolean for the whole requested set, and it is true when
            // those permissions are granted.
            mRxPermissions.request(nonEmpty(permission1, permission2, permission3, permission4, permission5)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // The dialog is closed whether the user granted or denied, so it never
                    // outlives the system prompt.
                    alertDialog.dismiss();
                    if (aBoolean) {
                        Log.e("TAG", "允许了权限!");
                    } else {
                        Log.e("TAG", "未授权权限，部分功能不能使用");

                    }
                }
            });
        } else if ( TextUtils.isEmpty(permission1) && TextUtils.isEmpty(permission2)) {
            if (TextUtils.isEmpty(permission1)&& TextUtils.isEmpty(permission2)&& TextUtils.isEmpty(permission3)) {
                if (TextUtils.isEmpty(permission1)&& TextUtils.isEmpty(permission2)&& TextUtils.isEmpty(permission3)&& TextUtils.isEmpty(permission4)) {
                    if (TextUtils.isEmpty(permission1)&& TextUtils.isEmpty(permission2)&& TextUtils.isEmpty(permission3)&& TextUtils.isEmpty(permission4)&&  TextUtils.isEmpty(permission5)) {
                        // Reached only when all five permissions are empty: no request is made,
                        // and the dialog stays open until the user taps outside it.
                        Toast.makeText(mContext, "权限最多设置不能超过5个，请检查权限！", Toast.LENGTH_LONG).show();
                    } else {
                        RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
                        mRxPermissions.request(nonEmpty(permission1, permission2, permission3, permission4, permission5)).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                alertDialog.dismiss();
                                if (aBoolean) {
                                    Log.e("TAG", "允许了权限!");
                                } else {
                                    Log.e("TAG", "未授权权限，部分功能不能使用");

                                }
                            }
                        });
                    }
                } else {
                    RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
                    mRxPermissions.request(nonEmpty(permission1, permission2, permission3, permission4, permission5)).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            alertDialog.dismiss();
                            if (aBoolean) {
                                Log.e("TAG", "允许了权限!");
                            } else {
                                Log.e("TAG", "未授权权限，部分功能不能使用");

                            }
                        }
                    });
                }
            } else {
                RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
                mRxPermissions.request(nonEmpty(permission1, permission2, permission3, permission4, permission5)).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        alertDialog.dismiss();
                        if (aBoolean) {
                            Log.e("TAG", "允许了权限!");
                        } else {
                            Log.e("TAG", "未授权权限，部分功能不能使用");

                        }
                    }
                });
            }
        } else {
            // Reached when permission1 is empty but permission2 is not; only the non-empty
            // permissions are passed.
            RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
            mRxPermissions.request(nonEmpty(permission1, permission2, permission3, permission4, permission5)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    alertDialog.dismiss();
                    if (aBoolean) {
                        Log.e("TAG", "允许了权限!");
                    } else {
                        Log.e("TAG", "未授权权限，部分功能不能使用");

                    }
                }
            });
        }

    }

    /**
     * Keeps the arguments in order and drops null or "" entries, so ("A", null, "", "B", null)
     * becomes ["A", "B"]; if every entry is empty, it returns an empty array.
     */
    private static String[] nonEmpty(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (!TextUtils.isEmpty(p)) {
                list.add(p);
            }
        }
        return list.toArray(new String[0]);
    }


}
