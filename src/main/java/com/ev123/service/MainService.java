/*
 * Background service that polls for messages and turns them into notifications. onCreate installs
 * ctrler.mHandler and then runs poll at once. poll starts the doGetMessage action on its own
 * thread and reschedules itself on mHandler every PERIOD until onDestroy removes it. Replies on
 * mHandler that carry a title become notification 1, which opens EV123Activity with the reply's
 * url as imgurl.
 */
package com.ev123.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvilia.R;
import com.ev123.activity.EV123Activity;

import org.json.JSONObject;

import xt.crm.mobi.c.base.Ctrler;

/** Polls MessUrl every minute and shows each message as notification 1. */
public class MainService extends Service {

	private static final long PERIOD = 60 * 1000;

	private Ctrler ctrler;

	private final Runnable poll = new Runnable() {
		public void run() {
			ctrler.doAction("action.doGetMessage");
			ctrler.mHandler.postDelayed(this, PERIOD);
		}
	};

	public static void serStart(Context context) {
		context.startService(new Intent(context, MainService.class));
	}

	/** Posts notification id, whose tap starts intent. */
	public static void notify(Context context, int id, String title, String content, Intent intent) {
		// Needed because the intent is started from a notification, outside any activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using id as the request code with FLAG_UPDATE_CURRENT makes a later notify with the same
		// id refresh its extras; auto cancel removes it on tap.
		Notification n = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(id, n);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctrler = Ctrler.getInstance(this);
		ctrler.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject jo = (JSONObject) msg.obj;
				// Replies without a title, such as {}, post nothing; optString gives "" for a
				// missing url.
				if (jo.has("title")) {
					Intent intent = new Intent(MainService.this, EV123Activity.class).putExtra("imgurl", jo.optString("url"));
					MainService.notify(MainService.this, 1, jo.optString("title"), jo.optString("content"), intent);
				}
			}
		};
		poll.run();
	}

	@Override
	public void onDestroy() {
		ctrler.mHandler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
