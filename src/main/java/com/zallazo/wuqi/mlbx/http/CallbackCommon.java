/*
 * Adapts a Retrofit callback to an OnHttpResultListener and manages one progress dialog per
 * request. Every response or failure first dismisses the dialog. A non-null body from a successful
 * status goes to the listener's onResponse. An error status, a null body or a transport failure
 * goes to its onFailure, and when that returns false a generic network alert is shown.
 */
package com.zallazo.wuqi.mlbx.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zallazo.wuqi.mlbx.ui.LauncherActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackCommon<T> implements Callback<T> {

    private Context context = null;
    private ProgressDialog progressDialog = null;
    private OnHttpResultListener<T> onHttpResultListener = null;

    /**
     * A null or empty tips creates no dialog, so the call runs without a wait indicator.
     */
    public CallbackCommon(Context context, String tips) {
        this.context = context;

        if (!TextUtils.isEmpty(tips)) {
            showProgressDialog(tips);
        }
    }

    public CallbackCommon(Context context) {
        this(context, null);
    }

    /**
     * Reuses one dialog per callback, so later calls only change the message and show it again if
     * it is hidden. Back can cancel it, but a touch outside cannot.
     */
    public void showProgressDialog(String tips) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(tips);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismissProgressDialog();

        if (response.isSuccessful()) {
            T t = response.body();
            // setOnHttpResultListener must be called before any reply arrives, because the
            // listener is used here and below without a null check.
            if (t != null) {
                onHttpResultListener.onResponse(call, t);
            } else {
                // A successful status with no decoded body is reported as a failure, with both
                // result and error null.
                if (!onHttpResultListener.onFailure(call, null, null))
                    toastError();
            }
        } else {
            if (!onHttpResultListener.onFailure(call, null, null))
                toastError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismissProgressDialog();

        if (!onHttpResultListener.onFailure(call, null, t))
            toastError();
    }

    /**
     * 提示错误信息
     */
    private void toastError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("请检查网络状态");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the alert, by its button or otherwise, finishes the activity only when
                // the context is a LauncherActivity.
                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).finish();
                }
            }
        });
        builder.show();
    }

    public void setOnHttpResultListener(OnHttpResultListener<T> onHttpResultListener) {
        this.onHttpResultListener = onHttpResultListener;
    }
}
