/*
 * Hosts three tab fragments switched by a RadioGroup, plus two buttons that both open
 * NewTaskActivity. initView registers this class as the checked-change listener before initData
 * checks the first tab, so that first check also runs through onCheckedChanged and changeFragment.
 * changeFragment keeps each fragment under a tag equal to its radio button id: it hides the others
 * and adds or shows the chosen one. Each resume requests storage, location and audio permissions.
 * The back key must be pressed twice within two seconds to exit.
 */
package com.zallazo.wuqi.mlbx.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallazo.wuqi.mlbx.BaseActivity;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.fragment.MeFragment;
import com.zallazo.wuqi.mlbx.fragment.PingfenFragment;
import com.zallazo.wuqi.mlbx.fragment.WentiqingkuangFragment;
import com.zallazo.wuqi.mlbx.ui.NewTaskActivity;
import com.zallazo.wuqi.mlbx.util.MPermissionUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Id of the last tab handled, or -1 before any. It blocks re-handling the same tab and tells
     * initData whether a tab has been chosen yet.
     */
    private int currentCheckedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean isBackRefresh() {
        return false;
    }

    @Override
    public void initData() {

        // Chooses the default tab only when none has been handled yet. Later calls keep the user's
        // tab.
        if (currentCheckedId == -1) {
            radioGroup.check(R.id.radioButton_wentiqingkuang);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO};
        MPermissionUtil.requestPermissionsResult(this, 1, permissions, new MPermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                // A denial shows a tips dialog, and dismissing that dialog finishes this screen.
                MPermissionUtil.showTipsDialog(MainActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public int getContentId() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.button_add, R.id.button_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_add:
                Intent intent_add = new Intent();
                intent_add.setClass(context, NewTaskActivity.class);

                // Both buttons open the same activity. Only the boolean extra isLiulan differs:
                // false here, true for the map button.
                intent_add.putExtra("isLiulan", false);
                startActivity(intent_add);
                break;
            case R.id.button_map:
                Intent intent_liulan = new Intent();
                intent_liulan.setClass(context, NewTaskActivity.class);

                intent_liulan.putExtra("isLiulan", true);
                startActivity(intent_liulan);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A repeat of the current id is ignored, so no transaction is built.
        if (currentCheckedId == checkedId)
            return;
        currentCheckedId = checkedId;
        changeFragment(checkedId);
    }

    private void changeFragment(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //  隐藏所有
        List<Fragment> mFragments = fm.getFragments();
        if (mFragments != null) {
            for (Fragment frag : mFragments) {
                // Fragments are matched by tag, which is the radio button id turned into a string.
                // Every visible fragment with another tag is hidden.
                if (!frag.getTag().equals(String.valueOf(checkedId))) {
                    if (frag.isVisible()) {
                        ft.hide(frag);
                    }
                }
            }
        }

        //显示
        String tag = String.valueOf(checkedId);
        // A found tag means this tab was built before. It is shown instead of recreated, so it
        // keeps its state.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            switch (checkedId) {
                case R.id.radioButton_wentiqingkuang:
                    fragment = new WentiqingkuangFragment();
                    break;
                case R.id.radioButton_pingfen:
                    fragment = new PingfenFragment();
                    break;
                case R.id.radioButton_me:
                    fragment = new MeFragment();
                    break;
                default:
                    break;
            }
            // commit runs only when a fragment is added or shown. For an unknown id, or an already
            // visible fragment, the queued hides are never committed.
            if (fragment != null) {
                if (!fragment.isAdded()) {
                    // Added under the tab's tag so findFragmentByTag finds it on the next switch.
                    ft.add(R.id.content, fragment, tag);
                    ft.commit();
                }
            }
        } else {
            if (!fragment.isVisible()) {
                ft.show(fragment);
                ft.commit();
            }
        }
    }


    /**
     * 双击退出
     */
    private static Boolean isExit = false;
    /**
     * Runs the reset task on its own thread and is cancelled in onDestroy.
     */
    private Timer tExit = new Timer();
    /**
     * The pending reset, kept so the next first press can cancel it before scheduling a new one.
     */
    private TimerTask task = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t=0 sets isExit and schedules a reset for t=2000 ms. A
            // second press before then finishes and calls System.exit(0). A press after the reset
            // starts over with a new toast.
            if (!isExit) {
                isExit = true; // 准备退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                if (tExit != null) {
                    if (task != null) {
                        task.cancel();
                    }
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false; // 取消退出
                        }
                    };
                    tExit.schedule(task, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
                }
            } else {
                //退出
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back action never runs.
            return true;
        }
        // Other keys, such as volume, go on to the system.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit timer's thread ends with the screen, and a reset still pending is done here.
        tExit.cancel();
        // isExit is static, so clearing it here keeps a pending exit from carrying over to the
        // next MainActivity.
        isExit = false;
    }
}
