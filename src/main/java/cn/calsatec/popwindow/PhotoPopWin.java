/*
 * Shows a full-screen bottom sheet that offers picking an image from the device or taking a photo
 * with the camera. Each choice dismisses the sheet first and then starts an activity for result on
 * mActivity. Gallery picks use request code 2 and camera captures use request code 1, so the host
 * activity's onActivityResult must tell them apart. The camera writes its image to upload.jpg
 * under FileTool.url. Tapping the blank area or cancel only dismisses.
 */
package cn.calsatec.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.calsatec.R;
import cn.calsatec.util.FileTool;

import java.io.File;

public class PhotoPopWin {

    private Activity mActivity;

    private View popLayout;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Request codes returned to the host's onActivityResult: camera is 1 and gallery is 2.
     */
    private final int CAMERA_REQUEST = 1;
    private final int SELECT_PHOTO_IN_PHONE = 2;
    private static final int RC_CAMERA_PERM = 123;

    public PhotoPopWin(Activity activity) {
        this.mActivity = activity;
    }

    public void showPopWindow(View view) {
        initPopWin();
        // The three-argument constructor creates a non-focusable popup, so focus is enabled by the
        // setFocusable call that follows.
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each setSoftInputMode call replaces the earlier mode, so ADJUST_RESIZE is the one that
        // takes effect.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initPopWin() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popLayout = inflater.inflate(R.layout.view_select_photo, null);
        popLayout.findViewById(R.id.ll_blank_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popLayout.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the picker or camera starts, so it is not left
                // open when the user returns.
                popupWindow.dismiss();
                selectPhotoInPhone();
            }
        });
        popLayout.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                useCamera();
            }
        });
        popLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 从相册中选择
     */
    private void selectPhotoInPhone() {
        Intent innerIntent = new Intent();
        innerIntent.setType("image/*");
        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        innerIntent.putExtra("return-data", true);
        mActivity.startActivityForResult(innerIntent, SELECT_PHOTO_IN_PHONE);
    }

    /**
     * 使用相机
     */
    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照上传
        File out = new File(FileTool.url);
        // The directory is created first so the camera app has a folder to write the output file
        // into.
        if (!out.exists()) {
            out.mkdirs();
        }
        // The file name is fixed, so each capture overwrites the previous upload.jpg.
        out = new File(FileTool.url + "/upload.jpg");
        Uri uri = Uri.fromFile(out);// 获取拍下来的图片uri
        // With EXTRA_OUTPUT set, the camera app saves the full image at this path, so the host
        // reads the file rather than relying on image data in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 输出路径
        intent.putExtra("return-data", true);
        mActivity.startActivityForResult(intent, CAMERA_REQUEST);
    }
}
