/*
 * Static helpers for file paths and files, plus bitmap downscaling. compressImage reads an image's
 * bounds, uses getFitInRect to fit it inside a max box turned to match its orientation, decodes
 * with an integer sample size, rescales to the exact fit, and saves through
 * createMultilevelDirectory and JavaDataTransform.saveBitmapToFile. resetImageSize rescales a
 * bitmap to a width chosen from the display width.
 */
package cn.calsatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件系统操作
 *
 */
public class JavaFileUtil {
	/**
	 * 图片压缩后保存到文件的质量
	 */
	public static final int IMAGE_COMPRESS_QUALITY = 70;
	/**
	 * 图片文件最大大小，即100K，如果图片文件小于该大小则不再压缩
	 */
	private static final int IMAGE_MAX_SIZE = 100 * 1024;

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExisted(String fileName) {
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		return new File(fileName).exists();
	}

	/**
	 * 删除文件
	 *
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName) {
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		File file = new File(fileName);
		// Only regular files are deleted; a directory or a missing path returns false.
		if (file.isFile()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 获取文件名，包括绝对路径
	 *
	 * @param path
	 * @param fileName
	 * @param suffix
	 * @return
	 */
	public static String getAbsoluteFileName(String path, String fileName, String suffix) {
		if (path == null || fileName == null) {
			return null;
		}
		// The suffix is appended as given, so it must carry its own dot: path "/a", name "b",
		// suffix ".jpg" gives "/a/b.jpg"; a null or blank suffix is skipped.
		String file = path + "/" + fileName;
		if (!JavaStringUtil.isEmpty(suffix)) {
			file += suffix;
		}
		return file;
	}

	/**
	 * 创建多层目录
	 *
	 * @param dir
	 * @return
	 */
	public static boolean createMultilevelDirectory(String dir) {
		if (dir == null || dir.length() <= 0) {
			return false;
		}
		File dirFile = new File(dir);
		// This check is needed because mkdirs returns false when the directory already exists.
		if (dirFile.exists()) {
			return true;
		}
		boolean ok = true;
		try {
			// A SecurityException from mkdirs is reported as false rather than thrown.
			ok = dirFile.mkdirs();
		} catch (SecurityException secExp) {
			ok = false;
		}
		return ok;
	}

