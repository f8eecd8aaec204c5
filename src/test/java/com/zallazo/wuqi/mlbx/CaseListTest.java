/*
 * Robolectric tests drive the case list screens, the main screen's tabs and the case detail screen
 * against a service started fresh before each test and stopped after it. Each test registers and
 * logs in users, reports cases through TestSupport, builds a screen, and waits for its progress
 * dialog or refresh spinner to end. It then compares the rendered rows with strings built from the
 * service's own case records. The helpers share the service field: row formats a case the way a
 * list row should read, and tap clicks a row and checks the detail intent's extras against that
 * same case. Tests that stop the service themselves set the field to null so tearDown skips it.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import asmx.Service;

import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.ui.CaseDetailActivity;
import com.zallazo.wuqi.mlbx.ui.ChuZhiQingKuangActivity;
import com.zallazo.wuqi.mlbx.ui.LiShiActivity;
import com.zallazo.wuqi.mlbx.ui.ManYiDuActivity;
import com.zallazo.wuqi.mlbx.ui.YouXiuShiMinActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaseListTest {
    /**
     * Set anew in setUp for every test; a test that stops the service itself sets this to null, so
     * that tearDown does not stop it a second time.
     */
    private Service service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
    }

    /** Builds a screen and waits until the load it started has ended (its progress dialog closed). */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, which starts its load. The
        // wait then treats the latest dialog as that load's progress dialog, so it relies on the
        // screen having shown one.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** The main screen's fragment of a tab, once its list has loaded. */
    private static Fragment tab(MainActivity main, int radioButton) throws Exception {
        // Tabs are found by a tag equal to the radio button's id written in decimal. If the tab
        // was not added under that tag, the lookup gives null and the next line fails.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(radioButton));
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefreshLayout);
        // A tab's load counts as over once its swipe layout stops showing the refresh spinner.
        // Callers call tab again after onRefresh to wait for the reload.
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        return tab;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row as "state|标题：...|上报时间：...". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter null check lets a list that has no adapter yet count as zero rows instead of
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows can be
            // read without laying out the ListView.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.imageView) + "|" + text(row, R.id.textView1) + "|" + text(row, R.id.textView2));
        }
        return rows;
    }

    /**
     * Builds the expected row for the caseIndex-th case the service holds, in the form rows reads,
     * e.g. "state|标题：路灯不亮|上报时间：" followed by findTime formatted as yyyy-MM-dd HH:mm:ss in the
     * JVM's default time zone.
     */
    private String row(int caseIndex) {
        Service.Case c = service.cases().get(caseIndex);
        return c.state + "|标题：" + c.title + "|上报时间："
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.findTime);
    }

    /** Taps a row and gives the detail screen it opened, checked against the case it shows. */
    private Intent tap(Activity activity, ListView list, int position, int caseIndex, boolean isScore) {
        // The click passes position as both the position and the id. The detail intent is then
        // taken from the activity shadow's queue of started activities.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing isScore extra fails the
        // check instead of passing on the default.
        assertEquals(isScore, intent.getBooleanExtra("isScore", !isScore));
        Service.Case c = service.cases().get(caseIndex);
        // row[2] is "上报时间：" plus the time, and substring(5) drops that five-character label, so
        // caseDate must equal the bare formatted time.
        String[] row = row(caseIndex).split("\\|");
        assertEquals(Arrays.asList(String.valueOf(c.id), c.state, row[2].substring(5), c.title, c.txt),
                Arrays.asList(intent.getStringExtra("caseId"), intent.getStringExtra("caseState"),
                        intent.getStringExtra("caseDate"), intent.getStringExtra("caseTitle"),
                        intent.getStringExtra("caseContent")));
        return intent;
    }

    private static void grade(int caseId) {
        // Grades the case with score 4 through the sm_gradecase call; the rating lists in these
        // tests leave graded cases out.
        TestSupport.call("sm_gradecase", new String[]{"sm_caseid", "score"}, new String[]{String.valueOf(caseId), "4"});
    }

    /** Job 8: the 问题情况 tab shows the empty view, pull-to-refresh lists a new case, a tap opens it to view. */
    @Test
    public void mainTabListsMyCases() throws Exception {
        String me = TestSupport.registerAndLogin("wang", "123456");
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = tab(main, R.id.radioButton_wentiqingkuang);
        ListView list = tab.getView().findViewById(R.id.listView);
        View empty = tab.getView().findViewById(R.id.linearLayout_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The case is reported after the tab has already loaded, so it appears only once onRefresh
        // reloads the list.
        TestSupport.report(me, "路灯不亮");
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        // Waits for the reload that onRefresh started before reading the rows.
        tab(main, R.id.radioButton_wentiqingkuang);
        assertEquals(Collections.singletonList(row(0)), rows(list));
        assertEquals(View.GONE, empty.getVisibility());
        tap(main, list, 0, 0, false);

        // Giving the case an owner other than the logged-in user means the next refresh finds
        // nothing, and the empty view must come back.
        service.cases().get(0).userId = -1;
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        tab(main, R.id.radioButton_wentiqingkuang);
        assertEquals(Collections.emptyList(), rows(list));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Job 8: refused permissions show the tips and close the main screen; back twice within 2 s exits. */
    @Test
    public void mainAsksPermissionsAndExitsOnDoubleBack() throws Exception {
        TestSupport.registerAndLogin("li", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.radioButton_wentiqingkuang);
        TestSupport.refusePermissions(main);

        // Permissions are granted before the second main screen is built, so it stays open and
        // loads its tab before the back-press check.
        TestSupport.grantPermissions();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(again, R.id.radioButton_wentiqingkuang);
        TestSupport.backTwiceExits(again);
    }

    /** Job 9: the 评分 tab lists my cases not yet graded; a tap opens the case for rating. */
    @Test
    public void rateTabListsUngradedCases() throws Exception {
        String me = TestSupport.registerAndLogin("zhao", "123456");
        TestSupport.report(me, "井盖缺失");
        TestSupport.report(me, "垃圾满溢");
        // Case 0 is graded before the main screen opens, so the 评分 tab should list only case 1.
        grade(service.cases().get(0).id);
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.radioButton_wentiqingkuang);
        main.findViewById(R.id.radioButton_pingfen).performClick();
        // Idling the main looper runs the work queued by the radio button click, so the 评分
        // fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tab(main, R.id.radioButton_pingfen).getView().findViewById(R.id.listView);
        assertEquals(Collections.singletonList(row(1)), rows(list));
        tap(main, list, 0, 1, true);

        // Grading case 1 as well leaves no ungraded cases, so the refreshed tab must fall back to
        // its empty view.
        grade(service.cases().get(1).id);
        Fragment rate = tab(main, R.id.radioButton_pingfen);
        ((SwipeRefreshLayout.OnRefreshListener) rate).onRefresh();
        tab(main, R.id.radioButton_pingfen);
        assertEquals(Collections.emptyList(), rows(list));
        assertEquals(View.VISIBLE, rate.getView().findViewById(R.id.linearLayout_empty).getVisibility());
    }

    /** Job 16: 问题处置情况查询 lists my cases only; a tap opens the case to view, without rating. */
    @Test
    public void myCasesListOpensCase() throws Exception {
        // Another user reports case 0 first, then the login switches to qian. The list must leave
        // out case 0, while cases 1 and 2 are qian's.
        TestSupport.report(TestSupport.registerAndLogin("other", "123456"), "别人的案件");
        String me = TestSupport.registerAndLogin("qian", "123456");
        TestSupport.report(me, "路面破损");
        TestSupport.report(me, "树木倒伏");
        ChuZhiQingKuangActivity screen = open(ChuZhiQingKuangActivity.class, null);
        ListView list = screen.findViewById(R.id.listView);
        // The newest report comes first: case 2 at position 0 and case 1 at position 1.
        assertEquals(Arrays.asList(row(2), row(1)), rows(list));
        Intent detail = tap(screen, list, 1, 1, false);
        CaseDetailActivity view = open(CaseDetailActivity.class, detail);
        // Opened with isScore false, the detail screen hides both the rating row and its submit
        // buttons.
        assertEquals(View.GONE, view.findViewById(R.id.score_ll).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.scoreBtn_ll).getVisibility());
    }

    /** Job 17: 满意度评分 lists my cases not yet graded; a tap opens the case for rating. */
    @Test
    public void casesToRateList() throws Exception {
        String me = TestSupport.registerAndLogin("sun", "123456");
        TestSupport.report(me, "违章停车");
        TestSupport.report(me, "占道经营");
        // Here the second case is graded, so only case 0 is left to rate, the reverse of the 评分
        // tab test.
        grade(service.cases().get(1).id);
        ManYiDuActivity screen = open(ManYiDuActivity.class, null);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(Collections.singletonList(row(0)), rows(list));
        tap(screen, list, 0, 0, true);
    }

    /** Picks a day in the date dialog that a tap on the field opens, and waits for the reload. */
    private static void pick(TextView field, Calendar day) throws Exception {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker is the latest dialog until the reload shows its own progress dialog. The wait
        // therefore first needs a different dialog and then needs it closed; without the first
        // check, it could pass on the picker's own dismissal before any reload.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != picker && !ShadowDialog.getLatestDialog().isShowing());
        // Calendar months are zero-based, hence the +1, and the field has no zero padding, e.g.
        // Calendar month 0 and day 5 of year Y must read "Y-1-5".
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
                field.getText().toString());
    }

    /** Job 18: 历史记录 shows this month by default; a picked start or end date reloads to the cases within. */
    @Test
    public void historyBetweenDates() throws Exception {
        String me = TestSupport.registerAndLogin("zhou", "123456");
        TestSupport.report(me, "本月案件");
        TestSupport.report(me, "上月案件");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Setting day 1 and stepping back one day gives the last day of the previous month;
        // Calendar also rolls the year back in January.
        lastMonth.add(Calendar.DAY_OF_MONTH, -1);
        // Only case 1 is moved into last month; case 0 keeps its report time in the current month.
        service.cases().get(1).findTime = lastMonth.getTimeInMillis();
        Calendar now = Calendar.getInstance();
        // Shared prefix of both default dates, e.g. "Y-3-" when the current month is March of year
        // Y.
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-";

        LiShiActivity screen = open(LiShiActivity.class, null);
        TextView start = screen.findViewById(R.id.dateStart);
        TextView end = screen.findViewById(R.id.dateEnd);
        ListView list = screen.findViewById(R.id.listView);
        // The default range runs from the 1st of this month up to today.
        assertEquals(month + "1", start.getText().toString());
        assertEquals(month + now.get(Calendar.DAY_OF_MONTH), end.getText().toString());
        assertEquals(Collections.singletonList(row(0)), rows(list));

        // Moving the start back to last month widens the range to both cases, listed newest first.
        pick(start, lastMonth);
        assertEquals(Arrays.asList(row(1), row(0)), rows(list));
        // Moving the end back too leaves only last month's case.
        pick(end, lastMonth);
        assertEquals(Collections.singletonList(row(1)), rows(list));

        // With the service stopped and the field nulled so tearDown skips it, the next reload
        // fails and must show the network-error toast.
        service.stop();
        service = null;
        pick(end, now);
        assertEquals("获取数据失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    /** Job 19: 优秀市民排行榜 ranks citizens by reports from 1, top/bottom row backgrounds; nobody yet -> 当前没有需要的数据. */
    @Test
    public void rankingByReports() throws Exception {
        // No one has reported yet, so the ranking loads nothing and says so in a toast.
        open(YouXiuShiMinActivity.class, null);
        assertEquals("当前没有需要的数据", ShadowToast.getTextOfLatestToast());

        String[] names = {"one", "three", "two"};
        for (int n = 0; n < names.length; n++) {
            String id = TestSupport.registerAndLogin(names[n], "123456");
            // one, three and two report 1, 3 and 2 cases respectively, so ranking by report count
            // gives three, two, one rather than registration order.
            for (int i = 0; i < new int[]{1, 3, 2}[n]; i++) {
                TestSupport.report(id, names[n] + i);
            }
        }
        ListView list = open(YouXiuShiMinActivity.class, null).findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is read as its rank, its name and the drawable resource its background was
            // created from.
            rows.add(text(row, R.id.imageView) + " " + text(row, R.id.textView1) + " "
                    + shadowOf(row.getBackground()).getCreatedFromResId());
        }
        // The first row uses table_top, the last uses table_bottom and the rows between use
        // table_center; with three users, there is exactly one center row.
        assertEquals(Arrays.asList("1 three " + R.drawable.table_top, "2 two " + R.drawable.table_center,
                "3 one " + R.drawable.table_bottom), rows);
    }

    /** Job 20: the detail shows the list's case and its steps; rated 3 and submitted, it leaves the cases to rate. */
    @Test
    public void detailShowsStepsAndRates() throws Exception {
        TestSupport.report(TestSupport.registerAndLogin("wu", "123456"), "噪音扰民");
        // The controller is kept so the same to-rate screen can be taken through pause, stop and
        // restart after the rating is submitted.
        ActivityController<ManYiDuActivity> screen = Robolectric.buildActivity(ManYiDuActivity.class).setup();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ManYiDuActivity toRate = screen.get();
        Intent intent = tap(toRate, toRate.findViewById(R.id.listView), 0, 0, true);
        CaseDetailActivity detail = open(CaseDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        // The detail header reuses the row ids and adds textView3 for the description, which in
        // these tests reads as the title followed by 的描述.
        assertEquals(row(0) + "|噪音扰民的描述", text(root, R.id.imageView) + "|" + text(root, R.id.textView1)
                + "|" + text(root, R.id.textView2) + "|" + text(root, R.id.textView3));
        ExpandableListAdapter steps = detail.<android.widget.ExpandableListView>findViewById(R.id.expandableListView)
                .getExpandableListAdapter();
        // A freshly reported case has a single step, the report itself.
        assertEquals(1, steps.getGroupCount());
        assertEquals("步骤：上报", text(steps.getGroupView(0, false, null, null), R.id.textView1));
        assertEquals("描述：噪音扰民的描述", text(steps.getChildView(0, 0, true, null, null), R.id.textView1));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.score_ll).getVisibility());
        // Setting the rating must update the score label at once, shown as a float followed by 分.
        detail.<RatingBar>findViewById(R.id.ratingBar).setRating(3);
        assertEquals("3.0分", text(root, R.id.scoreNum));
        detail.findViewById(R.id.scoreSubmit).performClick();
        // The detail finishes only after the submission completes, and the service then holds the
        // grade as the string "3".
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("提交评分成功。", ShadowToast.getTextOfLatestToast());
        assertEquals("3", service.cases().get(0).grade);
        // Cycling the screen from pause back to resume makes it load again, and the rated case
        // must then be gone from its list.
        screen.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), rows(toRate.findViewById(R.id.listView)));
    }

    /** Jobs 16-20: a list or detail screen closed while it loads, as on a rotation, closes its dialog with it. */
    @Test
    public void screensClosedWhileLoadingCloseTheirDialog() throws Exception {
        TestSupport.registerAndLogin("feng", "123456");
        // Carries the extras the detail screen reads; the same intent is passed to every screen in
        // the loop.
        Intent intent = new Intent().putExtra("isScore", false).putExtra("caseId", "0");
        // With tasks held, each screen is still loading, so its progress dialog is showing when
        // the first assert checks it.
        TestSupport.holdTasks();
        for (Class<? extends Activity> type : Arrays.asList(ChuZhiQingKuangActivity.class, ManYiDuActivity.class,
                LiShiActivity.class, YouXiuShiMinActivity.class, CaseDetailActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(type.getSimpleName(), waiting.isShowing());
            // Destroying the screen mid-load, as a rotation would, must dismiss the dialog along
            // with it.
            screen.destroy();
            assertFalse(type.getSimpleName(), waiting.isShowing());
        }
    }

    /** Jobs 8, 16-19: with the server unreachable every list says 获取数据失败，请检查网络连接. */
    @Test
    public void listsReportUnreachableServer() throws Exception {
        TestSupport.registerAndLogin("zheng", "123456");
        // The service is stopped before any screen opens, so every load fails; the field is nulled
        // so tearDown skips the stop.
        service.stop();
        service = null;
        for (Class<? extends Activity> screen : Arrays.asList(ChuZhiQingKuangActivity.class, ManYiDuActivity.class,
                LiShiActivity.class, YouXiuShiMinActivity.class)) {
            // Toasts are reset for each screen, so the assert sees that screen's toast and not one
            // left by the screen before.
            ShadowToast.reset();
            open(screen, null);
            assertEquals(screen.getSimpleName(), "获取数据失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        TestSupport.grantPermissions();
        // The main screen's 问题情况 tab must report the same failure once its refresh ends.
        tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.radioButton_wentiqingkuang);
        assertEquals("获取数据失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
