/*
 * Fetches text from the address in the "MessUrl" system property and parses it as JSON. It then
 * posts the result to ctrler.mHandler; if parsing fails, an empty JSONObject is sent instead.
 */
package com.ev123.action;

import android.os.Message;

import com.ev123.s.GetMessageService;

import org.json.JSONException;
import org.json.JSONObject;

import xt.crm.mobi.c.base.BaseAction;

public class doGetMessage extends BaseAction{

	@Override
	public void actionRun(Object... parmobj) {
		Message msg = ctrler.mHandler.obtainMessage();
		JSONObject jo = new JSONObject();
		try {
			jo = new JSONObject(GetMessageService.getMessage(ctrler.getSystemProperty("MessUrl")));
		} catch (JSONException e) {
			e.printStackTrace();
		}  	 
		msg.obj = jo;
		msg.sendToTarget();
	}

}
