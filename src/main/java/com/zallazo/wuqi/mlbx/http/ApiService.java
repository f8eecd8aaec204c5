/*
 * Declares the Retrofit endpoints for login, password change and password recovery. Each one sends
 * the given map as GET query parameters, with its path resolved against BASE_URL.
 */
package com.zallazo.wuqi.mlbx.http;

import com.zallazo.wuqi.mlbx.http.bean.HttpResult;
import com.zallazo.wuqi.mlbx.http.bean.user.ForgetPwdBean;
import com.zallazo.wuqi.mlbx.http.bean.user.LoginBean;
import com.zallazo.wuqi.mlbx.http.bean.user.UpdataPwdBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    String BASE_URL = "http://203.0.113.10:8082/Service.asmx/";
    String BASE_IMAGE_URL = "http://203.0.113.10:8082/images/";
    String BASE_IP = "http://203.0.113.10:8082/";

    /**
     * 登录
     */
    @GET("sm_login")
    Call<HttpResult<List<LoginBean>>> Login(@QueryMap Map<String, String> map);

    /**
     * 修改密码
     */
    @GET("sm_updatepwd")
    Call<List<UpdataPwdBean>> UpdataPwd(@QueryMap Map<String, String> map);

    /**
     * 忘记密码
     */
    @GET("sm_forgetpwd")
    Call<List<ForgetPwdBean>> ForgetPwd(@QueryMap Map<String, String> map);
}
