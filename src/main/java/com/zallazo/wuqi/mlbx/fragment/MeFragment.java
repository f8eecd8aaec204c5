/*
 * The Me tab. It shows the stored user name, and its two text rows open the change-password screen
 * and the main menu through goActivity. isBackRefresh returns false and initView does nothing; all
 * the work is in initData and the click handler.
 */
package com.zallazo.wuqi.mlbx.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallazo.wuqi.mlbx.BaseFragment;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.activity.ChangePasswordActivity;
import com.zallazo.wuqi.mlbx.ui.MainMenuActivity;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

/**
 * 我的页面
 */
public class MeFragment extends BaseFragment {

    @BindView(R.id.textView_username)
    TextView textViewUsername;

    @Override
    public int getContentId() {
        return R.layout.fragment_me;
    }

    @Override
    public boolean isBackRefresh() {
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // This shows an empty string when no user name has been saved, because that is
        // SharedPreferencesUtil's default for the key.
        textViewUsername.setText(SharedPreferencesUtil.getUserName());
    }

    @OnClick({R.id.textView_change_password, R.id.textView_more})
    public void onViewClicked(View view) {
        // The branch is chosen by view id; the only ids that reach here are the two bound by
        // @OnClick.
        switch (view.getId()) {
            case R.id.textView_change_password:
                goActivity(ChangePasswordActivity.class);
                break;
            case R.id.textView_more:
                goActivity(MainMenuActivity.class);
                break;
        }
    }
}
