/*
 * Recompresses an image file in place and uploads it on the IntentService worker thread, then
 * reports the outcome by broadcast. Callers use startUploadImg, which packs a file path and a
 * caller-chosen position into an intent. onHandleIntent unpacks them and calls uploadImage, which
 * decodes the file, rewrites it, posts it and answers through sendResultBroadcast. The broadcast
 * carries the position back so a receiver can match each result to the image it sent. A success
 * carries state 1 and the server's count value; a failure carries state 0 and an empty id.
 */
package cn.calsatec.util.picker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.calsatec.http.Constant;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UploadTool;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class UploadImagesService extends IntentService {

    /**
     * Serves as the request action checked in onHandleIntent and also as the action of the result
     * broadcasts, so receivers registered for it get the results.
     */
    private static final String ACTION_UPLOAD_IMG = "cn.ecook.util.picker.action.UPLOAD_IMAGE";
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    public UploadImagesService() {
        super("IntentService");
    }

    /**
     * position is never interpreted here; it is only echoed back in the result broadcast.
     */
    public static void startUploadImg(Context context,String path,int position){
        Intent mIntent = new Intent(context, UploadImagesService.class);
        mIntent.putExtra("path",path);
        mIntent.putExtra("position",position);
        mIntent.setAction(ACTION_UPLOAD_IMG);
        context.startService(mIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_UPLOAD_IMG)) {
                String path = intent.getStringExtra("path");
                // Falls back to 0 when the extra is absent.
                int position = intent.getIntExtra("position", 0);
                // Exceptions from uploadImage are only printed, and no broadcast is sent for them.
                try {
                    uploadImage(path,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadImage(String path, final int position) throws Exception {
        Bitmap bitmap;
        File file = new File(path);
        // A missing or zero-length file only shows a toast and sends no broadcast, so nothing
        // reports back for that position. An OutOfMemoryError caught below also ends without a
        // broadcast.
        if (file.exists() && file.length() > 0) {
            try {
                // Decoding comes before opening the FileOutputStream, which truncates the file. An
                // undecodable file is reported as failed and left as it is.
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    sendResultBroadcast("", position, 0);
                    return;
                }
                OutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 80 has no effect. The file keeps its name
                // but now holds PNG data, whatever its original format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);          //重新压缩后覆盖原文件
                outputStream.flush();
                outputStream.close();
                RequestParams rp = new RequestParams();
                // The rewritten file is sent under the form field name filename.
                rp.put("filename", file);
                Log.e("uploadImgService","position"+position+"start");
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // The reply must be JSON with a count entry. If the body is not JSON
                            // or lacks count, the catch sends state 0 instead.
                            String countId = object.getString("count");
                            Log.e("upload", "positionId"+position +", imgId: " +countId);
                            sendResultBroadcast(countId, position, 1);
                            // The bitmap is recycled only after a parsed success; on the failure
                            // paths it is left to the garbage collector.
                            if ( (bitmap != null) && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            sendResultBroadcast("", position, 0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.e("upload_photo", "图片上传失败，请重试~");
                        sendResultBroadcast("", position, 0);
                    }
                };
                // The worker thread's looper ends with the intent, so the reply is handled on
                // the request's own thread.
                handler.setUseSynchronousMode(true);
                UploadTool.post(Constant.UPLOADURL, rp, handler);
            } catch (OutOfMemoryError e) {
            }
        } else {
            ToastUtil.show("文件不存在");
        }
    }

    /**
     * state is 1 for success and 0 for failure. The broadcast is implicit, so any receiver
     * registered for the action gets it.
     */
    private void sendResultBroadcast(String imageId,int position,int state){
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_IMG);
        intent.putExtra("imageId",imageId);
        intent.putExtra("position",position);
        intent.putExtra("state",state);
        sendBroadcast(intent);
    }

    /**
     * This and the lifecycle overrides below only log and then defer to IntentService.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy","onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("onBind", "onBind");
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("onStart", "onStart");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate", "onCreate");
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
        Log.e("setIntentRedelivery", "setIntentRedelivery");
    }
}
