/*
 * Launch screen that checks for a newer app build through the Baidu auto-update SDK, then after a
 * two-second delay moves to the main screen if the user is recorded as logged in, otherwise to
 * login. When the check reports an update, a non-cancelable dialog offers to install a package
 * already on the device, download one with a progress dialog, or ignore it and continue.
 * Navigation goes through the handler, which finishes this screen after starting the next one, and
 * the back key is swallowed throughout.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.zallazo.wuqi.mlbx.BaseActivity;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

public class LauncherActivity extends BaseActivity {

    /**
     * Message codes that the handler turns into navigation.
     */
    private final int GO_LOGIN = 1;
    private final int GO_MAIN = 2;

    /**
     * Created with the activity on the main thread, so its messages run there whatever thread
     * goNext is called from.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case GO_LOGIN:
                    goActivity(LoginActivity.class);
                    break;
                case GO_MAIN:
                    goActivity(MainActivity.class);
                    break;
            }
            // Runs for any message, including an unknown code, so the launcher leaves the back
            // stack once the handler fires.
            finish();
            return true;
        }
    });

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Starts the update check; the callback decides between continuing at once and asking the
        // user.
        BDAutoUpdateSDK.cpUpdateCheck(context, new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
                // Only when both infos are null is there nothing to offer; either one present
                // leads to the prompt.
                if (appUpdateInfo == null && appUpdateInfoForInstall == null) {
                    goNext();
                } else {
                    // Posted so the dialog is built on the main thread whichever thread delivers
                    // the callback.
                    runOnUiThread(new OnPositiveButtonRunnable(appUpdateInfo, appUpdateInfoForInstall));
                }
            }
        });
    }


    /**
     * Builds the update prompt; the update button receives both infos so the choice between
     * install and download is made at click time.
     */
    private class OnPositiveButtonRunnable implements Runnable {

        private AppUpdateInfo appUpdateInfo = null;

        private AppUpdateInfoForInstall appUpdateInfoForInstall = null;

        public OnPositiveButtonRunnable(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            this.appUpdateInfo = appUpdateInfo;
            this.appUpdateInfoForInstall = appUpdateInfoForInstall;

        }

        @Override
        public void run() {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle("提示");
            alertBuilder.setMessage("发现新版本，是否进行更新？");
            // Not cancelable, so the only ways out are the two buttons.
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("更新", new OnPositiveButtonClickListener(appUpdateInfo, appUpdateInfoForInstall));
            alertBuilder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    goNext();
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * 更新提示点击更新按钮的监听器，安装或下载新版本
     */
    private class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {

        private AppUpdateInfo appUpdateInfo = null;

        private AppUpdateInfoForInstall appUpdateInfoForInstall = null;

        public OnPositiveButtonClickListener(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            this.appUpdateInfo = appUpdateInfo;
            this.appUpdateInfoForInstall = appUpdateInfoForInstall;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // An install info means a package is already on the device, so it is installed
            // directly and the launcher closed without further navigation.
            if (appUpdateInfoForInstall != null) {
                BDAutoUpdateSDK.cpUpdateInstall(context, appUpdateInfoForInstall.getInstallPath());
                finish();
            } else if (appUpdateInfo != null) {
                BDAutoUpdateSDK.cpUpdateDownload(context, appUpdateInfo, new CPUpdateDownloadCallback() {
                    @Override
                    public void onStart() {
                        // Closes any dialog left from an earlier start so only one progress bar
                        // shows.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setTitle("下载安装包");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // setProgress receives percent directly, so with a maximum of 100 a value
                        // of 40 fills two fifths of the bar.
                        progressDialog.setMax(100);
                        progressDialog.show();
                    }

                    @Override
                    public void onPercent(int percent, long done, long total) {
                        progressDialog.setProgress(percent);
                    }

                    @Override
                    public void onDownloadComplete(String apkPath) {
                        // Hands the downloaded file to the SDK's installer.
                        BDAutoUpdateSDK.cpUpdateInstall(context, apkPath);
                    }

                    @Override
                    public void onFail(Throwable error, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStop() {
                        // Relies on onStart having run first, since progressDialog is only created
                        // there.
                        progressDialog.dismiss();
                        finish();
                    }
                });
            } else {
                // Neither info is present, so there is nothing to install and startup continues.
                goNext();
            }
        }
    }

    /**
     * 判断跳转到登录还是主页面
     */
    private void goNext() {
        // Both branches wait two seconds before posting their message, keeping the launch layout
        // on screen for that long.
        if (SharedPreferencesUtil.getIsLogin()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(GO_MAIN);
                }
            }, 2000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(GO_LOGIN);
                }
            }, 2000);
        }
    }

    @Override
    public boolean isBackRefresh() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the launch screen cannot be left during the check or the delay;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
