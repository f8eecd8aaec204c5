/*
 * Gives list screens a shared setup: onCreate sets the layout, binds ButterKnife views and calls
 * initView, then calls refreshData unless isBackRefresh is true. In that case onResume calls
 * refreshData on every resume. Subclasses also act as the swipe-to-refresh, item-click and
 * load-more listeners, with refreshData and refreshMore as the hooks for reloading and paging. The
 * class also provides navigation helpers that put values under shared extra keys, setters for the
 * title and action text, and one progress dialog that is built lazily and reused across calls.
 */
package com.zallazo.wuqi.mlbx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallazo.wuqi.mlbx.util.MPermissionUtil;
import com.zallazo.wuqi.mlbx.view.ListViewWithLoadMore;

import java.io.Serializable;

public abstract class BaseRefreshActivity extends FragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, ListViewWithLoadMore.OnListViewMoreListener {

    public Context context = null;

    public abstract int getContentId();

    //是否返回刷新界面
    public abstract boolean isBackRefresh();

    public abstract void initView();

    public abstract void initData(boolean isInit);

    public abstract void refreshData();

    public abstract void refreshMore();

    public BaseApplication baseApplication = null;

    /**
     * Extra keys read by target screens. goActivity(cls, obj, objOther) fills both object keys.
     */
    public static String INTENT_INDEX = "index";
    public static String INTENT_OBJ = "obj";
    public static String INTENT_OBJ_OTHER = "obj_other";

    /**
     * Request codes that subclasses can pass to startActivityForResult. This class does not read
     * them itself.
     */
    public static int REQUEST_LOGIN = 1;
    public static int REQUEST_REG = 2;

    /**
     * Null until the first showProgressDialog call, then reused for later calls.
     */
    public ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before setContentView and initView so subclasses can already use it there.
        context = this;
        baseApplication = (BaseApplication) getApplication();
        setContentView(getContentId());
        // Must follow setContentView, because ButterKnife looks up views in the content set on the
        // line above.
        ButterKnife.bind(this);
        initView();
        if (!isBackRefresh()) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with back refresh on, the first resume after onCreate loads data and clears the
        // flag. Every later resume, such as coming back from a detail screen, loads again. Both
        // branches call refreshData, and no visibility check is made, unlike the fragment version.
        if (isBackRefresh()) {
            if (isFirstCreate()) {
                refreshData();
                setIsFirst(false);
            }else{
                refreshData();
            }
        }
    }

    private boolean isFirstCreate = true;

    public boolean isFirstCreate() {
        return isFirstCreate;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirstCreate = isFirst;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to MPermissionUtil before the default activity handling.
        MPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setTitle(String titleString) {
        TextView textView_title_field = (TextView) findViewById(R.id.textView_title);
        if (textView_title_field != null) {
            textView_title_field.setText(titleString);
        }
    }

    public void setActionText(String titleString) {
        // Also makes the view visible whenever text is set, even an empty string. A layout without
        // R.id.textView_action is left unchanged.
        TextView textView_title_field = (TextView) findViewById(R.id.textView_action);
        if (textView_title_field != null) {
            textView_title_field.setText(titleString);
            textView_title_field.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing by default. Subclasses can override it to handle the action view.
     */
    public void action(View view) {

    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra(INTENT_INDEX, index);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, Serializable obj) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra(INTENT_OBJ, obj);
        startActivity(intent);
    }

    /**
     * The target reads obj under INTENT_OBJ and objOther under INTENT_OBJ_OTHER.
     */
    public void goActivity(Class<?> cls, Serializable obj, Serializable objOther) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra(INTENT_OBJ, obj);
        intent.putExtra(INTENT_OBJ_OTHER, objOther);
        startActivity(intent);
    }

    public void goActivityForResult(Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityForResult(intent, index);
    }

    /**
     * index is the request code that the result comes back with in onActivityResult.
     */
    public void goActivityForResult(Class<?> cls, int index, Serializable obj) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtra(INTENT_OBJ, obj);
        startActivityForResult(intent, index);
    }

    public void back(View view) {
        finish();
    }

    public void showProgressDialog(String message) {
        if(progressDialog==null)
        {
            progressDialog = new ProgressDialog(BaseRefreshActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        // The message is updated on every call. A call made while the dialog is already showing
        // only changes the text and does not call show again.
        progressDialog.setMessage(message);
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that comes before any show.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
