/*
 * Calls Api.getAllThirdpartyInfoPhone with the stored activity on a second thread that run()
 * starts, so the outer thread returns immediately.
 */
package cn.calsatec.thread;

import android.app.Activity;

import cn.calsatec.http.Api;

public class GetAllThirdpartyInfoPhoneThread extends Thread {

    private Activity activity;

    public GetAllThirdpartyInfoPhoneThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Thread() {
            public void run() {
                Api api = new Api();
                api.getAllThirdpartyInfoPhone(activity);
            }
        }.start();
    }
}
