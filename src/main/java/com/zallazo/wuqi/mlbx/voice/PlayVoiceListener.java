/*
 * Callback pair MediaPlayerUtil uses to report that playback started, with its duration in
 * milliseconds, and that it ended.
 */
package com.zallazo.wuqi.mlbx.voice;

public interface PlayVoiceListener {
	//开始播放录音
    void startPlay(int time);
    
    //停止播放录音
    void stopPlay();
}
