/*
 * Reads a photo's EXIF orientation and, for a plain 90, 180 or 270 degree turn, decodes the whole
 * image, rotates it with a matrix and saves it as a JPEG at quality 90. Every other outcome
 * returns the input path, so callers can always use the result as the file to upload.
 */
package cn.calsatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按 EXIF 方向信息把照片转正
 */
public class ImageDeal {

    /**
     * Returns the path of an upright copy written under FileTool.url (named "upload..." so
     * ImageUtil.deleteUploadTempFile removes it later), or the original path when the photo needs
     * no rotation or cannot be read.
     */
    public static String rotateImageFileByExif(String path) {
        try {
            int degrees;
            // Only the three pure rotations are handled; mirrored, transposed, unknown or missing
            // orientations reach default and keep the original file.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return path;
            }
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // For 90 and 270 the sides swap, e.g. a 4000×3000 source becomes 3000×4000; true asks
            // for filtering while scaling.
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            File out = new File(FileTool.url, "upload_rotate" + System.currentTimeMillis() + ".jpg");
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            // Both bitmaps are recycled only after compress has finished reading rotated and
            // writing the file.
            source.recycle();
            rotated.recycle();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
