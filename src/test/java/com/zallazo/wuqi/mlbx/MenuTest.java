/*
 * Robolectric tests cover the main screen's Me tab, the grid menu with its logout confirmation,
 * the help page and the list that loads more at its end. Menu tests build MainMenuActivity, click
 * grid items by position through the grid's adapter, and read the started intent from the
 * activity's shadow. A service is started before each test and stopped after it. The last test
 * fires the ListViewWithLoadMore's own scroll listener, read by reflection, after a layout that
 * makes the last row visible.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import asmx.Service;

import com.zallazo.wuqi.mlbx.activity.ChangePasswordActivity;
import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.ui.ChuZhiQingKuangActivity;
import com.zallazo.wuqi.mlbx.ui.HelpActivity;
import com.zallazo.wuqi.mlbx.ui.LiShiActivity;
import com.zallazo.wuqi.mlbx.ui.LoginActivity;
import com.zallazo.wuqi.mlbx.ui.MainMenuActivity;
import com.zallazo.wuqi.mlbx.ui.ManYiDuActivity;
import com.zallazo.wuqi.mlbx.ui.NewTaskActivity;
import com.zallazo.wuqi.mlbx.ui.YouXiuShiMinActivity;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;
import com.zallazo.wuqi.mlbx.view.ListViewWithLoadMore;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Stopped unconditionally in tearDown; no test here stops it or sets it to null.
     */
    private Service service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(android.app.Activity activity) {
        // Removes and returns the class name of the next activity started from this one, so each
        // call sees a different start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainMenuActivity menu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static void clickItem(MainMenuActivity menu, int position) {
        GridView grid = menu.findViewById(R.id.gridView);
        // A fresh item view from the adapter lets the click be delivered without the grid being
        // laid out.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
    }

    /** Job 10: the Me tab shows the logged-in user's name and opens change password and the menu. */
    @Test
    public void meTabShowsUserAndOpensItsEntries() throws Exception {
        TestSupport.registerAndLogin("我的用户", "secret1");
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_me).performClick();
        idle();

        assertEquals("我的用户", ((TextView) main.findViewById(R.id.textView_username)).getText().toString());
        main.findViewById(R.id.textView_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), next(main));
        idle();
        main.findViewById(R.id.textView_more).performClick();
        assertEquals(MainMenuActivity.class.getName(), next(main));
    }

    /** Job 21: the menu's 帮助说明 opens the help page from the assets; back closes it. */
    @Test
    public void helpShowsAssetPageAndBackCloses() throws Exception {
        MainMenuActivity menu = menu();
        // Position 6 is 帮助说明, the last of the entries that open a screen in menuEntriesAndLogout.
        clickItem(menu, 6);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

        WebView web = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // Checks that the asset exists and is not empty, since read returns -1 at the end of the
        // stream.
        try (InputStream in = help.getAssets().open("help.html")) {
            assertTrue(in.read() >= 0);
        }
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    /** Job 22: the eight grid entries, 退出系统, and 退出登录 with its confirmation. */
    @Test
    public void menuEntriesAndLogout() throws Exception {
        TestSupport.registerAndLogin("菜单用户", "secret1");
        MainMenuActivity menu = menu();
        // Positions 0 to 6 map to these screens in order; the first two both open NewTaskActivity
        // and differ only in isLiulan.
        Class<?>[] screens = {NewTaskActivity.class, NewTaskActivity.class, ChuZhiQingKuangActivity.class,
                ManYiDuActivity.class, LiShiActivity.class, YouXiuShiMinActivity.class, HelpActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickItem(menu, i);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i < 2) {
                // The default is the opposite of the expected value, so a missing extra fails:
                // position 0 must send false and position 1 true.
                assertEquals(i == 1, intent.getBooleanExtra("isLiulan", i == 0));
            }
        }
        assertFalse(menu.isFinishing());
        // Position 7 is 退出系统, which finishes the menu instead of starting a screen.
        clickItem(menu, 7);
        assertTrue(menu.isFinishing());

        // A new menu is built because the first one is already finishing.
        menu = menu();
        menu.findViewById(R.id.logout_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SharedPreferencesUtil.getIsLogin());
        assertEquals(LoginActivity.class.getName(), next(menu));
        assertTrue(menu.isFinishing());
        // After logout, launching the app again must lead to the login screen.
        assertEquals(LoginActivity.class.getName(), StartTest.launch().getComponent().getClassName());
    }

    /** Job 22: the menu asks for its permissions (refusal closes it); back twice exits. */
    @Test
    public void menuPermissionsAndDoubleBack() {
        MainMenuActivity menu = menu();
        TestSupport.refusePermissions(menu);

        // Permissions are granted before the second menu is built, so it stays open for the
        // back-press check.
        TestSupport.grantPermissions();
        TestSupport.backTwiceExits(menu());
    }

    /** Job 23: a list of a case layout, stopped on its last row, shows its footer once and asks for more. */
    @Test
    public void loadMoreListAsksForMoreAtItsEnd() {
        // The case-list layout is inflated only to obtain a ListViewWithLoadMore set up as that
        // screen uses it.
        View layout = View.inflate(RuntimeEnvironment.getApplication(), R.layout.activity_chuzhiqingkuang, null);
        ListViewWithLoadMore list = layout.findViewById(R.id.listView);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        AtomicInteger more = new AtomicInteger();
        list.setOnListViewMoreListener(more::incrementAndGet);
        // The listener the list set on itself is read from AbsListView's private field, so the
        // test can fire a scroll stop directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");

        list.setHasMore(true);
        // With more data flagged, stopping on the last row must add the footer and call the more
        // listener once.
        stopScroll(list, scroll);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(1, more.get());
        // A second stop while the footer is already shown must not add another one.
        stopScroll(list, scroll);
        assertEquals(1, list.getFooterViewsCount());

        // Clearing the flag removes the footer at once, with no scroll needed.
        list.setHasMore(false);
        assertEquals(0, list.getFooterViewsCount());
        int calls = more.get();
        // Without more data, a stop on the last row must not call the listener again.
        stopScroll(list, scroll);
        assertEquals(calls, more.get());
    }

    /** Lays the list out tall enough for every row, then stops a scroll as the ListView would. */
    private static void stopScroll(ListViewWithLoadMore list, AbsListView.OnScrollListener scroll) {
        // 2000 pixels of height at width 480 leaves room for all three rows plus a footer, so the
        // last position is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Guards the precondition that the list really stopped on its last row before the scroll
        // stop is sent.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