	/**
	 * 复制文件
	 *
	 * @param src
	 * @param dstPath
	 * @param dstFileName
	 * @return
	 */
	public static boolean copyFile(String src, String dstPath, String dstFileName) {
		File srcFile = new File(src);
		if (!srcFile.exists()) {
			return false;
		}
		// 如果目录不存在，则创建目录
		File dstPathFile = new File(dstPath);
		// The mkdirs result is not checked; if the folder is still missing, opening the output
		// stream throws FileNotFoundException and the method returns false.
		if (!dstPathFile.exists()) {
			dstPathFile.mkdirs();
		}
		String dstFileNamePath = dstPath + "/" + dstFileName;
		File dstFile = new File(dstFileNamePath);
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			// An existing destination file is overwritten.
			out = new FileOutputStream(dstFile);
			byte[] bytes = new byte[4096];
			int count = -1;
			synchronized (bytes) {
				while ((count = in.read(bytes)) != -1) {
					out.write(bytes, 0, count);
				}
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed on every path, including the false returns; an IOException
			// from close is ignored, so a copy that finished writing still returns true.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {

			}
		}
		return true;
	}

	/**
	 * "压缩"图片文件
	 *
	 * @param onlyCompressLargeFile : 是否只压缩比较大的图片(如果为true,小于IMAGE_MAX_SIZE的图片将直接返回原始文件)
	 * @param file                  : 图片文件
	 * @param outPath               : 保存输出图片的目录
	 * @param outFilename           : 保存输出图片的文件名
	 * @return NULL : 出错；其它 : 输出图片文件
	 */
	public static String compressImage(boolean onlyCompressLargeFile, String file,
									   String outPath, String outFilename, int maxWidth, int maxHeight) {
		if (file == null) {
			return null;
		}

		// 判断文件是否存在，文件大小
		File imageFile = new File(file);
		if (!imageFile.exists()) {
			return file;
		}
		long fileSize = imageFile.length();
		// With onlyCompressLargeFile, files up to IMAGE_MAX_SIZE (102400 bytes) come back
		// unchanged; otherwise every existing file is re-encoded.
		if (onlyCompressLargeFile && fileSize <= IMAGE_MAX_SIZE) {
			return file;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;

		int newWidth = 0;
		try {
			BitmapFactory.decodeFile(file, opts);
			int outWidth = opts.outWidth;
			int outHeight = opts.outHeight;
			Rect outRect = null;
			// Only images whose pixel count exceeds maxWidth*maxHeight are resized; smaller ones
			// keep their width, so scale is 1 and only re-encoding at IMAGE_COMPRESS_QUALITY
			// happens.
			if (outWidth * outHeight > maxWidth * maxHeight) {
				Rect srcRect = new Rect(0, 0, outWidth, outHeight);
				Rect fitRect;
				// The fit box is turned to the image's orientation, so for a portrait image
				// maxWidth limits its height.
				if (outWidth >= outHeight) {
					fitRect = new Rect(0, 0, maxWidth, maxHeight);
				} else {
					fitRect = new Rect(0, 0, maxHeight, maxWidth);
				}
				outRect = getFitInRect(srcRect, fitRect);
				newWidth = outRect.width();
			} else {
				newWidth = outWidth;
			}
			// Example: a 4000x3000 image with a 1280x720 limit fits to 960x720, so scale is
			// 4000/960 = 4 (integer division) and the decoder returns about 1000x750.
			int scale = outWidth / newWidth;
			scale = scale > 0 ? scale : 1;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			// The second decode allocates pixels reduced by inSampleSize; a null result returns
			// the original path.
			Bitmap src = BitmapFactory.decodeFile(file, opts);
			if (src == null) {
				return file;
			}
			// When the sampled bitmap is still larger than the fit rectangle, it is scaled to the
			// exact fit size and the intermediate bitmap is recycled.
			if (outRect != null
					&& (src.getWidth() > outRect.width() || src.getHeight() > outRect
					.height())) {
				Bitmap temp = src;
				src = Bitmap.createScaledBitmap(temp, outRect.width(),
						outRect.height(), false);
				temp.recycle();
			}
			if (src == null) {
				return file;
			}

			// If the output folder can't be created, the bitmap is released and the input path is
			// returned.
			if (!createMultilevelDirectory(outPath)) {
				src.recycle();
				return file;
			}
			String outputFile = outPath + "/" + outFilename;
			// On success the new path is returned, on a save failure the original path; the bitmap
			// is recycled either way.
			if (JavaDataTransform.saveBitmapToFile(src, outputFile,
					IMAGE_COMPRESS_QUALITY)) {
				src.recycle();
				return outputFile;
			} else {
				src.recycle();
				return file;
			}
		} catch (OutOfMemoryError e) {
			// The only other null result is for a null file; the checked failures above return the
			// input path instead.
			return null; // 出现Java堆内存不足错误，可能原始文件太大
		}
	}

	/**
	 * 计算src在dst限定的范围内要显示的矩形
	 *
	 * @param src src是一个矩形,只需要宽度和高度有定义即可
	 * @param dst 用来限定显示范围的矩形,只需要宽度和高度有定义即可
	 * @return 返回src在dst限定的范围内要显示的矩形,矩形的宽,高保证不小于2
	 */
	private static Rect getFitInRect(Rect src, Rect dst) {
		if (src == null || dst == null) {
			return null;
		}

		Rect rect = new Rect(0, 0, dst.width(), dst.height());
		// Cross-multiplying compares aspect ratios without division: a wider source keeps dst's
		// width and shrinks the height, otherwise the height is kept and the width shrinks. For
		// 4000x3000 into 1280x720, 2880000 is not above 3840000, so right becomes 720*4000/3000 =
		// 960.
		if (src.width() * dst.height() > dst.width() * src.height()) {
			rect.bottom = dst.width() * src.height() / src.width();
		} else {
			rect.right = dst.height() * src.width() / src.height();
		}
		// The result is centered in dst: 960x720 inside 1280x720 gives dw 320, moving the rect to
		// left 160, right 1120.
		int dw = dst.width() - rect.width();
		int dh = dst.height() - rect.height();
		rect.left += dw / 2;
		rect.right += dw / 2;
		rect.top += dh / 2;
		rect.bottom += dh / 2;
		if (rect.width() < 2) {
			rect.right = 2;
		}
		if (rect.height() < 2) {
			rect.bottom = 2;
		}
		// Odd sizes are rounded up by one, so width and height end up even.
		if (rect.width() % 2 != 0) {
			rect.right += 1;
		}
		if (rect.height() % 2 != 0) {
			rect.bottom += 1;
		}
		return rect;
	}

	// 尺寸变换
	public Bitmap resetImageSize(int height, int width,
								 Context thiscontext, Bitmap bm) {
		// 统计出手机屏幕的大小。
		int screenWidth;
		int contentWidth;
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		screenWidth = util.getDisplaywidth(thiscontext);
		// Displays at most 320 pixels wide target 320 pixels; wider ones target 450.
		if (screenWidth <= 320) {
			contentWidth = 320;
		} else {
			contentWidth = 450;
		}
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = ((float) contentWidth) / width;
		// Height uses the width factor, so the aspect ratio is kept: contentWidth 450 and width
		// 900 give 0.5, turning a 900x600 region into 450x300.
		float scaleHeight = scaleWidth;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The width x height region from (0,0) is scaled with filtering; Bitmap.createBitmap
		// throws if that region exceeds bm's size.
		Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizeBitmap;
	}

}
