/*
 * Plays one audio file at a time, with playVoice working as a toggle: while idle it builds a new
 * MediaPlayer, plays the path set by SetRecordPath and reports the duration, and while playing it
 * stops. mPlayState mirrors that toggle and is also cleared by the completion callback, which the
 * listener hears as stopPlay. The path must be set first, since setmPlayVoiceListener returns
 * without playing while it is null.
 */
package com.zallazo.wuqi.mlbx.voice;

import android.media.MediaPlayer;

public class MediaPlayerUtil{  
	
	private MediaPlayer mMediaPlayer;//播放器
	private String mRecordPath=null;//录音路径
	private boolean mPlayState;//播放状态
	private PlayVoiceListener mPlayVoiceListener;//播放语音监听器
	
	//设置录音路径
	public void SetRecordPath(String recordPath){
		this.mRecordPath=recordPath;
	}
	
	//当前播放状态
	public boolean isPlaying(){
		return mPlayState;
	}
	
	//设置播放监听器并播放或停止语音
	public void setmPlayVoiceListener(PlayVoiceListener playVoiceListener) {
		// With no path set, nothing is played and the listener is not stored.
		if (mRecordPath==null) {
			return;
		}
		this.mPlayVoiceListener=playVoiceListener;
		playVoice();
	}
	
	//停止播放语音
    public void stopPlay(){
        if(mMediaPlayer!=null){
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
            // The player is released for good, as the screen is closing.
            mMediaPlayer.release();
            mMediaPlayer=null;
            mPlayState=false;
            mPlayVoiceListener.stopPlay();
        }
    }
    
    //播放语音
    public void playVoice(){
        // A new MediaPlayer is created on every start; the earlier one is released here.
        if(mPlayState==false){
            if(mMediaPlayer!=null){
                mMediaPlayer.release();
            }
            //重新实例化播放器
            mMediaPlayer=new MediaPlayer();
            try {
                // prepare runs synchronously, so the caller's thread waits until the file is
                // ready. Any failure here is only printed and mPlayState stays false, so the next
                // call tries again with a fresh player.
                mMediaPlayer.setDataSource(mRecordPath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                if(mPlayVoiceListener!=null){
                    mPlayVoiceListener.startPlay(mMediaPlayer.getDuration());//回调语音播放长度
                }
                mPlayState=true;
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion leaves the player in place and unreleased; the next playVoice
                        // releases it before building a new one.
                        mMediaPlayer.stop();
                        mPlayState=false;
                        if(mPlayVoiceListener!=null){
                            mPlayVoiceListener.stopPlay();//回调播放语音结束
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            //播放状态
            //停止播放
            if(mMediaPlayer!=null){
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.stop();
                    // reset leaves the player idle but not released, so the next start goes
                    // through the release branch above.
                    mMediaPlayer.reset();
                }
                mPlayState=false;
                if(mPlayVoiceListener!=null){
                    mPlayVoiceListener.stopPlay();//回调播放语音结束
                }
            }
        }
    }
    
    //获取剩余播放时间
    public int getCurrentPosition(){
        if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
            // Returns the remaining milliseconds, not the position: a 5000 ms clip that is 1200 ms
            // in gives 3800. A result of -1 means nothing is playing.
            return mMediaPlayer.getDuration()-mMediaPlayer.getCurrentPosition();
        }else{
            return -1;
        }
    }
}
