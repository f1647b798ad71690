/*
 * Shows the photo stored at FileTool.url plus "/upload.jpg" in a preview whose height is the
 * screen height minus 60 dp. Each tap on rotate turns it 90 degrees. Done writes the current
 * bitmap back over the same file as JPEG at quality 90 and returns RESULT_OK. Cancel closes
 * without setting a result, which an Activity reports as RESULT_CANCELED.
 */
package cn.calsatec.ui.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FileTool;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraTemp extends Activity {
	public ImageView photo;
	public Bitmap tempBitmap;
	public ImageView camera_rotate;
	public ImageView camera_done;
	public ImageView camera_cancel;
	private String strFileName;
	private int previewHeight;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cameratemp);
		strFileName=FileTool.url + "/upload.jpg";
		tempBitmap = BitmapFactory.decodeFile(strFileName);
		 DisplayTool displayTool = new DisplayTool(this);
		 // Computed before initView, which uses it as the preview's height.
		 previewHeight = displayTool.gethScreen() - displayTool.dip2px(60);
		initView();
		camera_rotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap rotates the latest bitmap, so four taps return to the start; 90 degrees
				// swaps the sides, so 640x480 becomes 480x640.
				tempBitmap = rotateBitmap(tempBitmap, 90f);
				photo.setImageBitmap(tempBitmap);
			}
		});
		camera_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存图片到文件
				FileOutputStream files;
				try {
					// A failure while saving is logged, and the caller receives RESULT_CANCELED.
					files = new FileOutputStream(strFileName);
					boolean saved = tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
							files);
					files.flush();
					files.close();
					// The compress result is checked after the stream is closed and thrown, so a
					// failed encode takes the same cancel path as an I/O error.
					if (!saved) {
						throw new IOException("JPEG compress failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					finish();
					return;
				}

				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		
		camera_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		photo = (ImageView) findViewById(R.id.photo);
		camera_rotate = (ImageView) findViewById(R.id.camera_rotate);
		photo.setImageBitmap(tempBitmap);
		camera_done = (ImageView) findViewById(R.id.camera_done);
		camera_cancel = (ImageView) findViewById(R.id.camera_cancel);
		photo.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,previewHeight));
		photo.setPadding(20, 20, 20, 20);
	}


	// 旋转图片角度
	public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new bitmap sized to the rotated bounds; the true flag filters the pixels while
		// rotating.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
