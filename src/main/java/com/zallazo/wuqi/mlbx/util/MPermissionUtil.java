/*
 * Handles runtime permissions through shared static state. requestPermissionsResult checks each
 * permission. If all are held it calls the listener at once; otherwise it stores the request code
 * and listener and asks only for the missing ones. The screen's onRequestPermissionsResult must
 * forward the result here, which then calls the stored listener once and forgets it. Only one
 * request can be pending at a time, because a new request replaces the stored listener.
 */
package com.zallazo.wuqi.mlbx.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：全部已授予时直接回调，否则申请缺少的权限，结果由界面的onRequestPermissionsResult转交
 */
public class MPermissionUtil {

    private static int mRequestCode = -1;

    private static OnPermissionListener mOnPermissionListener = null;

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with no pending listener, are ignored, so a screen
        // can forward every result here.
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // The listener is cleared before it is called. If the callback starts a new request, the
        // listener it stores is not wiped out afterwards.
        mOnPermissionListener = null;
        // A single denied entry reports denial and stops; onPermissionGranted is reached only when
        // no entry was denied.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }

    /**
     * 权限被拒绝时的提示
     */
    public static void showTipsDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请在设置中打开所需权限。")
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismissListener)
                .show();
    }
}
