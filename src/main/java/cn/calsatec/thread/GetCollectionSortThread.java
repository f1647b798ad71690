/*
 * Fetches the collection sort list through an Api built at construction and saves the returned
 * string with SharedPreferencesUtil. Both steps run in order on a second thread that run() starts,
 * so the save always sees that fetch's result.
 */
package cn.calsatec.thread;

import android.app.Activity;

import cn.calsatec.http.Api;
import cn.calsatec.util.SharedPreferencesUtil;

public class GetCollectionSortThread extends Thread {
	
	
	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

    private Api api;
    private Activity activity;

    public GetCollectionSortThread(Activity activity) {
        this.api = new Api();
        this.activity = activity;
    }

    @Override
    public void run() {
        new Thread() {
            public void run() {
                String result = api.getCollectionSortList(activity);
                sharedPreferencesUtil.saveCollectionSortList(activity, result);
            }
        }.start();
    }

}
