/*
 * Robolectric tests that the launcher, once its splash has run, sends a logged-in user to
 * MainActivity and anyone else to LoginActivity. Both tests share launch(), which starts
 * LauncherActivity, runs the main looper forward and returns the Intent the launcher started. The
 * second test also renders the login screen into a PNG under target/screenshots.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.ui.LauncherActivity;
import com.zallazo.wuqi.mlbx.ui.LoginActivity;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes View.draw paint real pixels, so the screenshot below shows the actual
 * layout rather than a blank bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Lets the splash pass and gives the screen that the launcher opened. */
    static Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances simulated time by two seconds so any main-thread work the splash posted with a
        // delay of up to two seconds runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isFinishing());
        // The shadow records started intents and gives null if none was started, in which case
        // callers fail on getComponent().
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loggedInGoesToMain() {
        // The flag must be stored before launch(), because the launcher reads it while the looper
        // is idled.
        SharedPreferencesUtil.setIsLogin(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void notLoggedInGoesToLogin() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Passing the launcher's intent gives LoginActivity the same extras it would get in the
        // app.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View root = login.getWindow().getDecorView();
        // setup() has laid out the window; createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "login.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
