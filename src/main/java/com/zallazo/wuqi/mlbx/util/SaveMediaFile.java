/*
 * Builds a timestamped path for a new photo or video under an "OnlyApp" subfolder of the public
 * Pictures or Movies directory. getOutputMediaFileUri first checks that external storage is
 * mounted, then delegates to getOutputMediaFile, which creates the folder when needed. Only the
 * path is made; no file is written.
 */
package com.zallazo.wuqi.mlbx.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveMediaFile {
	// 保持拍照片和录像时返回的int值
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Only these two type values give a path; any other value makes the methods return null.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;

	// 启动拍照和录像两个Intent时候传递的int值
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * The request codes are declared here for callers to pass to startActivityForResult and match
	 * in onActivityResult.
	 */
	public static final int CAPTURE_AUDIO_ACTIVITY_REQUEST_CODE = 200;
	public static final int CAPTURE_TEXT_ACTIVITY_REQUEST_CODE = 300;
	/** Create a File for saving an image or video, or null if external storage is not mounted */
	public static File getOutputMediaFileUri(int type) {
		System.out.println("getExternalStorageState ------"
				+ Environment.getExternalStorageState());
		// Any storage state other than mounted, read-only included, returns null before any folder
		// is made.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return getOutputMediaFile(type);
		} else {
			return null;
		}
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		
		File mediaStorageDir = null;
		// 获取这个保存目录
		if (type == MEDIA_TYPE_IMAGE) {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"OnlyApp");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
					"OnlyApp");
		}
		if (mediaStorageDir == null) {
			return null;
		}

		// 创建保存目录
		if (!mediaStorageDir.exists()) {
			// mkdirs creates missing parent folders too; if it fails, null is returned rather than
			// a path into a folder that doesn't exist.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("OnlyApp", "failed to create directory");
				return null;
			}
		}

		// 生成时间戳
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		// The pattern yyyyMMdd_HHmmss has one-second resolution, so two calls in the same second
		// give the same path.
		File mediaFile = null;
		// 按类型，新建相应的File
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}
		System.out.println("mediaFile----" + mediaFile.getPath());
		return mediaFile;

	}
}
