/*
 * Shows an indeterminate, cancelable loading dialog, so the back key can dismiss it.
 */
package com.ev123.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/** The loading dialog, shown. */
	public static AlertDialog showDialog(Context context) {
		return ProgressDialog.show(context, null, "正在加载...", true, true);
	}
}
