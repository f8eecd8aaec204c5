/*
 * Drives the problem-report flow in Robolectric by opening screens from MainActivity, feeding them
 * clicks, touch events and activity results, and checking toasts, icons, result extras and what
 * the test service recorded. A service is started before each test and stopped after it, so every
 * test uploads to a fresh one. A shadowed Geocoder answers place searches from a list the test
 * fills. The helpers wrap the repeated steps: report opens the report screen, answer returns a
 * result to a bar entry, and click and tap idle the main looper so posted work is done before the
 * next assertion. Each toast check reads only the latest toast, so steps must run in the order
 * written.
 */
package com.zallazo.wuqi.mlbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import asmx.Service;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zallazo.wuqi.mlbx.activity.MainActivity;
import com.zallazo.wuqi.mlbx.ui.AddPictureActivity;
import com.zallazo.wuqi.mlbx.ui.MiaoShuActivity;
import com.zallazo.wuqi.mlbx.ui.NewTaskActivity;
import com.zallazo.wuqi.mlbx.voice.VoiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-15: report a problem through the map, location, geocoder, TakePhoto and service stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReportTest.AnswerGeocoder.class)
public class ReportTest {

    /** Android's Geocoder answering every search from a list the test sets. */
    @Implements(Geocoder.class)
    public static class AnswerGeocoder {
        /**
         * Returned unchanged for every query, whatever the name or max, so an empty list means no
         * match. The field is static because the test never holds the shadow instance that the
         * screen's Geocoder gets.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return answer;
        }
    }

    /** MediaStore's scan_file call, which SDK 35 makes for a file: EXTRA_OUTPUT of a camera intent. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers every method the same way, ignoring method and extras: the path in arg comes
            // back as a file: URI under EXTRA_STREAM. addPhotos registers this provider under
            // MediaStore.AUTHORITY before the camera is opened.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations do nothing (no rows, no type, no inserted URI, zero rows
         * changed), since only call is reached.
         */
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private Service service;
    private String userId;
    /**
     * Used for system services and the external files directories where photos and recordings are
     * written.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A user is registered and logged in per test; reportAProblem compares this id with the
        // uploaded case's userId as a string.
        service = TestSupport.startService();
        userId = TestSupport.registerAndLogin("reporter", "secret1");
    }

    @After
    public void tearDown() {
        // Stops the service so the next test's setUp starts a new one.
        service.stop();
    }

    /** Job 11: marker, location, search, the submit checks in order, sm_report's fields, 确定 resets the form. */
    @Test
    public void reportAProblem() throws Exception {
        // Permissions are granted before the report screen is built.
        TestSupport.grantPermissions();
        // Last known GPS fix at 41.30, 123.75; the locate button later centers the map on exactly
        // these values.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.30);
        here.setLongitude(123.75);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Opens the screen in input mode, with isLiulan false.
        NewTaskActivity a = report(R.id.button_add, false);
        // The map view is the first child of R.id.content.
        MapView mapView = (MapView) ((ViewGroup) a.findViewById(R.id.content)).getChildAt(0);
        BaiduMap map = mapView.getMap();

        // With nothing chosen, the first submit check is location. The checks run in order
        // (location, then photo, then description), so each toast shows only after the earlier
        // requirement is met.
        click(a, R.id.btn_submit);
        assertToast("请在地图上点选问题发生位置");
        // An empty search box is rejected with its own toast.
        click(a, R.id.search_btn);
        assertToast("请输入查询内容");
        // The geocoder will answer any search with this address at 41.28, 123.78.
        Address found = new Address(Locale.CHINA);
        found.setLatitude(41.28);
        found.setLongitude(123.78);
        AnswerGeocoder.answer.add(found);
        ((EditText) a.findViewById(R.id.search_edit)).setText("平山区政府");
        click(a, R.id.search_btn);
        // The search result may arrive off the main thread, so waitFor polls until one marker
        // exists. The marker and the camera target then both equal the found address.
        TestSupport.waitFor(() -> markers(map).size() == 1);
        assertEquals(41.28, markers(map).get(0).getPosition().latitude, 1e-9);
        assertEquals(123.78, map.getMapStatus().target.longitude, 1e-9);

        click(a, R.id.desktop_secondary_bar_checkin);
        assertEquals(41.30, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(123.75, map.getMapStatus().target.longitude, 1e-9);
        // A tap 40 pixels right of center replaces the search marker, so there is still exactly
        // one. It keeps latitude 41.30 and has a larger longitude because the point is east of the
        // center.
        tap(mapView, mapView.getWidth() / 2f + 40, mapView.getHeight() / 2f);
        assertEquals(1, markers(map).size());
        assertEquals(41.30, markers(map).get(0).getPosition().latitude, 1e-9);
        assertTrue(markers(map).get(0).getPosition().longitude > 123.75);

        click(a, R.id.btn_submit);
        assertToast("请至少选取或拍摄一张照片");
        // A 400x300 photo is handed back as picturePath1, the extra AddPictureActivity returns.
        File photo = image("photo.jpg", 400, 300);
        answer(a, R.id.desktop_secondary_bar_camera, new Intent().putExtra("picturePath1", photo.getPath()));
        click(a, R.id.btn_submit);
        assertToast("请填写详细的描述");
        // The file's contents only need to match what is uploaded, because soundTemp is compared
        // byte for byte with its Base64.
        File sound = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "take.amr");
        Files.write(sound.toPath(), "#!AMR\n0123456789".getBytes("UTF-8"));
        answer(a, R.id.desktop_secondary_bar_voice, new Intent().putExtra("voicePath", sound.getPath()));

        // The description entry starts MiaoShuActivity, which is built here from the very intent
        // that was started.
        a.findViewById(R.id.desktop_secondary_bar_status).performClick();
        Intent describe = shadowOf(a).getNextStartedActivity();
        MiaoShuActivity m = Robolectric.buildActivity(MiaoShuActivity.class, describe).setup().get();
        int[] ids = {R.id.titleEditText, R.id.areaEditText, R.id.streetEditText, R.id.noEditText,
                R.id.referenceEditText, R.id.contentEditText};
        String[] texts = {"路灯不亮", "平山区", "解放路", "12号", "银行旁", "整晚不亮"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) m.findViewById(ids[i])).setText(texts[i]);
        }
        // Its result intent carries the six fields back to the report screen as an RESULT_OK
        // answer.
        click(m, R.id.btn_submit);
        shadowOf(a).receiveResult(describe, Activity.RESULT_OK, shadowOf(m).getResultIntent());

