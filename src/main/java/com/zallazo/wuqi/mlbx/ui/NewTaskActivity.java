/*
 * Builds and uploads a problem report that is pinned on a Baidu map, or only shows the map when
 * started with isLiulan set. A tap or an address search leaves exactly one marker on the map. The
 * voice, photo and description screens are opened with startActivityForResult, and
 * onActivityResult copies what they return into fields. Submit checks those fields, shows a
 * blocking progress dialog and asks the map for a snapshot. The snapshot callback starts
 * MyAsyncTask, which Base64-encodes the media off the main thread, calls the web service, and then
 * either clears the draft or closes the screen.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.zallazo.wuqi.mlbx.BaseApplication;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;
import com.zallazo.wuqi.mlbx.util.SaveMediaFile;
import com.zallazo.wuqi.mlbx.voice.VoiceActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.kobjects.base64.Base64;

/**
 * 新建问题
 */
public class NewTaskActivity extends AllActivity implements View.OnClickListener{
	
	/**
	 * Read once from the launching intent in onCreate; when true the screen only shows the map,
	 * with no submit button and no media bar.
	 */
	private boolean isLiulan = false;
	private FrameLayout content = null;
	private LinearLayout secondary_bar = null;
	private RelativeLayout third_bar = null;
     
	private LinearLayout submitBtn_ll = null;
	private TextView titleTextView = null;
	private EditText searchEditText = null;
	private Button searchButton = null;
	private ProgressBar search_progressbar = null;
	private ImageView backBtn = null;
	private Button btnSubmit = null;
             
	private LinearLayout desktop_secondary_bar_voice = null;
	private LinearLayout desktop_secondary_bar_status = null;
	private LinearLayout desktop_secondary_bar_camera = null;
	private RelativeLayout desktop_secondary_bar_checkin = null;
	
	private ImageView desktop_secondary_bar_voice_imageView = null;
	private ImageView desktop_secondary_bar_status_imageView = null;
	private ImageView desktop_secondary_bar_camera_imageView = null;
	private ImageView desktop_secondary_bar_checkin_imageView = null;
	
	private ProgressBar desktop_secondary_bar_checkin_progressBar = null;
             
	private MapView mMapView = null;
	private BaiduMap baiduMap = null;
	private BitmapDescriptor bitmapDescriptor = null;
	/**
	 * Holds the single marker on the map; submit is refused while it is null, so this field is
	 * what records that a location was chosen.
	 */
	private Marker marker = null;
	/**
	 * Three photo slots; null or empty means the slot is unused, and submit needs at least one
	 * filled slot.
	 */
	private String picturePath1 = null;
	private String picturePath2 = null;
	private String picturePath3 = null;
	/**
	 * Filled from the paths inside doInBackground, so these are written on the background thread.
	 */
	private byte[] picture1 = null;
	private byte[] picture2 = null;
	private byte[] picture3 = null;
	/**
	 * Set only from the voice screen's result and set back to null by the delete choice; null
	 * means no recording.
	 */
	private String soundPath = null;
	private byte[] sound = null;
	
	/**
	 * These start as empty strings, which the submit check treats as not yet filled in.
	 */
	private String caseTitle = "";
	private String areaString = "";
	private String streetString = "";
	private String noString = "";
	private String referenceString = "";
	private String caseContent = "";
	/**
	 * Built at submit from the description parts joined by full-width commas; noString is not
	 * required, so it can leave an empty segment.
	 */
	private String contentStringAll = "";
	
