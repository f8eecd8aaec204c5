/*
 * Extends AlertDialog.Builder with a static factory that presets a title and a message; callers
 * still add buttons and call create or show on the returned builder.
 */
package com.zallazo.wuqi.mlbx.util;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialog extends AlertDialog.Builder {

	public MyAlertDialog(Context context) {
		super(context);
	}
	/*
	 * 根据2个文本内容生成警告框
	 * @param title:标题文本内容
	 * @param message:警告框中文本内容
	 * @return	返回生成的警告框
	 */
	public static MyAlertDialog MakeDialog(Context context, String title,
			String message) {

		MyAlertDialog myDialog = new MyAlertDialog(context);
		myDialog.setTitle(title);
		myDialog.setMessage(message);

		return myDialog;
	}

}