        click(a, R.id.btn_submit);
        // A progress dialog shows during the upload; the wait ends when a different alert dialog
        // replaces it.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(1, service.cases().size());
        Service.Case c = service.cases().get(0);
        assertEquals(userId, String.valueOf(c.userId));
        assertEquals("路灯不亮", c.title);
        // The title is sent alone; area, street, number, reference and content are joined with
        // full-width commas into txt.
        assertEquals("平山区，解放路，12号，银行旁，整晚不亮", c.txt);
        // Only one photo was picked, so the first slot is filled and the second is null.
        assertNotNull(decode(c.pictureTemp1));
        assertNull(c.pictureTemp2);
        // pictureTemp4 holds a snapshot of the map, as wide as the map view.
        Bitmap snapshot = decode(c.pictureTemp4);
        assertEquals(mapView.getWidth(), snapshot.getWidth());
        // NO_WRAP gives one line of Base64 with no line breaks, which is how the sound reaches the
        // service.
        assertEquals(Base64.encodeToString(Files.readAllBytes(sound.toPath()), Base64.NO_WRAP), c.soundTemp);
        // The case list fetched for this user from the service includes the new title.
        assertTrue(TestSupport.call("sm_caselist", new String[]{"userid"}, new String[]{userId}).contains("路灯不亮"));

