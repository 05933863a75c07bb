/*
 * Sends HTTP requests through a Retrofit service that subclasses choose, and decides the request
 * style from the name of the helper method that called it. post, get, postFile and postForm all
 * forward to dispatch, which looks back up the call stack to learn which of the four was used. It
 * then calls the service method of that same name and enqueues the returned Call. Each outcome
 * goes to the HttpCallback: success and non-2xx results pass through the subclass's onResponse or
 * onResponseCodeException first, and every path ends with onHttpFinished.
 */
package com.symetor.fintech.app.productions.bjtga.http.helper.base;

import android.text.TextUtils;
import android.util.Log;

import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.constructor.BaseRequestConstructor;
import com.symetor.fintech.app.commons.http.constructor.IRequestConstructor;
import com.symetor.fintech.app.commons.http.exception.ApiException;
import com.symetor.fintech.app.commons.http.exception.ExceptionHelper;
import com.symetor.fintech.app.commons.http.retrofit.RetrofitClient;
import com.symetor.fintech.app.commons.http.stack.RequestManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 对网络请求的分发具体Api方法的封装基类
 */
public abstract class BaseApiHelper {

    //设置了BASEURL的地址
    private String baseUrl;

    /**
     * All four entry points have the same body, but their names matter: dispatch reads the
     * caller's method name from the stack, so renaming one changes both the ApiMethod chosen and
     * the service method looked up.
     */
    protected void post(BaseRequestConstructor requestConstructor, int requestCode, HttpCallback httpCallback) {
        dispatch(requestConstructor, requestCode, httpCallback);
    }

    protected void get(BaseRequestConstructor requestConstructor, int requestCode, HttpCallback httpCallback) {
        dispatch(requestConstructor, requestCode, httpCallback);
    }

    public void postFile(BaseRequestConstructor requestConstructor, int requestCode, HttpCallback httpCallback) {
        dispatch(requestConstructor, requestCode, httpCallback);
    }

    public void postForm(BaseRequestConstructor requestConstructor, int requestCode, HttpCallback httpCallback) {
        dispatch(requestConstructor, requestCode, httpCallback);
    }

    /**
     * Stores the base URL and hands back this same helper, cast without a check to the requested
     * type, so calls can be chained; claxx only fixes T.
     */
    public <T> T of(String baseUrl, Class<T> claxx) {
        this.baseUrl = baseUrl;
        return (T) this;
    }

