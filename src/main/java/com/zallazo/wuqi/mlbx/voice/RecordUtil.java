/*
 * Records microphone audio as AMR narrowband into the file path given at construction. start
 * creates any missing parent folders and starts a new MediaRecorder, and stop ends and releases
 * it. getAmplitude reads the peak level while recording and returns 0 otherwise.
 */
package com.zallazo.wuqi.mlbx.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具：用MediaRecorder录制AMR文件
 */
public class RecordUtil {

	private MediaRecorder mMediaRecorder;//录音器
	private String mRecordPath;//录音路径

	public RecordUtil(String recordPath) {
		this.mRecordPath = recordPath;
	}

	//开始录音
	public void start() throws IOException {
		File parent = new File(mRecordPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then encoder and
		// output file, then prepare before start.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(mRecordPath);
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	//停止录音
	public void stop() throws IOException {
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	//获取音量
	public double getAmplitude() {
		if (mMediaRecorder != null) {
			// getMaxAmplitude returns the highest level since its previous call, so each poll
			// covers the interval since the last one.
			return mMediaRecorder.getMaxAmplitude();
		}
		return 0;
	}
}
