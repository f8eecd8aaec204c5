/*
 * Submits a forgotten-password request. The confirm click requires the name, email and phone
 * fields to be non-empty, checked in that order. It then sends all three as typed through
 * RetrofitClient.ForgetPwd. The fields are wired by ForgetPasswordActivity_ViewBinding, and the
 * screen does no other setup. A reply whose first element has the result "成功" shows a toast and
 * closes the screen. Other replies leave it open, and onFailure returns false.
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
import com.zallazo.wuqi.mlbx.http.bean.user.ForgetPwdBean;
import com.zallazo.wuqi.mlbx.http.request_bean.HttpRequest;
import com.zallazo.wuqi.mlbx.http.request_bean.user.ForgetPwdRequestBean;

import java.util.List;

import retrofit2.Call;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Package-private so ForgetPasswordActivity_ViewBinding can assign it.
     */
    @BindView(R.id.editText_uname)
    EditText editTextUname;
    @BindView(R.id.editText_email)
    EditText editTextEmail;
    @BindView(R.id.editText_phone)
    EditText editTextPhone;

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
        return R.layout.activity_forget_password;
    }

    @OnClick(R.id.button_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                // Stops at the first empty field. TextUtils.isEmpty does not trim, so a field
                // holding only spaces passes.
                if (TextUtils.isEmpty(editTextUname.getText().toString())) {
                    Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
                    Toast.makeText(context, "请输入电子邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(editTextPhone.getText().toString())) {
                    Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
                    return;
                }

                ForgetPwdRequestBean forgetPwdRequestBean = new ForgetPwdRequestBean();
                // Values go into the request unchanged, with no format check on the email or
                // phone.
                forgetPwdRequestBean.setUname(editTextUname.getText().toString());
                forgetPwdRequestBean.setMail(editTextEmail.getText().toString());
                forgetPwdRequestBean.setTel(editTextPhone.getText().toString());

                RetrofitClient.getInstance().ForgetPwd(context,new HttpRequest<>(forgetPwdRequestBean), new OnHttpResultListener<List<ForgetPwdBean>>() {
                    @Override
                    public void onResponse(Call<List<ForgetPwdBean> > call, List<ForgetPwdBean>  res) {
                        // Needs a non-empty list. An empty reply, or any result other than "成功",
                        // shows no message here and keeps the form open for another try.
                        if (res!=null && !res.isEmpty() && res.get(0).getResult().equals("成功")) {
                            Toast.makeText(context,"忘记密码申请成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public boolean onFailure(Call<List<ForgetPwdBean> > call,List<ForgetPwdBean>  errorRes, Throwable t) {
                        // 在这里处理错误信息 但是 恩 其实也没什么要做的
                        return false; // 此处 return false  不覆写程序就继续根据错误进行处理
                    }
                });
                break;
        }
    }
}
