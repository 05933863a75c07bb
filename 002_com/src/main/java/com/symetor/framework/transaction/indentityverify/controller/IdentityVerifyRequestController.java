/*
 * A singleton runs four identity checks and reduces each outcome to one boolean for an
 * IdentityVerifyResultListener. Two of the methods DES-encrypt every request field before sending,
 * and one of them decrypts the returned status. One method compares the first record of a company
 * search with the caller's company name, legal representative and company id.
 * sendYNZWElecBnkVerify never calls the listener itself; it stores the listener on the request and
 * passes an empty callback to send.
 */
package com.symetor.framework.transaction.indentityverify.controller;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.signcontract.securtity.DESUtils;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommonGSJ00011Request;
import com.symetor.framework.transaction.indentityverify.CommonGSJ00011Response;
import com.symetor.framework.transaction.indentityverify.MbsKYZ001Request;
import com.symetor.framework.transaction.indentityverify.MbsKYZ001Response;
import com.symetor.framework.transaction.indentityverify.MbsKYZ002Request;
import com.symetor.framework.transaction.indentityverify.MbsKYZ002Response;
import com.symetor.framework.transaction.indentityverify.YNZWElecBnkVerifyRequest;
import com.symetor.framework.transaction.indentityverify.YNZWElecBnkVerifyResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentityVerifyRequestController {

    /**
     * This is the lazily created single instance; getInstance is synchronized, so concurrent first
     * calls still create only one.
     */
    private static IdentityVerifyRequestController instance;
    private IdentityVerifyRequestController() { }
    public static synchronized IdentityVerifyRequestController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyRequestController();
        }
        return instance;
    }


    /**
     * 站内请求mbssafe
     */
    public void requestMbsKYZ001(Context context, String srcSysArId, String id_Crdt_No, String Id_Idv_Lgl_Nm, final IdentityVerifyResultListener listener) {
        // Every field is DES-encrypted, and the fixed values "3" and "CN000" travel with the
        // caller's account id, legal name and id number.
        MbsKYZ001Request request = new MbsKYZ001Request();
        try {
            request.Cst_Id_MtdCd=DESUtils.encrypt("3");
            request.SrcSys_AR_ID=DESUtils.encrypt(srcSysArId);
            request.MULTI_TENANCY_ID=DESUtils.encrypt("CN000");
            request.Id_Idv_Lgl_Nm=DESUtils.encrypt(Id_Idv_Lgl_Nm);
            request.Id_Crdt_No=DESUtils.encrypt(id_Crdt_No);
        } catch (Exception e) {
            // An encryption failure is only printed, not rethrown, so send still runs with just
            // the fields assigned before the failure.
            e.printStackTrace();
        }
        request.send(new RunUiThreadResultListener<MbsKYZ001Response>(context) {
            @Override
            public void onResult(MbsKYZ001Response response, Exception e) {
                try {
                    // A null response throws here and reaches the catch, which reports false;
                    // otherwise success needs a non-empty decrypted status that contains "true".
                    String status=
                            DESUtils.decrypt(response.status);
                    if (!TextUtils.isEmpty(status) && status.contains("true")) {
                        listener.result(true);
                    } else {
                        listener.result(false);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    listener.result(false);
                }

            }

            @Override
            public void handleTransException(Exception rte) {
                // Failures that RunUiThreadResultListener routes here are reported as false, the
                // same as a negative status.
                listener.result(false);
            }
        });

    }

    /**
     * 站内请求mbssafe
     */
    public void requestMbsKYZ002(Context context, String crdNo, String idNo, final String transmsg, final String pfx, final IdentityVerifyResultListener listener) {
        MbsKYZ002Request request = new MbsKYZ002Request();
        try {
            request.INM_CHANNEL_ID = DESUtils.encrypt("999900");
            request.CRD_NO = DESUtils.encrypt(crdNo);
            request.SHOPTYP = DESUtils.encrypt("8888");
            request.ISO_SERINPORT = DESUtils.encrypt("012");
            request.ISO_SERCOND_C = DESUtils.encrypt("00");
            request.ATM_POS_TER_NO = DESUtils.encrypt("11111111");
            request.SHOP_NO = DESUtils.encrypt("999999999999999");
            request.ISO_ADDIDATA_C = DESUtils.encrypt("ASAO00210");
            request.CcyCd = DESUtils.encrypt("156");
            request.IC_PRIVATE = DESUtils.encrypt("00000000070000100000003");
            // Every "X" is removed before the last six characters are taken. For example,
            // "11010519491231002X" becomes "11010519491231002" and contributes "231002". A
            // remainder shorter than six throws, and the catch leaves ISO_CARDINFO_C unset.
            String substring = idNo.replaceAll("X", "");
            // The string joins a fixed prefix, the six id characters, twelve spaces and a fixed
            // marker, then twice transmsg's length followed by transmsg, then "0", pfx's length
            // and pfx. For example, transmsg "ABCD" adds "8ABCD" and pfx "12" adds "0212". The
            // lengths are not padded to a fixed width.
            request.ISO_CARDINFO_C = DESUtils.encrypt("01000000000000" + substring.substring(substring.length() - 6, substring.length()) + "            " + "CUPAM001000011000000000" + transmsg.length() * 2 + transmsg +"0"+pfx.length()+pfx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.send(new RunUiThreadResultListener<MbsKYZ002Response>(context) {
            @Override
            public void onResult(MbsKYZ002Response response, Exception e) {
                // Success means only that a response object arrived without an exception; its
                // content is not inspected.
                listener.result(response != null && e == null);
            }

            @Override
            public void handleTransException(Exception rte) {
                listener.result(false);
            }
        });
    }

    public void sendYNZWElecBnkVerify(Context context, String name, String cardNo, String mobile, final IdentityVerifyResultListener listener) {
        MbsLogManager.logI("sendYNZWElecBnkVerify");
        // The anonymous subclass's overrideParams only calls super, so the request behaves like
        // the base class.
        YNZWElecBnkVerifyRequest request = new YNZWElecBnkVerifyRequest(){
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        request.SYSTEM_TIME=getSystemTime("yyyyMMddHHmmss");
        // The pattern repeats year, month, day and hour before minutes and seconds, so the serial
        // is a 24-digit string.
        request.AU_TXN_SN=getSystemTime("yyyyMMddHHyyyyMMddHHmmss");
        request.Cst_Nm=name;
        request.Crdt_TpCd="1010";
        request.Crdt_No=cardNo;
        request.Mobile_No=mobile;
        request.Ret_Sucs_URL="EBANKVERIFY://SUCCESS";
        request.Ret_Fail_URL="";
        request.Rmrk_1_Req_Cntnt="";
        request.Rmrk_2_Req_Cntnt="";
        request.Rmrk_3_Req_Cntnt="";
        // The listener is attached to the request instead of being called here, and the
        // ResultListener given to send has an empty body, so the outcome is delivered only through
        // the request object.
        request.identityVerifyResultListener=listener;
        request.send(new ResultListener<YNZWElecBnkVerifyResponse>() {
            @Override
            public void onExecuted(YNZWElecBnkVerifyResponse o, Exception e) {

            }
        });


    }

    public void requestCommonGSJ00011Request(Context context,String name, String reserved, String companyName, String companyid, final IdentityVerifyResultListener listener) {

        CommonGSJ00011Request request = new CommonGSJ00011Request();
        // The query asks for the first page of up to ten records, searched by company name.
        request.tPageJump="1";
        request.tRecInPage="10";
        request.Q = companyName;
        request.setCache(false);
        request.send(new RunUiThreadResultListener<CommonGSJ00011Response>(context) {
            @Override
            public void onResult(CommonGSJ00011Response response, Exception e) {
                // The reply is read from the static CommonGSJ00011Response.json, not from the
                // response parameter, so it reflects whatever that shared field holds at this
                // point.
                MbsLogManager.logE("requestCommonGSJ00011Request=========\n" + CommonGSJ00011Response.json);
                if (TextUtils.isEmpty(CommonGSJ00011Response.json)) {
                    MbsLogManager.logE("===4");
                    listener.result(false);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(CommonGSJ00011Response.json);
                        // The useful body is a JSON string nested under "C-Response-Body", so it
                        // is parsed a second time below.
                        if (TextUtils.isEmpty(jsonObject.optString("C-Response-Body"))) {
                            MbsLogManager.logE("C-Response-Body\n" + jsonObject.optString("C-Response-Body"));
                            MbsLogManager.logE("===0");
                            listener.result(false);
                            return;
                        }
                        JSONObject object = new JSONObject(jsonObject.optString("C-Response-Body"));
                        // getJSONArray throws when "result" is missing or is not an array, and the
                        // catch reports false.
                        JSONArray result = object.getJSONArray("result");
                        if (result == null||result.length()==0) {
                            MbsLogManager.logE("===1");
                            listener.result(false);
                        }else {
                            // Only the first record is compared; any later matches are ignored.
                            JSONObject resultItem = result.getJSONObject(0);
                            String resultCompany = resultItem.optString("entName", "");
                            String resultConpanyName = resultItem.optString("lerep", "");
                            String resultCompanId = resultItem.optString("regNo", "");
                            String resultUniScid = resultItem.optString("uniScid", "");
                            // regNo must be non-empty even when the match will succeed on uniScid.
                            if (TextUtils.isEmpty(resultCompany)||TextUtils.isEmpty(resultConpanyName)||TextUtils.isEmpty(resultCompanId)) {
                                MbsLogManager.logE("===3");
                                listener.result(false);
                            }else {
                                // Passing requires exact equality: entName must equal companyName,
                                // lerep must equal name, and companyid must equal either regNo or
                                // uniScid. For example, an id that equals only uniScid still
                                // passes.
                                if (!resultCompany.equals(companyName) ||!(resultCompanId.equals(companyid)||resultUniScid.equals(companyid)) || !resultConpanyName.equals(name)) {
                                    MbsLogManager.logE("===2");
                                    listener.result(false);
                                } else {
                                    listener.result(true);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        MbsLogManager.logE("===5");
                        listener.result(false);
                    }
                }
            }
        });
    }

    private String getSystemTime(String style) {
        // A new formatter is built on each call, using the default locale and time zone.
        return new SimpleDateFormat(style).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Each verification method reports its single outcome through result, with true only when the
     * check passed.
     */
    public abstract static class IdentityVerifyResultListener {
        public abstract void result(boolean b);
    }
}
