/*
 * Signs a user in with a username and password. The password is hashed with MD5Util.md5_16 and
 * sent through RetrofitClient's Login call. On a non-empty result table, the first row's user id
 * and name, the entered username and the hashed password are saved through SharedPreferencesUtil,
 * the logged-in flag is set, and MainActivity replaces this screen. initView fills the username
 * field from the stored user name. The two links open the forgot-password and registration screens
 * with a slide-in animation.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.BaseActivity;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.activity.ForgetPasswordActivity;
import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.http.OnHttpResultListener;
import com.zallazo.wuqi.mlbx.http.RetrofitClient;
import com.zallazo.wuqi.mlbx.http.bean.HttpResult;
import com.zallazo.wuqi.mlbx.http.bean.user.LoginBean;
import com.zallazo.wuqi.mlbx.http.request_bean.HttpRequest;
import com.zallazo.wuqi.mlbx.http.request_bean.user.LoginRequestBean;
import com.zallazo.wuqi.mlbx.util.MD5Util;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import retrofit2.Call;

/**
 * 登录
 **/
public class LoginActivity extends BaseActivity {
    @BindView(R.id.editText_username)
    EditText editTextUsername;
    @BindView(R.id.editText_password)
    EditText editTextPassword;

    @Override
    public int getContentId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isBackRefresh() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        editTextUsername.setText(SharedPreferencesUtil.getUserName());
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.button_login, R.id.textView_forget, R.id.textView_reg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                // TextUtils.isEmpty only checks for zero length, so a username or password of
                // spaces passes and is sent as it is.
                if (TextUtils.isEmpty(editTextUsername.getText().toString())) {
                    Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                LoginRequestBean requestBean = new LoginRequestBean();
                requestBean.setLoginame(editTextUsername.getText().toString());
                // Only the hash leaves the device. The same hash is stored as userPass below,
                // never the plain password.
                requestBean.setPwd(MD5Util.md5_16(editTextPassword.getText().toString()));
                RetrofitClient.getInstance().Login(context, new HttpRequest<>(requestBean), new OnHttpResultListener<HttpResult<List<LoginBean>>>() {
                    @Override
                    public void onResponse(Call<HttpResult<List<LoginBean>>> call, HttpResult<List<LoginBean>> body) {
                        List<LoginBean> bean = body.getTable();
                        // A null or empty table is treated as wrong credentials. This branch
                        // cannot tell a bad password from any other empty reply.
                        if (bean != null && !bean.isEmpty()) {
                            // Only the first row is used, even when the server returns several.
                            LoginBean table = bean.get(0);
                            SharedPreferencesUtil.put("userName", editTextUsername.getText().toString());
                            SharedPreferencesUtil.put("userPass", requestBean.getPwd());
                            // The numeric id is stored as a string under the key name "userId",
                            // which LiShiActivity reads from its sp.
                            SharedPreferencesUtil.put("userId", String.valueOf(table.getSM_USERID()));
                            SharedPreferencesUtil.setIsLogin(true);
                            SharedPreferencesUtil.setLoginName(table.getSM_UNAME());
                            SharedPreferencesUtil.setUserName(editTextUsername.getText().toString());
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // finish() follows the navigation so that Back from the main screen
                            // does not return to the login form.
                            goActivity(MainActivity.class);
                            finish();
                        } else {
                            Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public boolean onFailure(Call<HttpResult<List<LoginBean>>> call, HttpResult<List<LoginBean>> body, Throwable t) {
                        return false;
                    }
                });

                break;
            case R.id.textView_forget:
                goActivity(ForgetPasswordActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.textView_reg:
                goActivity(RegActivity.class);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }
}
