/*
 * Routes calls on IAccountManager through a dynamic proxy so that annotated methods become HTTP
 * requests before the real AccountManager sees them. A method marked with AcpRequest whose
 * ensureNav flag is set first waits for NavManager.ensureNav. doAcpRequest then builds the URL
 * from the ACP host and the annotation's url, turns each AcpParam argument into a query parameter,
 * and sends the request. On success the trailing callback is swapped for an AccountCallBackProxy
 * given the response, and the real method is called with it. Other methods go straight to the
 * wrapped object.
 */
package com.obvalin.teatalk.manager.account;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.manager.account.annotation.AcpParam;
import com.obvalin.teatalk.manager.account.annotation.AcpRequest;
import com.obvalin.teatalk.utils.AESUtils;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.RunInMainProxy;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AccountManagerProxy implements InvocationHandler {

    /**
     * The wrapped implementation. Unannotated calls go to it directly, and annotated calls reach
     * it only after their request succeeds. It also supplies the device id and the result handler
     * used for requests.
     */
    private AccountManager object;

    private AccountManagerProxy(){
    }

    private AccountManagerProxy(AccountManager object) {
        this.object = object;
    }



    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {

        // Requests wait for navigation because the IDENTIFY encoding reads the domain that
        // NavManager writes into settings. If navigation fails, the error goes to the last
        // argument when it is an IErrorCallBack, and the implementation is never called.
        if (method.isAnnotationPresent(AcpRequest.class)
                && method.getAnnotation(AcpRequest.class).ensureNav()) {
            NavManager.getInstance().ensureNav(null, new CakeCallback.ISimpleCallBack() {
                @Override
                public void onSuccess() {
                    doAcpRequest(method, args);
                }

                @Override
                public void onError(int code, String msg) {
                    if (args.length > 0 && args[args.length-1] instanceof CakeCallback.IErrorCallBack){
                        RunInMainProxy.newProxy((CakeCallback.IErrorCallBack) args[args.length-1]).onError(code, msg);
                    }
                }
            });
        }else {
            // invoke returns null for every call and discards any result of the wrapped method.
            method.invoke(object, args);
        }
        return null;
    }

    private void doAcpRequest(final Method method, final Object[] args){


        // A callback is recognised only in the last position, and the same args array is later
        // changed to put the proxy callback there.
        final boolean hasCallback = args.length > 0 && args[args.length-1] instanceof CakeCallback.IErrorCallBack;
        final CakeCallback.IErrorCallBack originCallback = hasCallback?(CakeCallback.IErrorCallBack)args[args.length-1]:null;
        final AccountCallBackProxy callBackProxy = new AccountCallBackProxy(originCallback);

        AcpRequest acpRequest = method.getAnnotation(AcpRequest.class);
        String url = String.format("%s/%s", getHost(), acpRequest.url());
        boolean needDevId = acpRequest.needDevId();
        boolean needCver = acpRequest.needCver();
        int language = acpRequest.language();

        RequestManager.HttpBuilder builder = new RequestManager.HttpBuilder(url);
        // Fields the annotation does not ask for get null, and a language of -1 gives no lv value.
        // The device id is Base64 of its default-charset bytes.
        builder.addParam("dev", needDevId? CinBase64.encode(object.getDeviceId().getBytes()):null)
                .addParam("cver", needCver?"android_1.0.0":null)
                .addParam("lv", language!=-1?""+language:null);

        if (method.getParameterAnnotations() != null) {

            Annotation[][] annotations = method.getParameterAnnotations();
            // Parameter annotation arrays line up with args by index. Parameters without AcpParam,
            // such as a trailing callback, add nothing, and neither do null arguments.
            for (int i = 0; i < annotations.length; i++) {

                AcpParam acpParam = getAcpParam(annotations[i]);
                if (acpParam == null || args[i] == null) continue;

                String key = acpParam.value();
                String value;
                if (args[i] instanceof String){
                    value = (String)args[i];
                }else if (args[i].getClass().equals(byte[].class)){
                    value = new String((byte[])args[i]);
                }else {
                    value = String.valueOf(args[i]);
                }

                AcpParam.ParamType valueType = acpParam.valueType();
                int adstract = acpParam.relativeParam();

                // relativeParam is an index into args whose value must be a String used as the AES
                // key. With value abc and stamp 12345, rad gets Base64 of 12345 and signkey gets
                // the AES of abc:12345. The parameter's own key then carries Base64 of abc. If
                // encryption throws, signkey is left out and the request still goes.
                if (valueType == AcpParam.ParamType.SIGNKEY){
                    // 以关联参数为密钥，对 "值:时间戳" 做 AES 加密作为签名
                    String stamp = String.valueOf(System.currentTimeMillis());
                    builder.addParam("rad", CinBase64.encode(stamp.getBytes()));
                    String signkeyOld = value + ':' + stamp;

                    try {
                        String signkey = AESUtils.encrypt2Str(signkeyOld, (String) args[adstract]);
                        builder.addParam("signkey", signkey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    value = CinBase64.encode(value.getBytes());

                }else if (valueType == AcpParam.ParamType.IDENTIFY){

                    // The domain comes from settings written by a successful navigation, so the
                    // hash changes whenever the domain changes.
                    String domain = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getDomain();

                    MessageDigest messageDigest = null;
                    try {
                        messageDigest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    // If MD5 is unavailable the value is sent unchanged.
                    if (messageDigest != null) {
                        // 对 值+域名 做两次 MD5 后 Base64 编码
                        value = CinBase64.encode(messageDigest.digest(messageDigest.digest((value+domain).getBytes())));
                    }

                }else if (valueType == AcpParam.ParamType.CBASE64){
                    value = CinBase64.encode(value.getBytes());
                }
                builder.addParam(key, value);
            }
        }

        // Responses pass through the implementation's accountResultHandler before they reach this
        // callback.
        builder.build(object.accountResultHandler).get(new CakeCallback.ICallBack<CinMessage>() {
            @Override
            public void onSuccess(CinMessage body) {
                // Without a trailing callback nothing happens on success, and the wrapped method
                // is not invoked.
                if (hasCallback){

                    // 用携带结果的回调代理替换原回调，再调用真实实现
                    callBackProxy.setResult(body);
                    // Overwriting the caller's array lets the implementation receive the response
                    // through its callback parameter. callBackProxy was built from the original
                    // callback.
                    args[args.length - 1] = callBackProxy;

                    try {
                        method.invoke(object, args);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        // Reflection failures go through this callback's onError with code 0,
                        // which forwards them to the original callback.
                        onError(0, e.getMessage());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        onError(0, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (hasCallback) {
                    // Errors skip the implementation and go to the original callback, wrapped by
                    // RunInMainProxy.
                    RunInMainProxy.newProxy(originCallback).onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Returns the first AcpParam among one parameter's annotations, or null when it has none.
     */
    private AcpParam getAcpParam(Annotation[] annotations){

        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i].annotationType().equals(AcpParam.class)){
                return (AcpParam) annotations[i];
            }
        }
        return null;
    }


    private String getHost() {
        String acpHost;

        acpHost = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
        if (!acpHost.startsWith("http://") && !acpHost.startsWith("https://")){
            acpHost = "http://"+acpHost;
        }
        if (acpHost.endsWith("/")){
            acpHost = acpHost.substring(0, acpHost.length()-1);
        }

        return acpHost;
    }

    /**
     * The proxy implements every interface of the object's class, so the cast holds only if
     * AccountManager implements IAccountManager.
     */
    static IAccountManager newProxy(AccountManager object){
        return (IAccountManager) Proxy.newProxyInstance(object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), new AccountManagerProxy(object));
    }

}