    /**
     * 统一分发请求方法
     */
    @SuppressWarnings("unchecked")
    private final void dispatch(IRequestConstructor iRequestConstructor, int requestCode, HttpCallback httpCallback) {
        // The helper's base URL fills in only when the request has none of its own, so a
        // per-request URL always wins.
        if (!TextUtils.isEmpty(getBaseUrl()) && TextUtils.isEmpty(iRequestConstructor.getBaseUrl())) {
            iRequestConstructor.setBaseUrl(getBaseUrl());
        }
        //初始化一个IApi接口服务
        Object iApiService = RetrofitClient.getInstance().getApiService(defineApiClassName());
        if (iApiService == null) {
            throw new RuntimeException("名为" + defineApiClassName() + "的API类不存在");
        }
        if (iRequestConstructor == null) {
            //请求对象不可以为空
            throw new RuntimeException("网络请求的请求Bean不能为空");
        }
        //根据方法名，加载响应的Retrofit的包裹类，填入具体的参数
        Class reflectApiImplClazz = iApiService.getClass();
        try {
            //根据调用方的方法名确定请求方式（调用方是 dispatch 的下一帧，ART 与 JVM 的栈顶帧数不同）
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int frame = 0;
            // Stops at the first dispatch frame of this class; the frame after it is whichever
            // entry point was called, e.g. "postFile".
            while (!"dispatch".equals(trace[frame].getMethodName()) || !BaseApiHelper.class.getName().equals(trace[frame].getClassName())) {
                frame++;
            }
            String methodName = trace[frame + 1].getMethodName();
            // If the caller has some other name, no branch matches and the request keeps the
            // ApiMethod it already carried.
            if ("post".equals(methodName)) {
                iRequestConstructor.setApiMethod(com.symetor.fintech.app.commons.http.helper.BaseApiHelper.ApiMethod.POST);
            } else if ("get".equals(methodName)) {
                iRequestConstructor.setApiMethod(com.symetor.fintech.app.commons.http.helper.BaseApiHelper.ApiMethod.GET);
            } else if ("postFile".equals(methodName)) {
                iRequestConstructor.setApiMethod(com.symetor.fintech.app.commons.http.helper.BaseApiHelper.ApiMethod.POST_FILE);
            } else if ("postForm".equals(methodName)) {
                iRequestConstructor.setApiMethod(com.symetor.fintech.app.commons.http.helper.BaseApiHelper.ApiMethod.POST_FORM);
            }
            Class classes[];
            Object objects[];
            // Each case builds the exact parameter types that getMethod must match on the service.
            // For example, POST_FILE needs (String, Map, Map, List), holding the URI, headers,
            // parts and file parts. The default case covers POST, which sends a RequestBody.
            switch (iRequestConstructor.getApiMethod()) {
                case POST_FILE:
                    classes = new Class[]{String.class, Map.class, Map.class, List.class};
                    objects = new Object[]{iRequestConstructor.getUri(), iRequestConstructor.getHeaders(), iRequestConstructor.getParts(), iRequestConstructor.getFileParts()};
                    break;
                case POST_FORM:
                    classes = new Class[]{String.class, Map.class, Map.class};
                    objects = new Object[]{iRequestConstructor.getUri(), iRequestConstructor.getHeaders(), iRequestConstructor.getFieldMap()};
                    break;
                case GET:
                    classes = new Class[]{String.class, Map.class, Map.class};//get请求的传参类型数组
                    objects = new Object[]{iRequestConstructor.getUri(), iRequestConstructor.getHeaders(), iRequestConstructor.getQueries()};
                    break;
                default:
                    classes = new Class[]{String.class, Map.class, RequestBody.class};
                    objects = new Object[]{iRequestConstructor.getUri(), iRequestConstructor.getHeaders(), iRequestConstructor.getRequestBodyFromRequestBean()};
                    break;
            }

            //反射查找Api中对应的方法
            Method method = reflectApiImplClazz.getMethod(methodName, classes);

            // A missing method or a mismatched signature throws here, before onHttpStart. The
            // catch below then reports failure and finish with no start.
            Call call = (Call) method.invoke(iApiService, objects);
            httpCallback.onHttpStart();
            Log.e("BaseApiHelper", httpCallback.hashCode() + "");

            // Registers the call with the request stack under the callback's hash code, the same
            // value logged above.
            RequestManager.addRequest(call, httpCallback.hashCode());
            //请求结果的回调接口
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    int code = response.code();
                    // Only 200–299 counts as success. A 404, for example, goes to
                    // onResponseCodeException, and both branches still call onHttpFinished.
                    if (code >= 200 && code < 300) {
                        BaseApiHelper.this.onResponse(call, response, iRequestConstructor.getResponseBodyClass(), requestCode, httpCallback);
                        httpCallback.onHttpFinished(requestCode);
                    } else {
                        BaseApiHelper.this.onResponseCodeException(call, response, iRequestConstructor.getResponseBodyClass(), requestCode, httpCallback);
                        httpCallback.onHttpFinished(requestCode);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    //请求发生异常
                    ApiException apiException = ExceptionHelper.handleException(throwable);
                    // Network or conversion errors arrive here instead of onResponse;
                    // ExceptionHelper turns the throwable into a user-facing message.
                    httpCallback.onHttpFailure(requestCode, apiException.message);
                    httpCallback.onHttpFinished(requestCode);
                }
            });

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            //反射出现异常
            Log.e("BaseApiHelper", "网络框架查找对应方法出错：" + e.getMessage());
            httpCallback.onHttpFailure(requestCode, ExceptionHelper.handleException(e).message);
            httpCallback.onHttpFinished(requestCode);
        }
    }

    /**
     * 定义好具体应用项目的Api服务接口类
     */
    protected abstract Class<?> defineApiClassName();

    /**
     * 统一处理http成功后的相应操作方法
     */
    @SuppressWarnings("unchecked")
    protected abstract void onResponse(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback);

    /**
     * 处理 httpCode 不是 2xx 的 Response 异常时
     */
    protected abstract void onResponseCodeException(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback);

    /**
     * Null until of() has been called, in which case dispatch leaves the request's own base URL
     * untouched.
     */
    protected String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 网络请求loading框状态的枚举
     */
    public enum LoadingDialogType {
        /**
         * 正常进行，显示，消除
         */
        ALL,
        /**
         * 仅显示
         */
        SHOW,
        /**
         * 仅关闭
         */
        DISMISS,
        /**
         * 不显示
         */
        NO
    }

    /**
     * dispatch sets and switches on the ApiMethod of the commons BaseApiHelper, not on this nested
     * enum.
     */
    public enum ApiMethod {
        POST, GET, POST_FORM, POST_FILE
    }
}
