/*
 * Main menu screen: a grid of eight labelled icons, each opening a feature or closing the screen.
 * onCreate pairs each label with its icon in a list of maps for a SimpleAdapter. onItemClick
 * dispatches on grid position, so the order of the label array decides which screen each cell
 * opens. Each time the screen resumes it requests storage, location and audio permissions, and a
 * denial closes the screen once its tip dialog is dismissed. Logout asks for confirmation, clears
 * isLogin in sp and returns to LoginActivity. The Back key must be pressed twice within 2000 ms to
 * end the process.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;
import com.zallazo.wuqi.mlbx.util.MPermissionUtil;
import com.zallazo.wuqi.mlbx.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends AllActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView backBtn = null;
	private Button LogoutBtn = null;
	private GridView gridView = null;
	/**
	 * These two arrays run in parallel, so label i goes with icon i. The positions in onItemClick
	 * follow this order.
	 */
	private String[] textItem = { "问题举报", "地图浏览", "问题处置情况查询", "满意度评分", "历史记录", "优秀市民排行榜", "帮助说明", "退出系统", };
	/**
	 * Must have at least as many entries as textItem, because the loop below indexes both arrays
	 * by textItem.length.
	 */
	private int[] imageItem = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.g, R.drawable.h, R.drawable.i };

	private ArrayList<HashMap<String, Object>> arrayList = null;

	/**
	 * Static, so it is shared across instances. onDestroy resets it so that a new menu does not
	 * start out already waiting for a second Back press.
	 */
	private static Boolean isExit = false;
	private Timer tExit = new Timer();
	private TimerTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainmenu);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		LogoutBtn = (Button) findViewById(R.id.logout_btn);
		gridView = (GridView) findViewById(R.id.gridView);

		backBtn.setOnClickListener(this);
		LogoutBtn.setOnClickListener(this);

		arrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < textItem.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("textItem", textItem[i]);
			map.put("imageItem", imageItem[i]);
			arrayList.add(map);
		}

		// The two key names map in order to the two view ids: label to textItem and icon to
		// imageItem.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, arrayList, R.layout.item_mainmenu, new String[] { "textItem", "imageItem" }, new int[] { R
				.id.textItem, R.id.imageItem });

		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The request runs on every resume with request code 1, not only on first creation.
		MPermissionUtil.requestPermissionsResult(MainMenuActivity.this, 1, 
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.RECORD_AUDIO}, new MPermissionUtil.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						//权限通过
                    }

					@Override
					public void onPermissionDenied() {
						MPermissionUtil.showTipsDialog(MainMenuActivity.this,new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The cases are hard-coded to the order of textItem. Reordering that array without
		// changing these cases sends taps to the wrong screens.
		switch (position) {
			case 0:

				Intent intent_add = new Intent();
				intent_add.setClass(this, NewTaskActivity.class);
				intent_add.putExtra("isLiulan", false);
				startActivity(intent_add);
				break;

			// Opens the same screen as case 0, but with isLiulan set to true.
			case 1:

				Intent intent_gis = new Intent();
				intent_gis.setClass(this, NewTaskActivity.class);
				intent_gis.putExtra("isLiulan", true);
				startActivity(intent_gis);
				break;

			case 2:

				Intent intent = new Intent();
				intent.setClass(this, ChuZhiQingKuangActivity.class);
				startActivity(intent);

				break;

			case 3:
				Intent intent_manyi = new Intent();
				intent_manyi.setClass(this, ManYiDuActivity.class);
				startActivity(intent_manyi);
				break;

			case 4:
				Intent intent_lishi = new Intent();
				intent_lishi.setClass(this, LiShiActivity.class);
				startActivity(intent_lishi);
				break;

			case 5:
				Intent intent_youxiu = new Intent();
				intent_youxiu.setClass(this, YouXiuShiMinActivity.class);
				startActivity(intent_youxiu);
				break;

			case 6:
				Intent intent_help = new Intent();
				intent_help.setClass(this, HelpActivity.class);
				startActivity(intent_help);

				break;

			case 7:

				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.back_btn:

				finish();
				break;

			case R.id.logout_btn:

				MyAlertDialog.MakeDialog(this, "提示", "确定要退出登录吗？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor edit = sp.edit();
								edit.putBoolean("isLogin", false);
								// commit() writes synchronously, so the flag is saved before
								// LoginActivity starts.
								edit.commit();

								Intent intent = new Intent();
								intent.setClass(MainMenuActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}).setNegativeButton("取消", null).show();

				break;
		}

	}

	/**
	 * The first Back press sets isExit and schedules a reset after 2000 ms, cancelling any earlier
	 * pending reset. A second press before the reset finishes the screen and calls System.exit(0).
	 * For example, presses at 0 and 1500 ms exit, but a press at 2500 ms only shows the toast
	 * again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				if (tExit != null && task != null) {
					task.cancel();
				}
				task = new TimerTask() {

					@Override
					public void run() {
						isExit = false;
					}
				};
				tExit.schedule(task, 2000);
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		// Other keys, such as volume, go on to the system.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The exit timer's thread ends with the screen, and a reset still pending is done here.
		tExit.cancel();
		isExit = false;
	}

}
