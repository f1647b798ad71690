/*
 * Captures a view as a bitmap when constructed, and offers a full-screen popup to save it as a
 * JPEG. showPopup builds a fresh popup on each call. The download button writes the captured
 * bitmap to a timestamped file, asks the media scanner to index it, shows a toast, then dismisses.
 * The saved image is the view as it looked at construction, not when the button is pressed.
 */
package cn.calsatec.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePicPopup {
    private Bitmap bmp;
    private PopupWindow popupWindow;
    private Context context;
    private View view;

    public SavePicPopup(View view) {
        context = view.getContext();
        this.view = view;
        // The drawing cache is enabled only long enough to read it. createBitmap builds the bitmap
        // from the cache before the cache is disabled again.
        view.setDrawingCacheEnabled(true);
        bmp = Bitmap.createBitmap(this.view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
    }

    public void showPopup() {
        initPopup();
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    private void initPopup() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_download_pic_pop_win, null);
        Button btnDownload = (Button) layout.findViewById(R.id.btn_download);
        Button btnCancel = (Button) layout.findViewById(R.id.btn_download_cancel);
        popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        btnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic(bmp);
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void savePic(final Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        // Names the file by milliseconds since the epoch, as <FileTool.url>/download/<millis>.jpg,
        // so saves made in different milliseconds get different files.
        String fileName = FileTool.url + "/download/" + System.currentTimeMillis() + ".jpg";
        File file = new File(fileName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        BufferedOutputStream stream = null;

        try {
            stream = new BufferedOutputStream(new FileOutputStream(fileName));
            // Encodes as JPEG at quality 70 of 100. flush pushes the buffered bytes to the file
            // before the scan broadcast refers to it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            stream.flush();
            // 更新图库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
            ToastUtil.show("保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
        } finally {
            // Closes the stream on every path. A close failure is only logged, after the toast has
            // already been shown.
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
