/*
 * Returns storage paths as strings. The image and voice caches are the app's external files
 * folders of the pictures and music types, and the app folder is a fixed name joined under the
 * shared external storage root.
 */
package com.zallazo.wuqi.mlbx.voice;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathInfo {
	public static String getImageCacheDir(Context context)
    {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }
	
    public static String getVoiceCacheDir(Context context)
    {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
    }
    
    public static String getAppFileDir(Context context){
    	return Environment.getExternalStorageDirectory().getPath()+File.separator+"ShiMinTong";
    }
}
