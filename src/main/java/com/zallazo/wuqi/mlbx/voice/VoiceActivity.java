/*
 * Screen for recording a voice clip by holding a button and playing it back, returning the file
 * path and length to its caller. A press starts RecordUtil on a new AMR file and a worker thread
 * that adds 0.2 to mRecordTime every 200 ms and posts RECORD_ING, so the handler redraws the time
 * and the volume icon. Releasing the button, or reaching MAX_TIME, stops the take, and
 * mRecordState is the flag the touch handler, the handler and the worker share to end that loop. A
 * take of one second or less, or one released after sliding up, is deleted, and the previous good
 * take's path and length come back. Opened with a "path" extra, the screen only plays that file.
 */
package com.zallazo.wuqi.mlbx.voice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VoiceActivity extends Activity{
	
	private ImageView imageView_back=null;//返回
	private Button button_submit=null;//提交
	private MediaPlayerUtil player;	/*语音播放工具*/
	private ImageView rlPlay = null;/* 播放语音按钮 */
	private TextView voice_time=null;//播放时间
	private Button btRec=null;//按住录音
	private RelativeLayout layout_record=null;//录音提示
	private TextView tv_voice_tips=null;//语音说明文字
	private TextView voice_record_time=null;//语音录制时间
	private ImageView iv_record=null;//语音等级分类显示
	private ProgressBar voice_record_progressbar=null;//语音进度条
	private Timer mTimer;
	private TimerTask mTimerTask;
	private TextView record_text;
	private boolean isCancel = false;// 是否上滑取消录音
	
	/**
	 * Seconds counted by the worker thread in ticks of 0.2, not read from the recorder.
	 */
	private float mRecordTime;//语音长度
	private double mRecordVolume;//语音分贝
	/**
	 * Holds RECORD_NO, RECORD_ING or RECORD_ED; it starts at 0, which matches none of them.
	 */
	private int mRecordState=0;//录音状态	
	/**
	 * The voice cache folder, set in onCreate; each take's file is created inside it.
	 */
	private String PATH=null;//录音路径
	private String mRecordPath="";//录音文件路径
	private String mLastRecordPath="";//上一段有效录音的路径
	private float mLastRecordTime;//上一段有效录音的长度
	
	//录音格式
	private String typeAmr=".amr";
	
	//录音工具类
	private RecordUtil mRecordUtil;
	
	private static final int MIN_TIME = 1;// 定义最短语音长度
	private static final int MAX_TIME = 30;// 定义最长语音长度
	private static final int RECORD_NO=10;//不在录音
	private static final int RECORD_ING=11;//正在录音
	private static final int RECORD_ED=12;//录音完成
	private static final int RECORD_UPDATE=13;//语音播放进度

	/* 创建 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PATH=FilePathInfo.getVoiceCacheDir(VoiceActivity.this);
		setContentView(R.layout.activity_voice_simple);
		
		//返回
		imageView_back=(ImageView) findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	VoiceActivity.this.finish();
            	VoiceActivity.this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }
        });
		
		//提交
		button_submit=(Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRecordPath goes back to the last good take, or to empty, when a too short or
				// cancelled take deletes its file.
				if(mRecordPath==null||mRecordPath.equals("")){
					Toast.makeText(VoiceActivity.this, "您还没有录音", Toast.LENGTH_SHORT).show();
				}else{
					//存储录音路径
					getIntent().putExtra("voicePath", mRecordPath);
					//存储录音时间
					getIntent().putExtra("voiceTime",mRecordTime);
					VoiceActivity.this.setResult(RESULT_OK,getIntent());
					VoiceActivity.this.finish();
					VoiceActivity.this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
				}
			}
		});

		player=new MediaPlayerUtil();
		rlPlay = findViewById(R.id.voice_play_left_layout);
		rlPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no take yet, a tap does nothing.
				if (mRecordPath == null || mRecordPath.equals("")) {
				} else {
					playVoice(mRecordPath);
				}
			}
		});
		
		voice_time=(TextView) findViewById(R.id.voice_time);
		mTimer=new Timer();
		layout_record=(RelativeLayout) findViewById(R.id.voice_record_layout_wins);
		tv_voice_tips=(TextView) findViewById(R.id.tv_voice_tips);
		voice_record_time=(TextView) findViewById(R.id.voice_record_time);
		iv_record=(ImageView) findViewById(R.id.iv_record);
		voice_record_progressbar=(ProgressBar) findViewById(R.id.voice_record_progressbar);
		btRec = findViewById(R.id.record);
		btRec.setOnTouchListener(new VoiceTouchListen());
		record_text=(TextView) findViewById(R.id.record_text);
		
		//判断是修改音频还是新增音频
		if (getIntent().hasExtra("path")) {
			//修改界面，音频已经存在
			mRecordPath = getIntent().getExtras().getString("path");
			btRec.setVisibility(View.INVISIBLE);
			record_text.setVisibility(View.INVISIBLE);
			button_submit.setVisibility(View.INVISIBLE);
			getVoiceMessage();
		}
    }
	
	//获取语音信息
	private void getVoiceMessage(){
		voice_time.setText("点击播放");
	}
	
	//播放语音
	private void playVoice(String path) {
		player.SetRecordPath(path);
		player.setmPlayVoiceListener(new PlayVoiceListener() {
					@Override
					public void startPlay(int time) {
						// Integer division floors the shown length: 4700 ms reads as 4 seconds.
						voice_time.setText(time / 1000 + "秒");
						// 开启定时器
						mTimerTask = new TimerTask() {
							@Override
							public void run() {
								// 设置当前播放时间
								mHandler.sendEmptyMessage(RECORD_UPDATE);
							}
						};
						// Ticks every 200 ms on the timer's own thread, and the handler makes the
						// view change on the main thread.
						mTimer.schedule(mTimerTask, 0, 200);
					}

					@Override
					public void stopPlay() {
						// 取消定时器
						mTimerTask.cancel();
						voice_time.setText("点击播放");
					}
		});
	}
	
	/* 摧毁 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The playback timer's thread ends with the screen.
		mTimer.cancel();
		try {
			// player.stopPlay reports back through the listener, which cancels the timer task; any
			// exception from it is only printed, so teardown goes on.
			if(player!=null){
				player.stopPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	// 捕获返回键按下的事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			VoiceActivity.this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			return true;
	    } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }

	 /**
	  * Created with the activity on the main thread, so messages from the worker and timer threads
	  * are handled there, where views may be changed.
	  */
	 private Handler mHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case RECORD_UPDATE:
					// A result of -1 means playback is over, so the label goes back to its idle
					// text.
					if (player.getCurrentPosition()!=-1){
						voice_time.setText(player.getCurrentPosition()/1000+"秒");
					}
					else{
						voice_time.setText("点击播放");
					}
					break;
				case RECORD_NO:
					// 不在录音
					if (mRecordState == RECORD_ING) {
						mRecordState = RECORD_ED;
						try {
							mRecordUtil.stop();
							mRecordVolume = 0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						layout_record.setVisibility(View.INVISIBLE);
						getVoiceMessage();
					}
					break;
				// 正在录音
				case RECORD_ING:
					// Shows the whole seconds against the limit: 12.6 s shows as 12/30″.
					voice_record_time.setText((int) mRecordTime + "/30″");
					if (isCancel) {
						iv_record.setBackgroundResource(R.drawable.voice_cancle);
					} else {
						// The amplitude from RecordUtil picks one of four level icons: below 500,
						// 500 to 2000, 2000 to 8000, and 8000 or more. Sliding up replaces them
						// with the cancel icon.
						if (mRecordVolume < 500.0) {
							iv_record.setBackgroundResource(R.drawable.voice_1);
						} else if (mRecordVolume >= 500.0 && mRecordVolume < 2000.0) {
							iv_record.setBackgroundResource(R.drawable.voice_2);
						} else if (mRecordVolume >= 2000.0 && mRecordVolume < 8000.0) {
							iv_record.setBackgroundResource(R.drawable.voice_3);
						} else if (mRecordVolume >= 8000.0) {
							iv_record.setBackgroundResource(R.drawable.voice_4);
						}
					}
					break;
			}
		}
	};

	class VoiceTouchListen implements View.OnTouchListener {
		/**
		 * Touch y is relative to the button, so a finger more than 50 px above its top edge counts
		 * as the cancel gesture.
		 */
		int yLeng = -50;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try{
					layout_record.setVisibility(View.VISIBLE);//录音提示显示
					tv_voice_tips.setText("手指上滑,取消发送");
					tv_voice_tips.setTextColor(Color.WHITE);
					mRecordState=RECORD_ING;
					// Each press gets a fresh random file name so earlier takes are not
					// overwritten. The last good take is kept until this one counts.
					mLastRecordPath=mRecordPath;
					mLastRecordTime=mRecordTime;
					mRecordPath = PATH+File.separator+UUID.randomUUID().toString()+typeAmr;
					try {
						mRecordUtil=new RecordUtil(mRecordPath);
						mRecordUtil.start();
					} catch (IOException e) {
						e.printStackTrace();
						// The recorder did not start: the take ends here and the last good one stays.
						Toast.makeText(VoiceActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
						layout_record.setVisibility(View.INVISIBLE);
						mRecordState=RECORD_NO;
						mRecordPath=mLastRecordPath;
						break;
					}
					new Thread(new Runnable() {
						public void run() {
							// This resets on the worker thread after the main thread has already
							// saved the previous length in mLastRecordTime.
							mRecordTime = 0;
							voice_record_progressbar.setMax(MAX_TIME);
							// The loop ends when the state leaves RECORD_ING; at the limit it
							// sends RECORD_NO once, for the handler to stop the take, and ends.
							while (mRecordState == RECORD_ING) {
								if (mRecordTime >= MAX_TIME) {
									mHandler.sendEmptyMessage(RECORD_NO);
									break;
								} else {
									try {
										Thread.sleep(200);
										// Float steps of 0.2 are not exact, so the count reaches
										// MAX_TIME after about 150 ticks; the progress bar shows
										// the floored seconds.
										mRecordTime += 0.2;
										voice_record_progressbar.setProgress((int)mRecordTime);
										// Rechecked after the sleep because the finger may have
										// been lifted in the meantime, and by then stop has
										// already been called on the recorder.
										if (mRecordState == RECORD_ING) {
											mRecordVolume=mRecordUtil.getAmplitude();
											mHandler.sendEmptyMessage(RECORD_ING);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}).start();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 判断滑动距离
				if (event.getY() < yLeng) {
					// 上滑取消状态
					tv_voice_tips.setText("松开手指，取消发送");
					isCancel = true;
					tv_voice_tips.setTextColor(Color.RED);
				} else {
					tv_voice_tips.setText("手指上滑,取消发送");
					isCancel = false;
					tv_voice_tips.setTextColor(Color.WHITE);
				}
				break;
			case MotionEvent.ACTION_UP:
				layout_record.setVisibility(View.INVISIBLE);
				// Skipped when the worker already stopped the take at the time limit, so such a
				// take is kept whatever the release position.
				if(mRecordState==RECORD_ING){
					mRecordState = RECORD_ED;
					try {
						mRecordUtil.stop();
						mRecordVolume = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Counts of MIN_TIME or less are discarded, so releasing within about a second
					// throws the take away and restores the previous path and length.
					if (mRecordTime <= MIN_TIME) {
						Toast.makeText(VoiceActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
						mRecordState= RECORD_NO;
						mRecordTime=mLastRecordTime;
						//删除录音
						File file = new File(mRecordPath);
						file.delete();
						mRecordPath=mLastRecordPath;
					} else if (event.getY() < yLeng) {
						// 上滑取消录音
						Toast.makeText(VoiceActivity.this, "放弃录音", Toast.LENGTH_SHORT).show();
						mRecordState= RECORD_NO;
						mRecordTime=mLastRecordTime;
						//删除录音
						File file = new File(mRecordPath);
						file.delete();
						mRecordPath=mLastRecordPath;
					} else {
						getVoiceMessage();
					}
				}
				break;
			default:
				// Other actions are not consumed.
				return false;
			}
			return true;
		}
	}
}
