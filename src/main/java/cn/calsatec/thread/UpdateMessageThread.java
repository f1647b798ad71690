/*
 * Calls Api.haveRead with the stored type and activity on a second thread that run() starts, so
 * the outer thread returns at once.
 */
package cn.calsatec.thread;

import android.app.Activity;

import cn.calsatec.http.Api;

public class UpdateMessageThread extends Thread {
	
	private String type;
	private Activity activity;

	public UpdateMessageThread(String type, Activity activity) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void run() {
		new Thread() {
			public void run() {
				Api api = new Api();
				api.haveRead(type, activity);
			}
		}.start();
	}

}
