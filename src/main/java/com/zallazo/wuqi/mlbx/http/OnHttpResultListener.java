package com.zallazo.wuqi.mlbx.http;

import retrofit2.Call;

/**
 * Used by CallbackCommon. onResponse only gets a non-null body, and CallbackCommon always passes a
 * null result to onFailure.
 */
public interface OnHttpResultListener<T> {

    /**
     * 响应数据成功
     *
     * @param call   Call<T>
     * @param result T
     */
    void onResponse(Call<T> call, T result);

    /**
     * 响应数据失败
     *
     * @param call   Call<T>
     * @param result T
     * @param err    Throwable
     * @return 返回true表示不用弹出对话框提示，自行处理；否则表示不处理，由基础框架进行解析并提示
     */
    boolean onFailure(Call<T> call, T result, Throwable err);
}
