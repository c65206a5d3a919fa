package xt.crm.mobi.c.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	public Ctrler ctrler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent();
	}

	// subclasses load their UI here, after calling super
	protected void setContent() {
		ctrler = Ctrler.getInstance(this);
	}
}
