/*
 * Collects a username, email, phone and password, checks them on the main thread, and only then
 * sends them to the "sm_register" web service call from a background task. The register button
 * runs its checks in a fixed order and stops at the first failure with a toast. The task blocks
 * the screen with a progress dialog from its constructor until onPostExecute, which finishes the
 * screen only when the parsed reply holds an SM_USERID key. The back icon and the back key both
 * finish with the same slide-out animation, and the text beside the checkbox opens
 * TiaoKuanActivity.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.HashMap;

public class RegActivity extends AllActivity implements View.OnClickListener {

    private ImageView RegBack = null;

    private EditText register_input_username = null;
    private EditText register_input_email = null;
    private EditText register_input_phone = null;
    private EditText register_input_password = null;
    private EditText register_input_password_again = null;

    private Button RegBtn = null;

    // 阅读市民通条款
    private CheckBox register_input_phone_observe_terms = null;
    private TextView register_input_phone_terms = null;
    /**
     * Holds the latest registration task so onDestroy can cancel it and close its dialog; stays
     * null until a register press passes every check.
     */
    private MyAsyncTask myAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        RegBack = (ImageView) findViewById(R.id.reg_back);

        register_input_username = (EditText) findViewById(R.id.register_input_username);
        register_input_email = (EditText) findViewById(R.id.register_input_email);
        register_input_phone = (EditText) findViewById(R.id.register_input_phone);
        register_input_password = (EditText) findViewById(R.id.register_input_password);
        register_input_password_again = (EditText) findViewById(R.id.register_input_password_again);
        register_input_phone_observe_terms = (CheckBox) findViewById(R.id.register_input_phone_observe_terms);
        register_input_phone_terms = (TextView) findViewById(R.id.register_input_phone_terms);

        RegBtn = (Button) findViewById(R.id.register_btn);

        RegBack.setOnClickListener(this);
        RegBtn.setOnClickListener(this);
        register_input_phone_terms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_back: {
                finish();
                // Applied right after finish() so the screen slides out to the right instead of
                // using the default transition; the back key and a successful registration use the
                // same pair.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            }
            case R.id.register_btn: {
                // The checkbox is tested first, so while it is unchecked no other input error is
                // reported.
                if (!register_input_phone_observe_terms.isChecked()) {
                    Toast.makeText(RegActivity.this, "请阅读市民通条款", Toast.LENGTH_SHORT).show();
                    return;
                }

                // All five fields must be non-empty; only then are the two passwords compared as
                // whole strings, so "abc123" and "abc123 " count as different.
                if (register_input_password.getText().length() != 0 && register_input_password_again.getText().length() != 0 && register_input_username.getText().length() != 0 && register_input_email.getText().length() != 0 && register_input_phone.getText().length() != 0) {
                    if (!register_input_password.getText().toString().equals(register_input_password_again.getText().toString())) {
                        Toast.makeText(RegActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    Toast.makeText(RegActivity.this, "请填写全部信息", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Accepts exactly 11 characters starting with "1": "13800138000" passes,
                // "2380013800" fails on length. The length test runs first, so substring(0, 1) is
                // only reached on an 11-character value.
                if (register_input_phone.getText().length() != 11 || !register_input_phone.getText().toString().substring(0, 1).equals("1")) {
                    Toast.makeText(RegActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (register_input_password.getText().length() < 6) {
                    Toast.makeText(RegActivity.this, "密码需要不小于6位，请重新填写", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 邮箱验证
                if (!register_input_email.getText().toString().contains("@") || !register_input_email.getText().toString().contains(".") || (register_input_email.getText().toString().indexOf("@") >= register_input_email.getText().toString().lastIndexOf("."))) {
                    Toast.makeText(RegActivity.this, "请填写正确的电子邮箱", Toast.LENGTH_SHORT).show();
                    break;
                }

                // A new task is built on every valid press because an AsyncTask can be executed
                // only once; the field then refers to the newest one.
                myAsyncTask = new MyAsyncTask(RegActivity.this);
                myAsyncTask.execute();
                break;
            }
            case R.id.register_input_phone_terms: {
                Intent intent = new Intent();
                intent.setClass(RegActivity.this, TiaoKuanActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, String, HashMap<String, Object>> {

        private Context context = null;
        private ProgressDialog dialog = null;

        public MyAsyncTask(Context context) {
            this.context = context;

            dialog = new ProgressDialog(this.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候");
            // Shown from the constructor, before execute(), and not cancelable, so the register
            // button cannot be pressed again until onPostExecute or onDestroy dismisses it.
            dialog.show();
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {

            // The four values line up by position with the parameter names uname, pwd, mail and
            // tel, and are read from the EditTexts on the worker thread.
            String resultString_Reg = webServiceMethod.getWebServiceMessage(
                    "sm_register",
                    new String[]{"uname", "pwd", "mail", "tel"},
                    new String[]{register_input_username.getText().toString(), register_input_password.getText().toString(), register_input_email.getText().toString(), register_input_phone.getText().toString()}
            );

            HashMap<String, Object> hashMap = null;
            if (null != resultString_Reg) {
                System.out.println("resultString_Reg = " + resultString_Reg);
                // A reply containing "已存在" is not parsed: it is stored under "hasError" and
                // published to onProgressUpdate, which toasts the raw text, so onPostExecute shows
                // no second message for it.
                if (resultString_Reg.contains("已存在")) {
                    hashMap = new HashMap<String, Object>();
                    hashMap.put("hasError", resultString_Reg);
                    publishProgress(resultString_Reg);
                } else {
                    hashMap = jsonUtil.getJSONResultReg(resultString_Reg);
                }
            } else {
                System.out.println("resultString_Reg = null");
            }

            // Null, from no reply or from a null parse result, lands in the last else branch of
            // onPostExecute.
            return hashMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (null != result) {
                if (!result.isEmpty()) {
                    // Success is judged only by an SM_USERID key; a map with neither SM_USERID nor
                    // hasError gets the generic error toast, and an empty map gets its own failure
                    // toast.
                    if (result.containsKey("SM_USERID")) {
                        Toast.makeText(RegActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    } else {
                        if (!result.containsKey("hasError")) {
                            Toast.makeText(RegActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(RegActivity.this, "注册失败。", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegActivity.this, "注册失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Toast.makeText(RegActivity.this, values[0], Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over; returning true after finishing keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task still running ends with the screen: its dialog closes with the window, and its
        // result no longer reaches the destroyed screen.
        if (myAsyncTask != null) {
            myAsyncTask.cancel(false);
            myAsyncTask.dialog.dismiss();
        }
    }
}
