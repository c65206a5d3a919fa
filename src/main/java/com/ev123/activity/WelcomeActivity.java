/*
 * Shows the welcome layout for one second, then starts MainService and opens EV123Activity. The
 * empty "imgurl" extra tells EV123Activity to load its default address, and finishing here keeps
 * back from returning to this screen.
 */
package com.ev123.activity;

import android.content.Intent;
import android.os.Handler;

import com.cyvilia.R;
import com.ev123.service.MainService;

import xt.crm.mobi.c.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

	@Override
	protected void setContent() {
		super.setContent();
		// load UI form
		setContentView(R.layout.welcome);		

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				MainService.serStart(WelcomeActivity.this);

				Intent mainIntent = new Intent();

				mainIntent.setClass(WelcomeActivity.this, EV123Activity.class);
				mainIntent.putExtra("imgurl", "");
				WelcomeActivity.this.startActivity(mainIntent);
				WelcomeActivity.this.finish();
			}

		}, 1000);

	}

}