        // The positive button resets the form: all three bar icons return to unselected. The next
        // submit fails on the photo check, not on location, so the chosen location survives the
        // reset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.drawable.secondary_bar_voice_unselected, icon(a, R.id.desktop_secondary_bar_voice_imageView));
        assertEquals(R.drawable.secondary_bar_status_unselected, icon(a, R.id.desktop_secondary_bar_status_imageView));
        assertEquals(R.drawable.secondary_bar_photo_unselected, icon(a, R.id.desktop_secondary_bar_camera_imageView));
        click(a, R.id.btn_submit);
        assertToast("请至少选取或拍摄一张照片");
        a.findViewById(R.id.desktop_secondary_bar_status).performClick();
        // The description was cleared as well: the describe screen is now opened with an empty
        // caseTitle.
        assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("caseTitle"));
        assertEquals(1, service.cases().size());

        // Without a fix 定位 has nothing to center on; closed mid-upload, the screen shows no result.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Built through a controller so this second screen can be destroyed while its upload is in
        // flight.
        ActivityController<NewTaskActivity> closing = Robolectric.buildActivity(NewTaskActivity.class).setup();
        NewTaskActivity b = closing.get();
        // With the fix set to null, the locate button has nothing to center on, so the location
        // comes only from the tap at the map center.
        click(b, R.id.desktop_secondary_bar_checkin);
        View bMap = ((ViewGroup) b.findViewById(R.id.content)).getChildAt(0);
        tap(bMap, bMap.getWidth() / 2f, bMap.getHeight() / 2f);
        answer(b, R.id.desktop_secondary_bar_camera, new Intent().putExtra("picturePath1", photo.getPath()));
        // Reuses the first description result instead of filling the form again.
        answer(b, R.id.desktop_secondary_bar_status, shadowOf(m).getResultIntent());
        // The upload task is held until runAll. Destroying the screen before idling means the
        // completion reaches a destroyed screen.
        PausedExecutorService upload = TestSupport.holdTasks();
        click(b, R.id.btn_submit);
        upload.runAll();
        closing.destroy();
        idle();
        // The case is still stored, but no result dialog replaces the progress dialog.
        assertEquals(2, service.cases().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    /** Job 12: the main screen's map button opens the map for browsing, without submit or the input bar. */
    @Test
    public void browseTheMap() throws Exception {
        // The map button opens the same activity with isLiulan true.
        NewTaskActivity a = report(R.id.button_map, true);
        assertEquals("地图浏览", ((TextView) a.findViewById(R.id.titleTextView)).getText().toString());
        // In browse mode, isShown is false for the submit row and the input bar, while the third
        // bar is visible.
        assertFalse(a.findViewById(R.id.submitBtn_ll).isShown());
        assertFalse(a.findViewById(R.id.secondary_bar).isShown());
        assertTrue(a.findViewById(R.id.third_bar).isShown());
    }

    /** Job 13: permission, camera and album through TakePhoto, at most three, delete by dialog or long press, return. */
    @Test
    public void addPhotos() throws Exception {
        // Must be registered before the camera intent is built, since the class comment ties the
        // scan_file call to EXTRA_OUTPUT.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        NewTaskActivity report = report(R.id.button_add, false);
        report.findViewById(R.id.desktop_secondary_bar_camera).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        AddPictureActivity a = Robolectric.buildActivity(AddPictureActivity.class, open).setup().get();
        FlowLayout flow = (FlowLayout) a.findViewById(R.id.flowLayout);
        // On an empty screen, the only child is the add tile.
        View tile = flow.getChildAt(0);
        click(a, R.id.btn_submit);
        assertToast("请选择照片");

        // Without permissions, a tap on the tile requests two of them under request code 0x1111,
        // and no chooser opens yet.
        tile.performClick();
        assertEquals(0x1111, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        assertNull(chooser(a, "imageChoose"));
        TestSupport.grantPermissions();
        // Delivering the grant result is what opens the imageChoose chooser.
        a.onRequestPermissionsResult(0x1111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        chooser(a, "imageChoose").findViewById(R.id.dialog_textView_take).performClick();
        // next skips the permission-request intents Robolectric records as started activities.
        Intent camera = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the screen must read the shot from the
        // EXTRA_OUTPUT file. The test writes a 1600x1200 JPEG there first.
        writeImage(new File(output.getPath()), 1600, 1200);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // New photos go before the add tile, which moves to the end.
        assertEquals(2, flow.getChildCount());
        assertEquals(tile, flow.getChildAt(1));
        // Each photo tile's tag is its file path. The stored shot is under takephoto_cache and
        // decodes 1200 wide, not the 1600 written.
        String shot = (String) flow.getChildAt(0).getTag();
        assertTrue(shot.contains("takephoto_cache"));
        assertEquals(1200, BitmapFactory.decodeFile(shot).getWidth());
        assertNotNull(((ImageView) flow.getChildAt(0).findViewById(R.id.imageView)).getDrawable());

        // Two album picks through ACTION_PICK, each returning a file URI, bring the total to
        // three.
        for (int i = 0; i < 2; i++) {
            tile.performClick();
            chooser(a, "imageChoose").findViewById(R.id.dialog_textView_album).performClick();
            Intent gallery = next(a);
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image("album" + i + ".jpg", 300, 200))));
        }
        // Three photos is the limit: the add tile is removed and indexOfChild gives -1.
        assertEquals(3, flow.getChildCount());
        assertEquals(-1, flow.indexOfChild(tile));
        click(a, R.id.btn_submit);
        Intent picked = shadowOf(a).getResultIntent();
        // Paths are returned as picturePath1 to picturePath3, in tile order.
        assertEquals(shot, picked.getStringExtra("picturePath1"));
        assertNotNull(picked.getStringExtra("picturePath3"));
        shadowOf(report).receiveResult(open, Activity.RESULT_OK, picked);
        // A returned photo list turns the camera icon into ic_success.
        assertEquals(R.drawable.ic_success, icon(report, R.id.desktop_secondary_bar_camera_imageView));

        // Reopening passes the paths back, so all three photos are shown again.
        report.findViewById(R.id.desktop_secondary_bar_camera).performClick();
        AddPictureActivity again = Robolectric.buildActivity(AddPictureActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        flow = (FlowLayout) again.findViewById(R.id.flowLayout);
        assertEquals(3, flow.getChildCount());
        // A long press is consumed and deletes the third photo at once. The count stays three
        // because the add tile comes back, and the last tag is no longer a path.
        assertTrue(flow.getChildAt(2).performLongClick());
        assertEquals(3, flow.getChildCount());
        assertFalse(flow.getChildAt(2).getTag() instanceof String);
        // Tapping a photo opens the imageDispose dialog instead of the chooser, and its delete
        // leaves one photo plus the tile.
        flow.getChildAt(0).performClick();
        chooser(again, "imageDispose").findViewById(R.id.dialog_textView_delete).performClick();
        assertEquals(2, flow.getChildCount());
        click(again, R.id.btn_submit);
        Intent left = shadowOf(again).getResultIntent();
        // Paths are renumbered: the old second photo is now picturePath1, and picturePath2 is
        // absent.
        assertEquals(picked.getStringExtra("picturePath2"), left.getStringExtra("picturePath1"));
        assertNull(left.getStringExtra("picturePath2"));

        // Recreated while the camera is open, the screen keeps the photo it had and takes the shot.
        ActivityController<AddPictureActivity> screen = Robolectric.buildActivity(AddPictureActivity.class,
                new Intent().putExtra("picturePath1", (String) null)).setup();
        flow = (FlowLayout) screen.get().findViewById(R.id.flowLayout);
        flow.getChildAt(0).performClick();
        chooser(screen.get(), "imageChoose").findViewById(R.id.dialog_textView_album).performClick();
        shadowOf(screen.get()).receiveResult(next(screen.get()), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("kept.jpg", 300, 200))));
        String kept = (String) flow.getChildAt(0).getTag();
        flow.getChildAt(1).performClick();
        chooser(screen.get(), "imageChoose").findViewById(R.id.dialog_textView_take).performClick();
        camera = next(screen.get());
        writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1600, 1200);
        // The screen is recreated while the camera is out, and the result goes to the new
        // instance. It must still know the output file and keep the album photo.
        AddPictureActivity recreated = screen.recreate().get();
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        click(recreated, R.id.btn_submit);
        Intent both = shadowOf(recreated).getResultIntent();
        assertEquals(kept, both.getStringExtra("picturePath1"));
        // The kept photo stays first and the shot comes second, again 1200 wide.
        assertEquals(1200, BitmapFactory.decodeFile(both.getStringExtra("picturePath2")).getWidth());
    }

    /** Job 14: hold to record, too short, slide up to cancel, play back with the countdown, return voicePath. */
    @Test
    public void recordAVoiceNote() throws Exception {
        TestSupport.grantPermissions();
        NewTaskActivity report = report(R.id.button_add, false);
        report.findViewById(R.id.desktop_secondary_bar_voice).performClick();
        Intent open = shadowOf(report).getNextStartedActivity();
        VoiceActivity v = Robolectric.buildActivity(VoiceActivity.class, open).setup().get();
        View button = v.findViewById(R.id.record);
        // Holding for 0 ms gives the too-short toast.
        hold(button, 0, 10);
        assertToast("录音时间过短");
        // Submit with no recording is refused with a toast.
        click(v, R.id.button_submit);
        assertToast("您还没有录音");
        // Releasing at y = -100, above the button, cancels the recording.
        hold(button, 1700, -100);
        assertToast("放弃录音");
        // A 1700 ms hold released inside the button is kept without any toast. The toast count
        // must not change.
        int toasts = ShadowToast.shownToastCount();
        hold(button, 1700, 10);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A later short hold is refused again, yet the earlier recording stays, since submit
        // succeeds below.
        hold(button, 0, 10);
        assertToast("录音时间过短");

        // Every MediaPlayer source reports a 3000 ms duration and no preparation delay, so
        // playback starts at 3秒.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TextView time = (TextView) v.findViewById(R.id.voice_time);
        v.findViewById(R.id.voice_play_left_layout).performClick();
        assertEquals("3秒", time.getText().toString());
        // The countdown runs on main-looper time: after 800 ms it reads 2秒, and after 2500 ms more
        // playback has ended and the label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        TestSupport.waitFor(() -> "2秒".equals(time.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("点击播放", time.getText().toString());

        click(v, R.id.button_submit);
        assertTrue(v.isFinishing());
        String path = shadowOf(v).getResultIntent().getStringExtra("voicePath");
        // voiceTime comes from the kept 1700 ms hold, so it must be above 1.
        assertTrue(shadowOf(v).getResultIntent().getFloatExtra("voiceTime", 0) > 1);
        // Recordings are saved in the app's external music directory.
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), new File(path).getParentFile());
        shadowOf(report).receiveResult(open, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        assertEquals(R.drawable.ic_success, icon(report, R.id.desktop_secondary_bar_voice_imageView));
    }

    /** Job 15: fields from the extras, the district list, the completeness check, the six values returned. */
    @Test
    public void describeTheProblem() throws Exception {
        // The extras prefill all six fields, with area and number empty.
        Intent open = new Intent(app, MiaoShuActivity.class).putExtra("caseTitle", "井盖丢失")
                .putExtra("areaString", "").putExtra("streetString", "永丰街").putExtra("noString", "")
                .putExtra("referenceString", "学校门口").putExtra("caseContent", "路中间有个洞");
        MiaoShuActivity m = Robolectric.buildActivity(MiaoShuActivity.class, open).setup().get();
        assertEquals("井盖丢失", ((EditText) m.findViewById(R.id.titleEditText)).getText().toString());
        assertEquals("学校门口", ((EditText) m.findViewById(R.id.referenceEditText)).getText().toString());
        // The empty area fails the completeness check and the screen stays open. The number may
        // stay empty, as the result below shows.
        click(m, R.id.btn_submit);
        assertToast("请填写完整信息");
        assertFalse(m.isFinishing());

        // The area field opens a list of three districts, and item 1 fills the area.
        click(m, R.id.areaEditText);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, list.getListView().getAdapter().getCount());
        list.getListView().performItemClick(null, 1, 1);
        idle();
        click(m, R.id.btn_submit);
        Intent result = shadowOf(m).getResultIntent();
        // The six values come back under the same keys they were passed in with, now including the
        // chosen district.
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        String[] keys = {"caseTitle", "areaString", "streetString", "noString", "referenceString", "caseContent"};
        String[] values = {"井盖丢失", "溪湖区", "永丰街", "", "学校门口", "路中间有个洞"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], result.getStringExtra(keys[i]));
        }
    }

    // ---- helpers ----

    /** Opens the report screen from the main screen's button and checks the intent it starts. */
    private NewTaskActivity report(int button, boolean liulan) {
        // Each call builds a fresh MainActivity and checks the intent it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTaskActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of liulan, so a missing isLiulan extra fails the check in
        // either mode.
        assertEquals(liulan, intent.getBooleanExtra("isLiulan", !liulan));
        NewTaskActivity a = Robolectric.buildActivity(NewTaskActivity.class, intent).setup().get();
        // Idles so work posted during setup, such as map loading, has run before the test touches
        // the screen.
        idle();
        return a;
    }

    /** Clicks a secondary bar entry and answers the screen it starts with data. */
    private static void answer(Activity a, int entry, Intent data) {
        a.findViewById(entry).performClick();
        // Feeds RESULT_OK and the given data to whatever the entry started, in place of running
        // that screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** The next started activity that is not a permission request. */
    private static Intent next(Activity a) {
        Intent intent;
        // Permission requests are recorded as started intents, so they are dropped. The result is
        // null once no other intent is left.
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The view of the dialog fragment shown with the tag, or null. */
    private static View chooser(FragmentActivity a, String tag) {
        // Idles first so a pending fragment transaction is committed before the lookup.
        idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs handlers posted by the click so toasts and dialogs are in place for the assertion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static int icon(Activity a, int id) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A short tap on the map view at (x, y). */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, a short tap rather than a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses the record button, holds it for real milliseconds and releases it at y. */
    private static void hold(View button, long millis, float upY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The hold also takes real time, not only looper time, so the screen's measure of
        // recording length includes it. A millis of 0 gives an immediate release.
        Thread.sleep(millis);
        idle();
        // The up event's y decides the outcome: inside the button keeps the recording, while a
        // negative y lies above it and cancels.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, upY, 0));
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(BaiduMap map) throws Exception {
        // Reads BaiduMap's declared field markers by reflection and returns that live list, so
        // later calls see later changes.
        java.lang.reflect.Field field = BaiduMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        return (List<Marker>) field.get(map);
    }

    private File image(String name, int width, int height) throws Exception {
        // Writes into the app's external pictures directory and returns the file for passing as a
        // path or URI.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        writeImage(file, width, height);
        return file;
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        // A solid-color ARGB_8888 image of the given size is saved as JPEG at quality 90.
        // try-with-resources closes the stream.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Bitmap decode(String base64) {
        // Decodes with DEFAULT flags and turns the bytes into a Bitmap; decodeByteArray gives null
        // when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
