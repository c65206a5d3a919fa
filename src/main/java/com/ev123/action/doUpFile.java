/*
 * Sends one file to the UpUrl setting as a multipart/form-data POST and hands the reply to the
 * page handler. The request body is written and closed before the reply is read. Whatever reply
 * was read is wrapped in a JSONObject and sent as message 0 to ctrler.handler; after an
 * IOException that reply may be empty. ctrler.handler must be set before this runs.
 */
package com.ev123.action;

import com.ev123.s.GetMessageService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xt.crm.mobi.c.base.BaseAction;

/** Uploads the file parmobj[0] to UpUrl; the server's answer goes to ctrler.handler. */
public class doUpFile extends BaseAction {

	private static final String BOUNDARY = "----ev123upfile";

	@Override
	public void actionRun(Object... parmobj) {
		File file = new File((String) parmobj[0]);
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ctrler.getSystemProperty("UpUrl")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Closing out here ends the request body, so the reply can be read below; the part is
			// labelled image/jpeg whatever the file holds.
			try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				GetMessageService.copy(in, out);
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			try (InputStream in = conn.getInputStream()) {
				GetMessageService.copy(in, answer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("name", "upfile");
			jo.put("result", answer.toString("UTF-8"));
			ctrler.handler.obtainMessage(0, jo).sendToTarget();
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
	}
}
