/*
 * Supplies a shared lifecycle for fragments: subclasses give a layout id, a back-refresh flag,
 * initView and initData, and onCreateView inflates the layout, binds ButterKnife views, then calls
 * initView before any initData. When isBackRefresh is false, initData runs from onCreateView each
 * time the view is built. When it is true, initData runs from onResume instead: on the first
 * resume, and after that only while the fragment is visible. onAttach stores the context that
 * onCreate then passes to WebServiceConMethod, and onDestroyView releases the bindings made in
 * onCreateView.
 */
package com.zallazo.wuqi.mlbx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallazo.wuqi.mlbx.util.JSONUtil;
import com.zallazo.wuqi.mlbx.util.MPermissionUtil;
import com.zallazo.wuqi.mlbx.util.WebServiceConMethod;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    /**
     * Extra key under which goActivity(cls, index) puts its int. It is not final, so a
     * reassignment changes the key for every later sender.
     */
    public static String INTENT_INDEX = "index";
    public static final String INTENT_OBJ = "obj";

    /**
     * Set in onAttach and null before the fragment is attached.
     */
    public Context context = null;

    /**
     * Inflated in onCreateView. setTitle searches this view, so call setTitle only after
     * onCreateView has run.
     */
    public View fragmentRootView = null;
    public abstract int getContentId();
    //是否返回刷新界面
    public abstract boolean isBackRefresh();
    /**
     * Runs after ButterKnife binding, so bound fields are already set here, and always before the
     * first initData.
     */
    public abstract void initView();

    public abstract void initData();

    /**
     * Set in onCreate from the host activity's Application object. The cast throws
     * ClassCastException if that application is not a BaseApplication.
     */
    public BaseApplication baseApplication = null;

    public WebServiceConMethod webServiceMethod = null;

    public JSONUtil jsonUtil = null;

    /**
     * Holds the bindings made in onCreateView until onDestroyView unbinds them. A new one is made
     * each time the view is recreated.
     */
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseApplication = (BaseApplication)getActivity().getApplication();
        // Uses the context stored by onAttach, which the fragment lifecycle runs before onCreate.
        webServiceMethod = new WebServiceConMethod(context);
        jsonUtil = new JSONUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        fragmentRootView = inflater.inflate(getContentId(), container, false);
        unbinder = ButterKnife.bind(this, fragmentRootView);
        initView();
        if (!isBackRefresh()) {
            initData();
        }
        return fragmentRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBackRefresh()) {
            // Example: the first resume loads data and clears the flag. When the user comes back
            // from another screen, isFirstCreate is false, so data reloads only if isVisible is
            // true, and a hidden tab does not reload.
            if (isFirstCreate()) {
                initData();
                setIsFirst(false);
            }else{
                if(isVisible())
                {
                    initData();
                }
            }
        }
    }

    /**
     * Shared with onResume. It starts true and stays true until setIsFirst(false) runs after the
     * first back-refresh load.
     */
    private boolean isFirstCreate = true;

    public boolean isFirstCreate() {
        return isFirstCreate;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirstCreate = isFirst;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to MPermissionUtil before the default Fragment handling.
        MPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setTitle(String titleString) {
        // Looks only inside this fragment's own layout. A layout without R.id.textView_title is
        // left unchanged.
        TextView textView_title_field = (TextView) fragmentRootView.findViewById(R.id.textView_title);
        if (textView_title_field != null) {
            textView_title_field.setText(titleString);
        }
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra(INTENT_INDEX, index);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, Serializable obj) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra(INTENT_OBJ, obj);
        startActivity(intent);
    }

    /**
     * index is the request code, and the result is delivered to this fragment's onActivityResult.
     */
    public void goActivityForResult(Class<?> cls, Serializable obj, int index) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra(INTENT_OBJ, obj);
        startActivityForResult(intent, index);
    }

    public void goActivityForResult(Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, index);
    }

    /**
     * Starts the activity from the given fragment, so that fragment, not this one, receives the
     * result. getActivity() still supplies the context for the intent.
     */
    public void goActivityForResult(Fragment fragment, Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        fragment.startActivityForResult(intent, index);
    }

    /**
     * Unbinding twice makes ButterKnife throw IllegalStateException. This runs once per view,
     * because onCreateView rebinds with a new Unbinder when the view is recreated.
     */
    public void onDestroyView(){
        super.onDestroyView();
        unbinder.unbind();
    }

}
