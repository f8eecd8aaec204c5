/*
 * Holds one shared Retrofit-backed ApiService and wraps each endpoint call in a CallbackCommon
 * that shows a wait message and forwards the outcome to the caller's listener. getInstance builds
 * the client on first use. The constructor sets the OkHttp timeouts and logging, the response
 * converters and the base URL. Each request method turns its request bean into query parameters,
 * attaches the listener, then enqueues the call asynchronously.
 */
package com.zallazo.wuqi.mlbx.http;

import android.content.Context;

import com.zallazo.wuqi.mlbx.http.bean.HttpResult;
import com.zallazo.wuqi.mlbx.http.bean.NobodyConverterFactory;
import com.zallazo.wuqi.mlbx.http.bean.SOAPDataConverterFactory;
import com.zallazo.wuqi.mlbx.http.bean.user.ForgetPwdBean;
import com.zallazo.wuqi.mlbx.http.bean.user.LoginBean;
import com.zallazo.wuqi.mlbx.http.bean.user.UpdataPwdBean;
import com.zallazo.wuqi.mlbx.http.request_bean.HttpRequest;
import com.zallazo.wuqi.mlbx.http.request_bean.user.ForgetPwdRequestBean;
import com.zallazo.wuqi.mlbx.http.request_bean.user.LoginRequestBean;
import com.zallazo.wuqi.mlbx.http.request_bean.user.UpdataPwdRequestBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private ApiService apiService;
    /**
     * Created lazily by getInstance. init replaces it unconditionally, so calling init again
     * discards the previous client and its service.
     */
    private static RetrofitClient retrofitClient;

    /**
     * In seconds, applied alike to the connect, write and read timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    public static void init() {
        retrofitClient = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        if (retrofitClient == null) {
            init();
        }

        return retrofitClient;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private RetrofitClient() {
        OkHttpClient.Builder builder;

        // 不记录请求地址与内容，避免密码写入日志
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE);

        // 设置okhttp的拦截器，用来拦截请求和响应值
        builder = new OkHttpClient.Builder().addNetworkInterceptor(httpLoggingInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // Retrofit asks converter factories in the order they were added and uses the first one
        // that offers a converter. The SOAP factory is therefore tried first, the no-body factory
        // next, and Gson last.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(SOAPDataConverterFactory.create())
                .addConverterFactory(NobodyConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiService.BASE_URL).build();

        // 创建通用的接口服务描述对象，由Retrofit根据其构建实现类
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 登录
     */
    public void Login(Context context, HttpRequest<LoginRequestBean> requestBean,
                      OnHttpResultListener<HttpResult<List<LoginBean>>> listener) {
        // A non-empty tip makes the constructor show the progress dialog at once, before the
        // request is even enqueued.
        CallbackCommon<HttpResult<List<LoginBean>>> resultCallback = new CallbackCommon<>(context, "登录中...");
        // The listener must be set before enqueue, because the callback calls it unconditionally
        // when the reply arrives.
        resultCallback.setOnHttpResultListener(listener);

        apiService.Login(requestBean.getRequestParameters()).enqueue(resultCallback);
    }

    /**
     * 修改密码
     */
    public void UpdataPwd(Context context, HttpRequest<UpdataPwdRequestBean> requestBean,
                          OnHttpResultListener<List<UpdataPwdBean>> listener) {
        // Follows the same pattern as Login, with a generic wait message.
        CallbackCommon<List<UpdataPwdBean>> resultCallback = new CallbackCommon<>(context, "请等候...");
        resultCallback.setOnHttpResultListener(listener);

        apiService.UpdataPwd(requestBean.getRequestParameters()).enqueue(resultCallback);
    }

    /**
     * 忘记密码
     */
    public void ForgetPwd(Context context, HttpRequest<ForgetPwdRequestBean> requestBean,
                          OnHttpResultListener<List<ForgetPwdBean>> listener) {
        CallbackCommon<List<ForgetPwdBean>> resultCallback = new CallbackCommon<>(context, "请等候...");
        resultCallback.setOnHttpResultListener(listener);

        apiService.ForgetPwd(requestBean.getRequestParameters()).enqueue(resultCallback);
    }
}
