/*
 * Stub security-risk checks that report no risk: the root-framework list is built from an empty
 * JSON array, emulator info is an empty string, and hasSecurityRisks and isRoot return false.
 * detectSecurityRisks therefore calls result.onNext directly. Its warning dialog, which lets the
 * user continue or quit and quits when its timer runs out, appears only when hasSecurityRisks
 * returns true.
 */
package com.cydetia.view.other.ccb;

import android.content.Context;
import android.content.DialogInterface;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全风险检测的桩实现
 */
public class RiskStubSDK {

    private static RiskStubSDK INSTANCE = null;

    private RiskStubSDK(){

    }

    public static RiskStubSDK getInstance(){
        if(INSTANCE == null){
            INSTANCE = new RiskStubSDK();
        }
        return INSTANCE;
    }

    public List<RootFrameworkInfo> getRootFrameworkList(Context context){
        // The array is empty, so the loop body never runs and an empty list comes back; the
        // parsing expects objects holding name and reason strings.
        JSONArray array = new JSONArray();
        List<RootFrameworkInfo> list = new ArrayList<RootFrameworkInfo>(array.length());

        for (int i =0;i<array.length();i++){
            try {
                RootFrameworkInfo rootFramework = new RootFrameworkInfo();
                JSONObject jsonObject = array.getJSONObject(i);
                String name = jsonObject.getString("name");
                String reason = jsonObject.getString("reason");
                rootFramework.name = name;
                rootFramework.reason = reason;
                list.add(rootFramework);
            } catch (JSONException e) {

                // A malformed entry is reported to Bugly and skipped, so the remaining entries
                // still make it into the list.
                CrashReport.postCatchedException(e);
            }
        }
        return list;
    }
    /*如果模拟器则返回true*/
    public boolean runOnEmulator(Context context){
        // This is true whenever getEmulatorInfo returns a non-empty value.
        String info = getEmulatorInfo(context);
        return info!=null && info.length()>0;
    }
    public boolean hasRootFramework(Context context){
        // True only when getRootFrameworkList returns at least one entry, so it is false while
        // that list is built from an empty array.
        return getRootFrameworkList(context).size()>0? true : false;
    }

    public void detectSecurityRisks(final BaseActivity activity, final SecurityRisksDetectionResult result){
        // A null result is allowed; with no risk found the caller continues at once through
        // onNext.
        if(hasSecurityRisks(activity)){
            showRisksConfirmDialog(activity, result);
        } else {
            if (result != null){
                result.onNext();
            }
        }
    }

    private void showRisksConfirmDialog(final BaseActivity activity, final SecurityRisksDetectionResult result){
        // Cancel dismisses the dialog and continues via onNext; quit and the timer's end both
        // dismiss it and exit the app through GlobalApplication, so leaving the dialog unanswered
        // also exits.
        DJDialogUtil.showTimerAlert(activity, activity.getResources().getString(R.string.alert_title_propmpt), activity.getResources().getString(R.string.ccb_app_security_risk),
                activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (result!=null){
                            result.onNext();
                        }
                    }
                }, activity.getResources().getString(R.string.btn_quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((GlobalApplication) DJUtil.application()).exitApp(null);
                    }
                }, false, 10, new DJDialogUtil.TimerDialog.TimeCountDownFinish() {
                    @Override
                    public void onTimerFinish(DJDialogUtil.TimerDialog dialog) {
                        dialog.dismiss();
                        ((GlobalApplication) DJUtil.application()).exitApp(null);
                    }
                });
    }

    /**
     * An empty string here makes runOnEmulator report false.
     */
    public String getEmulatorInfo(Context context){
        return "";
    }

    public boolean hasSecurityRisks(Context context){
        return false;
    }

    /**
     * 风险检测后的结果回调
     */
    public abstract static class SecurityRisksDetectionResult {

        /**
         * Called when no risk is found or when the user chooses to continue past the warning.
         */
        public abstract void onNext();

    }

    public boolean isRoot(Context context){
        return false;
    }

    public void initPermission(BaseActivity activity){

    }

}
