/*
 * Checks for an app update off the main thread when the broadcast arrives. The JSON from
 * VersionUrl must hold an int version and a url. Only a version strictly greater than the
 * installed versionCode posts notification 2, whose tap views that url.
 */
package com.ev123.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ev123.s.GetMessageService;
import com.ev123.service.MainService;

import org.json.JSONObject;

import xt.crm.mobi.c.base.Ctrler;

/** Reads VersionUrl; a newer version is shown as notification 2 that opens its url. */
public class VersionCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context app = context.getApplicationContext();
		new Thread() {
			public void run() {
				try {
					JSONObject jo = new JSONObject(GetMessageService.getMessage(Ctrler.getInstance(app).getSystemProperty("VersionUrl")));
					int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
					if (jo.getInt("version") > installed) {
						Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(jo.getString("url")));
						MainService.notify(app, 2, "发现新版本", "点击下载更新", open);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
