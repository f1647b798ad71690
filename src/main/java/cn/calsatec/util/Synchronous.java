/*
 * Pushes one collection change to the server off the main thread. The add path runs as this
 * Thread's run after start(); deleteCollection spawns its own thread, so it works without start().
 * Both pass the response to record, which writes a local row unless the server confirmed the
 * change.
 */
package cn.calsatec.util;

import android.content.Context;

import cn.calsatec.bean.Result;
import cn.calsatec.data.OperatingDbAdapter;
import cn.calsatec.http.Api;

/**
 * 把本地收藏的增删同步到服务器。start() 在新线程里上传收藏，deleteCollection() 在新线程里
 * 删除收藏；服务器没有返回 state 1 时操作记入 OperatingDbAdapter，由 SendOperatingThread 重试。
 */
public class Synchronous extends Thread {
    private final String cid;
    private final String sortid;
    private final Context context;

    public Synchronous(String cid, String sortid, Context context) {
        this.cid = cid;
        this.sortid = sortid;
        this.context = context;
    }

    @Override
    public void run() {
        record(new Api().addCollection(cid, sortid, context), OperatingDbAdapter.ADD);
    }

    public void deleteCollection() {
        new Thread() {
            @Override
            public void run() {
                record(new Api().deleteCollection(cid, context), OperatingDbAdapter.DELETE);
            }
        }.start();
    }

    private void record(String response, String operating) {
        Result result = JsonToObject.jsonToNewResult(response);
        // A response that does not parse yields null and is queued just like a state other than 1.
        if (result != null && result.getState() == 1) {
            return;
        }
        OperatingDbAdapter adapter = new OperatingDbAdapter(context);
        adapter.open();
        adapter.insertContent(cid, operating, System.currentTimeMillis());
        adapter.close();
    }
}
