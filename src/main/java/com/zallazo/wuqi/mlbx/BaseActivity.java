/*
 * Base screen that inflates a layout, binds views with ButterKnife and then loads data either once
 * at creation or on every resume, as isBackRefresh chooses. Permission results are passed on to
 * MPermissionUtil so a pending permission listener gets its answer.
 */
package com.zallazo.wuqi.mlbx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.zallazo.wuqi.mlbx.util.MPermissionUtil;

public abstract class BaseActivity extends FragmentActivity {

    public Context context = null;

    public abstract int getContentId();

    //是否返回刷新界面
    public abstract boolean isBackRefresh();

    public abstract void initView();

    public abstract void initData();

    public BaseApplication baseApplication = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        baseApplication = (BaseApplication) getApplication();
        // The layout must be set before ButterKnife.bind, because binding looks its views up in
        // that layout; initView then works on fields that are already bound.
        setContentView(getContentId());
        ButterKnife.bind(this);
        initView();
        // When isBackRefresh is true the load is left to onResume, which always follows onCreate;
        // loading here as well would run initData twice on first show.
        if (!isBackRefresh()) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBackRefresh()) {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }
}
