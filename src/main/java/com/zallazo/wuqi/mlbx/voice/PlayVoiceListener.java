package com.zallazo.wuqi.mlbx.voice;

/**
 * Despite the names, both callbacks report playback of a recording, not recording itself.
 */
public interface PlayVoiceListener {
	//开始播放录音
    void startRecord(int time);
    
    //停止播放录音
    void stopRecord();
}
