/*
 * Robolectric tests that drive the account screens through real clicks and typed text against a
 * service started anew for each test. They cover the update offer at launch, login, register, the
 * terms page, forgotten password and change password. Helpers click a view and idle the main
 * looper, wait for a toast, and follow the Intent a click started into a newly built activity.
 * register and canLogIn call the service directly by operation name, so tests can set up users and
 * check passwords without the UI.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import asmx.Service;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.zallazo.wuqi.mlbx.activity.ChangePasswordActivity;
import com.zallazo.wuqi.mlbx.activity.ForgetPasswordActivity;
import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.ui.LauncherActivity;
import com.zallazo.wuqi.mlbx.ui.LoginActivity;
import com.zallazo.wuqi.mlbx.ui.RegActivity;
import com.zallazo.wuqi.mlbx.ui.TiaoKuanActivity;
import com.zallazo.wuqi.mlbx.util.MD5Util;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs 2-7, each run from its screen against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The service is started in setUp and stopped in tearDown; its users() list lets tests count
     * the accounts it holds.
     */
    private Service service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        // This runs after every test, before the service stops, and replaces the release published
        // by the update test with version 0 and no file.
        BDAutoUpdateSDK.publish(0, null);
        service.stop();
    }

    static void idle() {
        // This runs the tasks already queued on the main looper. Results that arrive later are
        // awaited through TestSupport.waitFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and runs the main looper (ButterKnife takes one click per loop). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Without this idle the debouncing listener would stay disabled, and the next click on any
        // bound view would be ignored.
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toastIs(String text) throws Exception {
        // The test polls instead of asserting at once, because the toast appears only after the
        // service reply has come back.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen that the click on id in a started. */
    static <T extends Activity> T open(Activity a, int id, Class<T> cls) {
        click(a, id);
        // getNextStartedActivity also removes the Intent it returns, so each started screen is
        // checked only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static String register(String name, String pwd, String mail, String tel) {
        // The service's register operation is called directly with its parameter names. The raw
        // reply is returned, and the login test extracts the new SM_USERID from it.
        return TestSupport.call("sm_register", new String[]{"uname", "pwd", "mail", "tel"},
                new String[]{name, pwd, mail, tel});
    }

    static boolean canLogIn(String name, String pwd) {
        // The password is sent as its 16-character MD5Util hash, and a reply containing
        // "SM_USERID" counts as a successful login.
        return TestSupport.call("sm_login", new String[]{"loginame", "pwd"},
                new String[]{name, MD5Util.md5_16(pwd)}).contains("\"SM_USERID\"");
    }

    /** Job 2: a newer release is offered at start; 忽略 goes on to login, 更新 downloads with progress, installs and closes the launcher. */
    @Test
    public void newerReleaseIsOfferedThenIgnoredOrDownloadedAndInstalled() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mlbx-2.apk");
        byte[] bytes = new byte[50000];
        // One non-zero byte makes the content distinct, so the byte-for-byte check after the
        // download shows the file's data was copied.
        bytes[123] = 7;
        Files.write(apk.toPath(), bytes);
        BDAutoUpdateSDK.publish(2, apk);

        LauncherActivity ignored = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否进行更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The negative button ignores the update. idleFor then advances the clock two seconds so
        // delayed posts run, after which the launcher has finished and started the login screen.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ignored.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(ignored).getNextStartedActivity().getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the launcher has started the install Intent, which happens only
        // after the download has completed.
        TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // At the end the progress dialog reads 100 and is no longer showing.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(launcher.isFinishing());
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Intent's data path must point into the launcher's cache directory and hold
        // exactly the published APK bytes.
        File downloaded = new File(install.getData().getPath());
        assertEquals(launcher.getCacheDir(), downloaded.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
    }

    /** Job 3: log in checks the fields and the password, then stores the user and opens Main. */
    @Test
    public void loginChecksFieldsAndPasswordThenStoresUserAndOpensMain() throws Exception {
        // The regex keeps only the digits after "SM_USERID":. For example, a reply holding
        // "SM_USERID":42 gives "42", which is later compared with the stored user id.
        String id = register("zhang", "secret1", "zhang@mail.cn", "13800000001").replaceAll(".*\"SM_USERID\":(\\d+).*", "$1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_login);
        // With both fields empty, the name is reported first; once a name is typed, the empty
        // password is reported next.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_username, "zhang");
        click(login, R.id.button_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_password, "secret2");
        click(login, R.id.button_login);
        // A wrong password shows an error toast once the reply arrives and leaves the logged-in
        // flag false.
        toastIs("用户名或密码错误");
        assertFalse(SharedPreferencesUtil.getIsLogin());

        type(login, R.id.editText_password, "secret1");
        click(login, R.id.button_login);
        toastIs("登录成功");
        assertTrue(SharedPreferencesUtil.getIsLogin());
        assertEquals(id, SharedPreferencesUtil.getUserId());
        assertEquals("zhang", SharedPreferencesUtil.getLoginName());
        assertEquals("zhang", SharedPreferencesUtil.getUserName());
        // No stored preference value equals the plain password, so the password is not saved as
        // typed.
        assertFalse(login.getSharedPreferences(SharedPreferencesUtil.FILE_NAME, 0).getAll().containsValue("secret1"));
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 4: the register form's checks in order, success, then a taken name. */
    @Test
    public void registerChecksFormInOrderRegistersAndRefusesTakenName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegActivity reg = open(login, R.id.textView_reg, RegActivity.class);
        // Each row changes one thing from the one before, so each check is reached in turn: terms,
        // all fields filled, passwords match, phone, length, e-mail, then success. The 11-digit
        // phone starting with 2 passes in row three only because the mismatch check comes before
        // the phone check; row four's 10-digit phone then fails.
        String[][] steps = {
                // terms, name, mail, phone, password, again -> message
                {"", "", "", "", "", "", "请阅读市民通条款"},
                {"x", "wang", "wang@mail", "23800000000", "123", "", "请填写全部信息"},
                {"x", "wang", "wang@mail", "23800000000", "12345", "12346", "两次输入的密码不一致"},
                {"x", "wang", "wang@mail", "2380000000", "12345", "12345", "请填写正确的手机号码"},
                {"x", "wang", "wang@mail", "13800000002", "12345", "12345", "密码需要不小于6位，请重新填写"},
                {"x", "wang", "wang@mail", "13800000002", "secret1", "secret1", "请填写正确的电子邮箱"},
                {"x", "wang", "wang@mail.cn", "13800000002", "secret1", "secret1", "注册成功，请登录"},
        };
        for (String[] s : steps) {
            fill(reg, s);
            click(reg, R.id.register_btn);
            toastIs(s[6]);
        }
        // After success the form closes, and the service holds exactly one user, who can log in
        // with the chosen password.
        assertTrue(reg.isFinishing());
        assertEquals(1, service.users().size());
        assertTrue(canLogIn("wang", "secret1"));

        RegActivity again = Robolectric.buildActivity(RegActivity.class).setup().get();
        fill(again, steps[6]);
        click(again, R.id.register_btn);
        // Submitting the same name again from a new form gets the taken-name toast, keeps the form
        // open and adds no user.
        toastIs("用户名已存在");
        assertFalse(again.isFinishing());
        assertEquals(1, service.users().size());

        // With TestSupport.holdTasks in effect the request is still pending after the click, so
        // the progress dialog is showing; destroying the activity must then close it.
        TestSupport.holdTasks();
        ActivityController<RegActivity> rotated = Robolectric.buildActivity(RegActivity.class).setup();
        fill(rotated.get(), new String[]{"x", "li", "li@mail.cn", "13800000005", "secret1", "secret1"});
        click(rotated.get(), R.id.register_btn);
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        rotated.destroy();
        assertFalse(waiting.isShowing());
    }

    /**
     * Fills the form from one steps row. A non-empty entry 0 ticks the terms box, and entries 1 to
     * 5 fill the five text fields; entry 6, the expected toast, is not used here.
     */
    static void fill(RegActivity reg, String[] s) {
        ((CheckBox) reg.findViewById(R.id.register_input_phone_observe_terms)).setChecked(!s[0].isEmpty());
        type(reg, R.id.register_input_username, s[1]);
        type(reg, R.id.register_input_email, s[2]);
        type(reg, R.id.register_input_phone, s[3]);
        type(reg, R.id.register_input_password, s[4]);
        type(reg, R.id.register_input_password_again, s[5]);
    }

    /** Job 5: 《市民通条款》 on the register form opens the terms page with assets/HtmlPage.html. */
    @Test
    public void termsPageShowsBundledHtml() throws Exception {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        TiaoKuanActivity terms = open(reg, R.id.register_input_phone_terms, TiaoKuanActivity.class);
        WebView web = terms.findViewById(R.id.webView);
        // The test checks the URL the WebView was last asked to load, then that the bundled asset
        // itself contains the terms title.
        assertEquals("file:///android_asset/HtmlPage.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = terms.getAssets().open("HtmlPage.html")) {
            assertTrue(new String(readAll(in), "UTF-8").contains("市民通条款"));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop copies in chunks of up to 4096 bytes until read reports no more data.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Job 6: forgotten password asks for every field; only a registered user's data succeeds. */
    @Test
    public void forgottenPasswordNeedsAllFieldsAndMatchingUser() throws Exception {
        // The user exists before the screen opens. The test later enters the right name and e-mail
        // with a wrong phone, and then the right phone.
        register("li", "secret1", "li@mail.cn", "13800000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPasswordActivity forget = open(login, R.id.textView_forget, ForgetPasswordActivity.class);
        // Each empty field is reported in turn: name, then e-mail, then phone.
        click(forget, R.id.button_confirm);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.editText_uname, "li");
        click(forget, R.id.button_confirm);
        assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.editText_email, "li@mail.cn");
        click(forget, R.id.button_confirm);
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.editText_phone, "13800000004");
        click(forget, R.id.button_confirm);
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        // With a phone that does not match, the call ends and the dialog closes. The latest toast
        // is still the missing-phone one, and the screen stays open.
        TestSupport.waitFor(() -> !waiting.isShowing());
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.editText_phone, "13800000003");
        click(forget, R.id.button_confirm);
        toastIs("忘记密码申请成功");
        assertTrue(forget.isFinishing());
    }

    /** Job 7: change password from the Me tab: length and match checks, then only the new password logs in. */
    @Test
    public void changePasswordFromMeTabReplacesOldPassword() throws Exception {
        // The main screen is opened with the user already logged in and permissions granted; the
        // Me tab then leads to the change-password screen.
        TestSupport.registerAndLogin("zhao", "oldpass1");
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radioButton_me);
        ChangePasswordActivity change = open(main, R.id.textView_change_password, ChangePasswordActivity.class);
        // A five-character password fails the length rule even though both entries agree, so
        // length is checked before the match.
        type(change, R.id.editText_input_password, "12345");
        type(change, R.id.editText_password_again, "12345");
        click(change, R.id.button_confirm);
        assertEquals("密码需要不小于6位，请重新填写", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editText_input_password, "newpass1");
        type(change, R.id.editText_password_again, "newpass2");
        click(change, R.id.button_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.editText_password_again, "newpass1");
        click(change, R.id.button_confirm);
        toastIs("修改密码成功");
        assertTrue(change.isFinishing());
        // After the change, the service accepts only the new password, checked through canLogIn
        // with its hash.
        assertTrue(canLogIn("zhao", "newpass1"));
        assertFalse(canLogIn("zhao", "oldpass1"));
    }
}
