package com.zallazo.wuqi.mlbx.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Subclass of AlertDialog.Builder, so callers add buttons and call show() themselves.
 */
public class MyAlertDialog extends AlertDialog.Builder {

	public MyAlertDialog(Context context) {
		super(context);
	}
	/*
	 * 根据2个文本内容生成警告框
	 * @param text1:标题文本内容
	 * @param text2:警告框中文本内容
	 * @return	返回生成的警告框
	 */
	public static MyAlertDialog MakeDialog(Context context, String text1,
			String text2) {

		// Returns the builder without showing it.
		MyAlertDialog myDialog = new MyAlertDialog(context);
		myDialog.setTitle(text1);
		myDialog.setMessage(text2);

		return myDialog;
	}

}
