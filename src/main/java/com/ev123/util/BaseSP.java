/*
 * Holds the private "ev123" preferences of the controller's context, fetched once at construction.
 */
package com.ev123.util;

import android.content.SharedPreferences;

import xt.crm.mobi.c.base.Ctrler;

/** The app's SharedPreferences. */
public class BaseSP {

	public final SharedPreferences sp;

	public BaseSP(Ctrler ctrler) {
		sp = SharePreferenceUtils.getSP(ctrler.context);
	}
}
