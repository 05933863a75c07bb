package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import com.symetor.fintech.app.commons.ga.http.bean.response.GAResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.http.retrofit.RetrofitClient;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The captcha server API as Rx observables (each call runs when subscribed).
 */
public class RetrofitUtils {

    public static ServerApi getServerApi() {
        return new ServerApi(RetrofitClient.getInstance().getRetrofit(Hosts.getInstance().getBaseIp() + "/").create(CaptchaApi.class));
    }

    /** Retrofit interface of the two captcha calls. */
    interface CaptchaApi {
        @POST
        Call<GAResponseBean> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    public static class ServerApi {
        private final CaptchaApi api;

        ServerApi(CaptchaApi api) {
            this.api = api;
        }

        /** Gets a new puzzle (gsp/uc00035). */
        public Observable<GAResponseBean> getAsync(String url, Map<String, String> headers, RequestBody body) {
            return call(url, headers, body);
        }

        /** Checks the drag (gsp/uc00036). */
        public Observable<GAResponseBean> checkAsync(String url, Map<String, String> headers, RequestBody body) {
            return call(url, headers, body);
        }

        private Observable<GAResponseBean> call(String url, Map<String, String> headers, RequestBody body) {
            return Observable.fromCallable(() -> {
                Response<GAResponseBean> response = api.post(url, headers, body).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Http请求失败[" + response.code() + "]");
                }
                return response.body();
            });
        }
    }
}
