package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import asmx.Service;

import butterknife.internal.DebouncingOnClickListener;

import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;
import com.zallazo.wuqi.mlbx.util.WebServiceConMethod;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the web service stand-in on the port that the JVM's proxy setting names,
 * waiting for AsyncTask and Retrofit replies, and a user made through the service's own operations.
 */
public class TestSupport {

    public static Service startService() throws Exception {
        // ButterKnife lets no click through until the main looper has run; a click that an earlier
        // test left pending would block this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, hence setAccessible and the null receiver.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // If http.proxyPort is unset, getInteger gives null and unboxing it throws
        // NullPointerException.
        return Service.start(Integer.getInteger("http.proxyPort"));
    }

    /** Runs the main looper until the condition holds (a reply came back), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets a reply that has already arrived pass the check without a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails only once a full idle and check have come after the 10 s deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives background threads time to finish network work between idles.
            Thread.sleep(20);
        }
    }

    /** Holds every AsyncTask from now on until the returned executor runs it, so a screen can close while it loads. */
    public static PausedExecutorService holdTasks() {
        PausedExecutorService held = new PausedExecutorService();
        // Every AsyncTask started after this waits until the test calls runAll or runNext on the
        // returned executor.
        ShadowPausedAsyncTask.overrideExecutor(held);
        return held;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted for the whole application, so permission checks in any of its activities pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** The permissions asked for on resume, refused: the tips dialog shows, and its dismissal closes the screen. */
    public static void refusePermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The list must match in this order; CAMERA is not among the permissions asked for.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // One result per requested permission, all of them denied.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertFalse(activity.isFinishing());
        tips.dismiss();
        // The dialog's dismiss listener arrives as a posted message, so the screen closes only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Back once warns with 再按一次退出程序; a second back within 2 s ends the process. Volume is left to the system. */
    public static void backTwiceExits(Activity activity) {
        // false means the key was not consumed, so volume stays with the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Turns System.exit into an exception so the test JVM keeps running; every other
        // permission check passes. On Java 18 and later, setSecurityManager throws unless the JVM
        // runs with -Djava.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the catch can check for exit code 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no System.exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Runs even when fail() throws, so no later test inherits the manager.
            System.setSecurityManager(null);
        }
        // The screen must be finishing before the process exits.
        assertTrue(activity.isFinishing());
    }

    /** Calls a web method the way the app's screens do. */
    public static String call(String method, String[] keys, String[] values) {
        return new WebServiceConMethod(RuntimeEnvironment.getApplication()).getWebServiceMessage(method, keys, values);
    }

    /** Registers a user through sm_register and stores the login state as LoginActivity does; gives the user id. */
    public static String registerAndLogin(String name, String password) throws Exception {
        String reply = call("sm_register", new String[]{"uname", "pwd", "mail", "tel"},
                new String[]{name, password, name + "@mail.cn", "13800000000"});
        // For {"Table":[{"SM_USERID":3,...}]} this gives "3". With no SM_USERID in the reply,
        // replaceAll leaves the whole reply as the id.
        String userId = reply.replaceAll(".*\"SM_USERID\":(\\d+).*", "$1");
        SharedPreferencesUtil.put("userId", userId);
        SharedPreferencesUtil.setIsLogin(true);
        SharedPreferencesUtil.setLoginName(name);
        SharedPreferencesUtil.setUserName(name);
        return userId;
    }

    /** Reports a case through sm_report. */
    public static void report(String userId, String title) {
        // The reply is ignored, so a failed report goes unnoticed here.
        call("sm_report", new String[]{"userid", "title", "txt"}, new String[]{userId, title, title + "的描述"});
    }
}
