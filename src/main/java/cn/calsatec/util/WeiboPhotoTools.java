/*
 * Writes the scaled bitmap from ImageUtil.resetWidthAndHeight to a fixed file name, so each call
 * replaces the previous upload.jpg.
 */
package cn.calsatec.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把选中或拍摄的图片缩小后保存为 FileTool.url/upload.jpg，供裁剪和上传读取
 */
public class WeiboPhotoTools {

    public void reSetImage(Uri uri, ContentResolver resolver) throws Exception {
        Bitmap bitmap = ImageUtil.resetWidthAndHeight(uri, resolver);
        File dir = new File(FileTool.url);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, "upload.jpg"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JavaFileUtil.IMAGE_COMPRESS_QUALITY, out);
            out.flush();
        } finally {
            // Runs even if compress or flush throws: the stream is closed and the bitmap recycled,
            // and the exception still reaches the caller.
            out.close();
            bitmap.recycle();
        }
    }
}