	/**
	 * Lets only the first usable location fix move the camera; later fixes only update the
	 * position dot.
	 */
	private boolean isFirst = true;
	private ProgressDialog dialog = null;
	private MyAsyncTask myAsyncTask = null;
	/**
	 * Snapshot handed over by MySnapshotReadyCallback and compressed as the fourth picture slot;
	 * Bitmap2Bytes recycles it during upload.
	 */
	private Bitmap currentMapImage = null;
             
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.activity_newtask);
		
		Intent intent = getIntent();
		isLiulan = intent.getBooleanExtra("isLiulan", false);
		
		secondary_bar = (LinearLayout) findViewById(R.id.secondary_bar);
		third_bar = (RelativeLayout) findViewById(R.id.third_bar);
		
		submitBtn_ll = (LinearLayout) findViewById(R.id.submitBtn_ll);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		searchEditText = (EditText) findViewById(R.id.search_edit);
		search_progressbar = (ProgressBar) findViewById(R.id.search_progressbar);
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		// Browse mode shows the third bar instead of the media bar and hides the submit button;
		// the click listeners are still attached to the hidden views.
		if (isLiulan) {
			titleTextView.setText("地图浏览");
			submitBtn_ll.setVisibility(View.INVISIBLE);
			secondary_bar.setVisibility(View.GONE);
			third_bar.setVisibility(View.VISIBLE);
		}
		backBtn = (ImageView) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		desktop_secondary_bar_voice = (LinearLayout) findViewById(R.id.desktop_secondary_bar_voice);
		desktop_secondary_bar_status = (LinearLayout) findViewById(R.id.desktop_secondary_bar_status);
		desktop_secondary_bar_camera = (LinearLayout) findViewById(R.id.desktop_secondary_bar_camera);
		desktop_secondary_bar_checkin = (RelativeLayout) findViewById(R.id.desktop_secondary_bar_checkin);
		
		desktop_secondary_bar_voice_imageView = (ImageView) findViewById(R.id.desktop_secondary_bar_voice_imageView);
		desktop_secondary_bar_status_imageView = (ImageView) findViewById(R.id.desktop_secondary_bar_status_imageView);
		desktop_secondary_bar_camera_imageView = (ImageView) findViewById(R.id.desktop_secondary_bar_camera_imageView);
		desktop_secondary_bar_checkin_imageView = (ImageView) findViewById(R.id.desktop_secondary_bar_checkin_imageView);
		
		desktop_secondary_bar_checkin_progressBar = (ProgressBar) findViewById(R.id.desktop_secondary_bar_checkin_progressBar);
		       
		backBtn.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		desktop_secondary_bar_voice.setOnClickListener(this);
		desktop_secondary_bar_status.setOnClickListener(this);
		desktop_secondary_bar_camera.setOnClickListener(this);
		desktop_secondary_bar_checkin.setOnClickListener(this);
		
		content = (FrameLayout) findViewById(R.id.content);
		// The MapView is created in code and added to the content frame, so its lifecycle calls
		// must be forwarded by hand in onResume, onPause and onDestroy.
		mMapView = new MapView(this);
		baiduMap = mMapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		content.addView(mMapView);
		baiduMap.setMyLocationEnabled(true);
		
		// The camera is not moved by this configuration; centering is done in startLocation for
		// the first fix and by the checkin button.
		MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(configuration);
		
		startLocation();		
		
		// One descriptor is shared by every marker that map taps and searches create.
		bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.red_point);
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				
				// Returning false leaves POI taps unhandled here.
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				// Clearing the map first removes the earlier marker, so at most one marker exists
				// and the field always points at the latest one.
				baiduMap.clear();
				MarkerOptions markerOptions = new MarkerOptions().position(point).icon(bitmapDescriptor);
				marker = (Marker) baiduMap.addOverlay(markerOptions);
			}
		});
	}
	
	/**
	 * Starts location updates through the application object; app.stopLocation in onDestroy stops
	 * them.
	 */
	private void startLocation() {
		app.startLocation(new BaseApplication.OnLocationResultListener() {
			
			@Override
			public void onResult(BDLocation bdlocation) {
				//Receive Location 
				if (bdlocation == null
						|| (bdlocation.getLocType() != BDLocation.TypeGpsLocation
						&& bdlocation.getLocType() != BDLocation.TypeNetWorkLocation)) {
					// Only GPS and network fix types count as usable; a null result or any other
					// type just shows a failure toast and leaves the map as it is.
					Toast.makeText(NewTaskActivity.this, "定位失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(bdlocation.getRadius())
					.direction(bdlocation.getDirection()).latitude(bdlocation.getLatitude())
					.longitude(bdlocation.getLongitude()).build();
					baiduMap.setMyLocationData(locationData);

					// On the first usable fix the camera moves to it at zoom 19, the same zoom
					// that search and the checkin button use.
					if (isFirst) {
						isFirst = false;
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bdlocation.getLatitude(),
								bdlocation.getLongitude()),19.0f);
						baiduMap.animateMapStatus(msu);
					}
				}
			}
		});
	}
	             
	@Override       
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_btn:
                    if (searchEditText.getText().length() != 0) {
                    	// The keyboard is hidden before the search starts so the map stays visible
                    	// for the result.
                    	InputMethodManager imm = (InputMethodManager) super.getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                		
			    		// The progress bar stays visible until the geocoder callback hides it.
			    		search_progressbar.setVisibility(View.VISIBLE);
			    		app.startGeoCoder(searchEditText.getText().toString(), new BaseApplication.OnMyGetGeoCoderResultListener() {
							
							@Override
							public void onResult(GeoCodeResult result) {
								// Same rule as a map tap: the old marker is removed and the
								// geocoded point becomes the report location, which satisfies the
								// marker check on submit.
								baiduMap.clear();
								MarkerOptions markerOptions = new MarkerOptions().position(result.getLocation()).icon(bitmapDescriptor);
								marker = (Marker) baiduMap.addOverlay(markerOptions);
								MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(result.getLocation().latitude,
										result.getLocation().longitude),19.0f);
								baiduMap.animateMapStatus(msu);
								search_progressbar.setVisibility(View.INVISIBLE);
							}
						});
                    }else {
                		Toast.makeText(NewTaskActivity.this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                	}
                	
			break;
			case R.id.btn_back:
				finish();
			break;
			case R.id.btn_submit:
				// The checks run in order: location, then at least one photo, then description.
				// The first one that fails shows its toast and returns before the dialog opens.
				if (marker == null) {
					Toast.makeText(NewTaskActivity.this, "请在地图上点选问题发生位置", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(picturePath1) && TextUtils.isEmpty(picturePath2) && TextUtils.isEmpty(picturePath3)) {
                    Toast.makeText(NewTaskActivity.this, "请至少选取或拍摄一张照片", Toast.LENGTH_SHORT).show();
                    return;
                }
				// Area, street, reference and content are required; the house number is optional.
				if (areaString.length() == 0 || streetString.length() == 0
						|| referenceString.length() == 0 || caseContent.length() == 0) {
					Toast.makeText(NewTaskActivity.this, "请填写详细的描述", Toast.LENGTH_SHORT).show();
					return;
				}
				// Example: area "A", street "B", empty number, reference "C", content "D" give
				// "A，B，，C，D".
				contentStringAll = areaString+"，"+streetString+"，"+ noString +"，"+ referenceString+"，"+caseContent;
                
				// The dialog cannot be cancelled, which blocks further taps until onPostExecute
				// dismisses it.
				dialog = new ProgressDialog(NewTaskActivity.this);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候");
				dialog.show();
                // The upload does not start here; it starts in the snapshot callback, so the map
                // image is ready before encoding begins.
                baiduMap.snapshot(new MySnapshotReadyCallback());
			break;
			case R.id.desktop_secondary_bar_voice:
				// With no recording the voice screen opens straight away; otherwise a chooser
				// offers to delete or to record again.
				if (soundPath == null) {
					Intent voiceIntent = new Intent();
					voiceIntent.setClass(NewTaskActivity.this, VoiceActivity.class);
					startActivityForResult(voiceIntent,SaveMediaFile.CAPTURE_AUDIO_ACTIVITY_REQUEST_CODE);
					overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("请选择");
					final String[] items = new String[] {"删除录音","修改录音"};
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							// The indexes follow the items array: 0 deletes the recording and
							// resets the icon, 1 opens the voice screen again.
							case 0:
								soundPath = null;
								desktop_secondary_bar_voice_imageView.setImageResource(R.drawable.secondary_bar_voice_unselected);
								break;
							case 1:
								Intent voiceIntent = new Intent();
								voiceIntent.setClass(NewTaskActivity.this, VoiceActivity.class);
								startActivityForResult(voiceIntent,SaveMediaFile.CAPTURE_AUDIO_ACTIVITY_REQUEST_CODE);
								overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
								break;

							default:
								break;
							}
						}
					});
					builder.show();
				}
			break;
			case R.id.desktop_secondary_bar_status:
				// The current description values are passed out so the description screen can
				// start prefilled; the edited values come back under
				// CAPTURE_TEXT_ACTIVITY_REQUEST_CODE.
				Intent statusIntent = new Intent();
				statusIntent.setClass(NewTaskActivity.this, MiaoShuActivity.class);
				statusIntent.putExtra("caseTitle", caseTitle);
				statusIntent.putExtra("areaString", areaString);
				statusIntent.putExtra("streetString", streetString);
				statusIntent.putExtra("noString", noString);
				statusIntent.putExtra("referenceString", referenceString);
				statusIntent.putExtra("caseContent", caseContent);
				startActivityForResult(statusIntent,SaveMediaFile.CAPTURE_TEXT_ACTIVITY_REQUEST_CODE);
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			break;
			case R.id.desktop_secondary_bar_camera:
				// The three current photo paths go out, and onActivityResult replaces all three
				// with whatever comes back.
				Intent cameraIntent = new Intent();
				cameraIntent.setClass(NewTaskActivity.this, AddPictureActivity.class);
				cameraIntent.putExtra("picturePath1", picturePath1);
				cameraIntent.putExtra("picturePath2", picturePath2);
				cameraIntent.putExtra("picturePath3", picturePath3);
				startActivityForResult(cameraIntent, SaveMediaFile.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			break;
			case R.id.desktop_secondary_bar_checkin:
				// Centers on the last location data fed to the map by startLocation, at the same
				// zoom 19 used for the first fix; before any fix there is nothing to center on.
				if (baiduMap.getLocationData() != null) {
					MapStatusUpdate currentLocationMsu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(baiduMap.getLocationData().latitude,
							baiduMap.getLocationData().longitude),19.0f);
					baiduMap.animateMapStatus(currentLocationMsu);
				}
			break;
		default:
			break;
		}
	}             
	
	/**
	 * Looks up the DATA column for a content URI and returns the path from the first row, or null
	 * when the query finds no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String thisPath = null;
        if (cursor.moveToFirst()) {
        	int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            thisPath = cursor.getString(columnIndex);
        }
        // The cursor is closed on both the found and the not-found branch before returning.
        cursor.close();
        return thisPath;
    }
                 
	@Override       
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes for photos, voice and description are those passed to
		// startActivityForResult above. Cancelled results leave the previous values untouched.
		if (requestCode == SaveMediaFile.CAPTURE_AUDIO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
        	// The extras keys read here match those sent out in onClick. A successful return also
        	// swaps the bar icon to the success image.
        	soundPath = data.getExtras().getString("voicePath");
        	desktop_secondary_bar_voice_imageView.setImageResource(R.drawable.ic_success);
        }else if (requestCode == SaveMediaFile.CAPTURE_TEXT_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
        	caseTitle = data.getExtras().getString("caseTitle");
			areaString = data.getExtras().getString("areaString");
			streetString = data.getExtras().getString("streetString");
			noString = data.getExtras().getString("noString");
			referenceString = data.getExtras().getString("referenceString");
			caseContent = data.getExtras().getString("caseContent");
			desktop_secondary_bar_status_imageView.setImageResource(R.drawable.ic_success);
        }else if (requestCode == SaveMediaFile.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
        	// All three slots are overwritten, so a photo removed in the picture screen comes back
        	// as null and empties its slot here.
        	picturePath1 = data.getExtras().getString("picturePath1");
        	picturePath2 = data.getExtras().getString("picturePath2");
        	picturePath3 = data.getExtras().getString("picturePath3");
        	System.out.println("picturePath1------"+picturePath1);
        	System.out.println("picturePath2------"+picturePath2);
        	System.out.println("picturePath3------"+picturePath3);
        	desktop_secondary_bar_camera_imageView.setImageResource(R.drawable.ic_success);
        }
	}
	
	@Override       
	protected void onResume() {
		// Forwarding the lifecycle keeps the manually created MapView in step with the activity.
		mMapView.onResume();
		super.onResume();
	}
	
	@Override       
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override       
	protected void onDestroy() {
		// The dialog is dismissed so a dialog still showing during an upload is not left attached
		// to a destroyed window.
		mMapView.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// An upload still running no longer reports to this destroyed screen.
		if (myAsyncTask != null) {
			myAsyncTask.cancel(false);
		}
		// Stops the location updates begun by startLocation in onCreate.
		app.stopLocation();
		super.onDestroy();
	}             
	
	/**
	 * Called by the map once a snapshot is taken, and it starts the upload in every case. A null
	 * image leaves currentMapImage as it was, so when it is null the map slot is sent empty.
	 */
	private class MySnapshotReadyCallback implements BaiduMap.SnapshotReadyCallback {

		@Override
		public void onSnapshotReady(Bitmap mapImage) {
			System.out.println("In Method");
			if (mapImage != null) {
				System.out.println("In Method and Have MapImage");
				currentMapImage = mapImage;
			} else {
				System.out.println("In Method and No MapImage");
			}
			myAsyncTask = new MyAsyncTask();
			myAsyncTask.execute();
		}
	}
	
	//asyncTask to submit task
	private class MyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String strPicture1 = null;
			String strPicture2 = null;
			String strPicture3 = null;
			String strSound = null;
			String strMapImage = null;
			
			// Each photo slot becomes Base64 text only when it has a path and FilePath2Bytes
			// succeeds; otherwise its parameter stays null.
			if (!TextUtils.isEmpty(picturePath1)) {
				picture1 = FilePath2Bytes(picturePath1, "img");
				strPicture1 = picture1 == null ? null : Base64.encode(picture1);
			}else {
				picture1 = null;
			}
			if (!TextUtils.isEmpty(picturePath2)) {
				picture2 = FilePath2Bytes(picturePath2, "img");
				strPicture2 = picture2 == null ? null : Base64.encode(picture2);
			}else {
				picture2 = null;
			}
			if (!TextUtils.isEmpty(picturePath3)) {
				picture3 = FilePath2Bytes(picturePath3, "img");
				strPicture3 = picture3 == null ? null : Base64.encode(picture3);
			}else {
				picture3 = null;
			}
			// The recording is read as raw bytes with the "voi" mode, with no image decoding.
			if (soundPath != null) {
				sound = FilePath2Bytes(soundPath, "voi");
				strSound = sound == null ? null : Base64.encode(sound);
			}else {
				sound = null;
			}
			// Bitmap2Bytes recycles currentMapImage after compressing it, so this bitmap cannot be
			// drawn again once it is encoded.
			if (currentMapImage != null) {
				byte[] mapImage = Bitmap2Bytes(currentMapImage);
				strMapImage = mapImage == null ? null : Base64.encode(mapImage);
			}
			
			// The nine names and nine values match by position. videoTemp is always an empty
			// string, and pictureTemp4 carries the map snapshot.
			String resultString_NewTask = webServiceMethod.getWebServiceMessage("sm_report", 
			           new String[]{"userid","title","txt","soundTemp","videoTemp","pictureTemp1","pictureTemp2","pictureTemp3","pictureTemp4"}, 
			           new String[]{sp.getString("userId", "0"),caseTitle,contentStringAll,strSound,"",strPicture1,strPicture2,strPicture3,strMapImage});
			
			if (resultString_NewTask != null) {
				System.out.println("resultString_NewTask = "+resultString_NewTask);
			} else {
				System.out.println("resultString_NewTask = null");
			}
			
			// A null reply is passed on to onPostExecute, which reports it as a network failure.
			return resultString_NewTask;
		}

		@Override
		protected void onPostExecute(String resultString_NewTask) {
			super.onPostExecute(resultString_NewTask);
			// The blocking dialog is dismissed before any outcome is shown, whether the upload
			// succeeded or failed.
			dialog.dismiss();
			if (resultString_NewTask != null) {
				// Success is judged only by the reply text containing the success marker; any
				// other non-null reply counts as a rejected report.
				if (resultString_NewTask.contains("成功")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NewTaskActivity.this);
					builder.setTitle("结果");
					builder.setMessage("问题上报成功。感谢您对本溪城市管理的支持。");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming clears every draft field and resets the three bar icons
							// so a new report can be composed on the same screen.
							desktop_secondary_bar_voice_imageView.setImageResource(R.drawable.secondary_bar_voice_unselected);
							desktop_secondary_bar_status_imageView.setImageResource(R.drawable.secondary_bar_status_unselected);
							desktop_secondary_bar_camera_imageView.setImageResource(R.drawable.secondary_bar_photo_unselected);
							picturePath1 = null;
							picturePath2 = null;
							picturePath3 = null;
							picture1 = null;
							picture2 = null;
							picture3 = null;
							soundPath = null;
							sound = null;
							caseTitle = "";
							areaString = "";
							streetString = "";
							noString = "";
							referenceString = "";
							caseContent = "";
							currentMapImage = null;
						}
					});
					builder.setNegativeButton("返回到主菜单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The second button closes this screen instead of starting a new
							// draft.
							finish();
						}
					});
					builder.show();
				}else {
					Toast.makeText(NewTaskActivity.this, "上报失败，请重新再试一下", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(NewTaskActivity.this, "上报失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Turns a file into bytes by mode: "img" decodes and downsamples a picture and re-encodes it
	 * as JPEG, "voi" copies the file as it is, and any other mode returns null.
	 */
	private byte[] FilePath2Bytes(String path, String which) {
		try {
			if (which.equals("img")) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
		        // The first decode only fills in the image size without allocating pixels, so
		        // outHeight is known before the real decode.
		        opts.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(path, opts);
		        opts.inJustDecodeBounds = false;
		        // scale down so the decoded height is roughly 200 px
		        int imageSize = (int) (opts.outHeight/200f);
		        opts.inSampleSize = imageSize > 0 ? imageSize : 1;
		        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		        
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        // Quality 100 keeps the downsampled image as sharp as JPEG allows. The bitmap is
		        // recycled once its bytes are written.
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bitmap.recycle();
				byte[] bytes = out.toByteArray();
				out.close();
				return bytes;
			}else if (which.equals("voi")) {
				FileInputStream in = new FileInputStream(path);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024];
                int byteCount=0;
                // read returns -1 at end of file, which ends the loop; each pass appends only the
                // bytes actually read.
                while ((byteCount = in.read(byteBuffer)) >= 0) {
                    out.write(byteBuffer,0,byteCount);
                }
				in.close();
				byte[] bytes = out.toByteArray();                        
				out.close();
				return bytes;
			}else {
				return null;
			}

		} catch (Exception e) {
			// Any read or decode failure yields null, which the caller sends as an empty slot.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 and then recycles it, so the caller must not
	 * use the bitmap afterwards. Any failure returns null.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		try {
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bm.recycle();
			byte[] bytes = out.toByteArray();                        
			out.close();
			return bytes;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
