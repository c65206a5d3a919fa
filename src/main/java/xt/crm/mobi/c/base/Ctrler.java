package xt.crm.mobi.c.base;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's controller: settings and actions, one per app. */
public class Ctrler {

	private static Ctrler instance;

	public final Context context;
	// results of actions for the page
	public Handler handler;
	// results of the message polling
	public Handler mHandler;
	private final Properties properties = new Properties();

	private Ctrler(Context context) {
		this.context = context;
		try (InputStream in = context.getAssets().open("system.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized Ctrler getInstance(Context c) {
		Context app = c.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new Ctrler(app);
		}
		return instance;
	}

	/** A JVM system property of that name where one is set, else the shipped setting. */
	public String getSystemProperty(String key) {
		return System.getProperty(key, properties.getProperty(key));
	}

	/** Runs the action class com.ev123.{name} off the main thread. */
	public void doAction(String name, final Object... params) {
		try {
			final BaseAction action = (BaseAction) Class.forName("com.ev123." + name).getDeclaredConstructor().newInstance();
			action.ctrler = this;
			new Thread() {
				public void run() {
					action.actionRun(params);
				}
			}.start();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
