/*
 * Runs the SSO token creation service and blocks the calling thread until its callback reports
 * back or the time limit passes. doAction copies four request fields into a Bundle and starts the
 * service asynchronously. It then waits on a private lock object. The callback fills the shared
 * OperationResult, sets a one-element done flag under that lock and wakes the waiter through
 * notifyWaiter. The result starts as FAILED, so it stays failed unless a reply with code 1000
 * arrives.
 */
package com.alipay.android.phone.inside.main.action;

import android.os.Bundle;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.transferlogin.SsoTokenCreatCode;
import com.alipay.android.phone.inside.commonbiz.action.SdkAction;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class TransferSsoTokenCreatAction implements SdkAction {

    @Override
    public String getActionName() {
        return ActionEnum.ALIPAY_TRANSFER_SSOTOKEN_CREAT.getActionName();
    }

    @Override
    public OperationResult doAction(JSONObject request) {
        LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction do actiion");
        // Lock shared by the waiting thread and the callback; done is only read or written while
        // holding it, so a completion cannot slip in between the check and the wait.
        final Object needWaite = new Object();
        // One-element array so the anonymous callback can write it; the wait loop tests it, which
        // covers both an early callback and spurious wakeups.
        final boolean[] done = {false};
        // Created as FAILED up front: on an exception, a timeout or any non-1000 reply code, this
        // is what the caller gets, and the callback only upgrades it on success.
        final OperationResult result = new OperationResult(SsoTokenCreatCode.FAILED, getActionName());
        Bundle bundle = new Bundle();
        // optString yields a default instead of throwing for an absent key, so all four keys are
        // always put into the bundle.
        bundle.putString("url", request.optString("url"));
        bundle.putString("type", request.optString("type"));
        bundle.putString("phoneToken", request.optString("phoneToken"));
        bundle.putString("ext", request.optString("ext"));
        try {
            IInsideServiceCallback callback = new IInsideServiceCallback() {
                @Override
                public void onComplted(Object data) {
                    // A null data passes this cast and is handled as the null-bundle case in
                    // handleBundle.
                    Bundle bundle = (Bundle) data;
                    this.handleBundle(bundle);
                }
                
                public void handleBundle(Bundle bundle) {
                    LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction complete");
                    JSONObject resultObj = new JSONObject();
                    try {
                        // Only code 1000 counts as success; a missing code key reads as 0 through
                        // getInt and falls into the failure branch.
                        if(bundle != null&&1000 == bundle.getInt("code")) {
                            LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction complete success");
                            result.setCode(SsoTokenCreatCode.SUCCESS);
                            // The code is stored as a string by concatenation, e.g. 1000 becomes
                            // "1000"; the failure branch does the same.
                            resultObj.put("code", "" + bundle.getInt("code"));
                            resultObj.put("schemeParams", bundle.getString("schemeParams"));
                            // getLong returns 0 for an absent key, so tokenInvalidTime is always a
                            // number.
                            resultObj.put("tokenInvalidTime", bundle.getLong("tokenInvalidTime"));
                            resultObj.put("isWifi", bundle.getString("isWifi"));
                        } else {
                            // A non-null failure reply has its code, message and device and
                            // environment fields copied through; JSONObject.put with a null value
                            // removes the key, so absent strings simply do not appear.
                            if(bundle!=null){
                                resultObj.put("code", "" + bundle.getInt("code"));
                                resultObj.put("msg", bundle.getString("msg"));
                                resultObj.put("ssoScene", bundle.getString("ssoScene"));
                                resultObj.put("phoneToken", bundle.getString("phoneToken"));
                                resultObj.put("productId", bundle.getString("productId"));
                                resultObj.put("productVersion", bundle.getString("productVersion"));
                                resultObj.put("imei", bundle.getString("imei"));
                                resultObj.put("utdid", bundle.getString("utdid"));
                                resultObj.put("wifiNodeName", bundle.getString("wifiNodeName"));
                                resultObj.put("wirelessMac", bundle.getString("wirelessMac"));
                                resultObj.put("osVersion", bundle.getString("osVersion"));
                                resultObj.put("machineType", bundle.getString("machineType"));
                                resultObj.put("screenResolution", bundle.getString("screenResolution"));
                                resultObj.put("cpuInfo", bundle.getString("cpuInfo"));
                                resultObj.put("memoryInfo", bundle.getString("memoryInfo"));
                                resultObj.put("ipOutside", bundle.getString("ipOutside"));
                                resultObj.put("osType", bundle.getString("osType"));
                                resultObj.put("isWiFi", bundle.getString("isWiFi"));
                                resultObj.put("diskUsage", bundle.getString("diskUsage"));
                                resultObj.put("batteryLevel", bundle.getString("batteryLevel"));
                                resultObj.put("cpuCore", bundle.getString("cpuCore"));
                                resultObj.put("cpuType", bundle.getString("cpuType"));
                                resultObj.put("cpuBit", bundle.getString("cpuBit"));
                                resultObj.put("systemBootupTime", bundle.getString("systemBootupTime"));
                                resultObj.put("diskSize", bundle.getString("diskSize"));
                                resultObj.put("memorySize", bundle.getString("memorySize"));
                                resultObj.put("carrierType", bundle.getString("carrierType"));
                                resultObj.put("netType", bundle.getString("netType"));
                                resultObj.put("cpPkg", bundle.getString("cpPkg"));
                                resultObj.put("deviceFeatureForAIDL", bundle.getString("deviceFeatureForAIDL"));
                            }else{
                                // With no reply bundle a fixed local code 800001 and message are
                                // reported instead.
                                resultObj.put("code", "800001");
                                resultObj.put("msg", "数据返回为null");
                            }
                            
                            
                            LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction failed");
                        }
                        // Reached from both branches; if any put throws, the catch below skips
                        // this call, so the result gets no JSON from this reply.
                        result.setResult(resultObj.toString());
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction error:", e);
                    }
                    // Outside the try, so the waiter is released even when building the JSON
                    // failed.
                    synchronized (needWaite) { done[0] = true; }
                    notifyWaiter(needWaite);
                }

                @Override
                public void onException(Throwable e) {
                    // 当外部插件调用抛出异常时，会执行该方法
                    synchronized (needWaite) { done[0] = true; }
                    // An exception from the service ends the wait with the result still FAILED and
                    // no JSON set by this callback.
                    notifyWaiter(needWaite);
                }
            };

            // The callback may run before the wait below begins; the done flag records it, so
            // this thread does not wait in that case.
            ServiceExecutor.startService("TRANSFER_SSOTOKEN_CREAT_SERVICE", bundle, callback);
            try {
                synchronized (needWaite) {
                    try {
                        // Waits at most 300000 ms, which is five minutes. A timeout returns
                        // whatever the result holds at that moment.
                        long deadline = System.currentTimeMillis() + 300000;
                        // remaining is recomputed after each wake, so an early wake resumes
                        // waiting only for the time left, e.g. waking at 120000 ms leaves 180000
                        // ms.
                        long remaining = 300000;
                        while (!done[0] && remaining > 0) {
                            // wait releases the lock, letting the callback's synchronized blocks
                            // run, and reacquires it before returning.
                            needWaite.wait(remaining);
                            remaining = deadline - System.currentTimeMillis();
                        }
                    } catch (Throwable e) {
                        // An interrupt ends the wait early, and the result is returned in whatever
                        // state it holds.
                        LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction wait error");
                    }
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction wait Throwable e:", e);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login " + " TransferSsoTokenCreatAction Throwable e:", e);
        }
        // The callback keeps a reference to this object, so after a timeout a late reply can still
        // change it.
        return result;
    }

    /**
     * Takes the lock before notifyAll because Object.notifyAll requires the caller to own the
     * monitor, else it throws IllegalMonitorStateException.
     */
    private void notifyWaiter(Object needWaite) {
        synchronized (needWaite) {
            LoggerFactory.getTraceLogger().info("TransferSsoTokenCreatAction", "transfer login notify");
            needWaite.notifyAll();
        }
    }
}
