/*
 * Lets the logged-in user set a new password. A click on the confirm button checks the two
 * password fields. If they pass, it sends the stored login name and the new password, after
 * MD5Util.md5_16, through RetrofitClient.UpdataPwd. The fields and the click are wired by
 * ChangePasswordActivity_ViewBinding, and isBackRefresh is false with no view or data setup. A
 * reply whose first element has the result "成功" shows a toast and closes the screen. Any other
 * reply leaves the screen open.
 */
package com.zallazo.wuqi.mlbx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallazo.wuqi.mlbx.BaseActivity;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.http.OnHttpResultListener;
import com.zallazo.wuqi.mlbx.http.RetrofitClient;
import com.zallazo.wuqi.mlbx.http.bean.user.UpdataPwdBean;
import com.zallazo.wuqi.mlbx.http.request_bean.HttpRequest;
import com.zallazo.wuqi.mlbx.http.request_bean.user.UpdataPwdRequestBean;
import com.zallazo.wuqi.mlbx.util.MD5Util;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.util.List;

import retrofit2.Call;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Package-private so ChangePasswordActivity_ViewBinding can assign it.
     */
    @BindView(R.id.editText_input_password)
    EditText editTextInputPassword;
    @BindView(R.id.editText_password_again)
    EditText editTextPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean isBackRefresh() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentId() {
        return R.layout.activity_change_password;
    }

    @OnClick(R.id.button_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                // Checks run in order and stop at the first failure: empty, then too short, then
                // mismatched. For example, "abc12" fails the length check before the confirm field
                // is compared.
                if (TextUtils.isEmpty(editTextInputPassword.getText().toString())) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts characters, so exactly 6 passes.
                if (editTextInputPassword.getText().length()<6) {
                    Toast.makeText(context, "密码需要不小于6位，请重新填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!editTextInputPassword.getText().toString().equals(editTextPasswordAgain.getText().toString())) {
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                UpdataPwdRequestBean updataPwdRequestBean = new UpdataPwdRequestBean();
                // Read from saved preferences, so this screen depends on an earlier login having
                // stored the name.
                updataPwdRequestBean.setLoginame(SharedPreferencesUtil.getLoginName());
                // Only the value returned by md5_16 is put in the request, not the typed text.
                updataPwdRequestBean.setPwd(MD5Util.md5_16(editTextInputPassword.getText().toString()));

                RetrofitClient.getInstance().UpdataPwd(context,new HttpRequest<>(updataPwdRequestBean), new OnHttpResultListener<List<UpdataPwdBean>>() {
                    @Override
                    public void onResponse(Call<List<UpdataPwdBean> > call, List<UpdataPwdBean>  res) {
                        // Needs a non-empty list. An empty list, or any result other than "成功",
                        // shows no message here and leaves the screen open.
                        if (res!=null && !res.isEmpty() && res.get(0).getResult().equals("成功")) {
                            Toast.makeText(context,"修改密码成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public boolean onFailure(Call<List<UpdataPwdBean>> call,List<UpdataPwdBean> errorRes, Throwable t) {
                        // 在这里处理错误信息 但是 恩 其实也没什么要做的
                        return false; // 此处 return false  不覆写程序就继续根据错误进行处理
                    }
                });
                break;
        }
    }
}
