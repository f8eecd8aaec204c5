/*
 * Base for screens that use the older networking helpers. onCreate gives each subclass a
 * WebServiceConMethod bound to itself, a JSONUtil, the application object and a handle on the
 * preferences file that SharedPreferencesUtil uses. Permission results are forwarded to
 * MPermissionUtil, as BaseActivity also does.
 */
package com.zallazo.wuqi.mlbx.util;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zallazo.wuqi.mlbx.BaseApplication;

/**
 * 旧界面的基类：提供联网、解析、用户信息和Application
 */
public class AllActivity extends FragmentActivity {

    public WebServiceConMethod webServiceMethod = null;

    public JSONUtil jsonUtil = null;

    public SharedPreferences sp = null;

    public BaseApplication app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        webServiceMethod = new WebServiceConMethod(this);
        jsonUtil = new JSONUtil();
        // Opening the file by FILE_NAME means values written through sp and through
        // SharedPreferencesUtil land in the same file and are visible to both.
        sp = getSharedPreferences(SharedPreferencesUtil.FILE_NAME, MODE_PRIVATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
