/*
 * Loads remote recipe images into ImageViews and shrinks local pictures before upload. The display
 * methods build a URL from Constant.RECIPEPIC, an id and a size suffix chosen by
 * setImageSuffixByImageSize, then hand it to Universal Image Loader or Glide with placeholder and
 * caching options. Three option sets are built lazily and shared through static fields. The resize
 * methods decode a picture twice, first for its bounds to pick a sample size and then for its
 * pixels, and write the result as a JPEG named upload<millis>.jpg under FileTool.url.
 * deleteUploadTempFile later clears these files by matching "upload" in their names.
 */
package cn.calsatec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import cn.calsatec.R;
import cn.calsatec.http.Constant;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/** 图片显示选项 */
	private static DisplayImageOptions options ;
	/**
	 * Built once by getCiroptions; the radius from the first call is kept for every later call.
	 */
	private static DisplayImageOptions ciroptions;
	/**
	 * Built once by getDisplayImageOptions(int,int); the placeholder and radius from the first
	 * call are kept for every later call.
	 */
	private static DisplayImageOptions errorOptions;


    /**
     * Used only by getCiroptions, to pass the dp radius through dip2px before it reaches
     * RoundedBitmapDisplayer.
     */
    private static DisplayTool displayTool = new DisplayTool();

    /**
	 * 获取图片显示选项
	 *
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions() {

		// Lazily built once and shared by every caller of the no-argument form and by the
		// setWidgetNetImage variants without custom images.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.color.divider_line_color) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.color.divider_line_color) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.color.divider_line_color) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.displayer(new SimpleBitmapDisplayer())// 直接显示图片
					.build();// 构建完成
		}

		return options;
	}

	/**
	 * 获取带圆角的图片显示操作
	 * @param i 下载期间及出错时显示的图片
	 * @param radiusDp 圆角的半径
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int i,int radiusDp) {

		// Built only on the first call, so later calls get the same options whatever i and
		// radiusDp they pass. radiusDp goes to RoundedBitmapDisplayer as given, without the dip2px
		// step that getCiroptions applies.
		if (errorOptions == null) {
			errorOptions = new DisplayImageOptions.Builder()
					.showStubImage(i) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(i) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(i) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(radiusDp))// 设置成圆角图片
					.build();// 构建完成
		}

		return errorOptions;
	}
	/**
	 * 获取显示圆角的图片
	 * @param dp 圆角的半径（dp）
	 * @return
	 */
	public static DisplayImageOptions getCiroptions(int dp) {
		// dp is read only on the first call: dp 8 becomes displayTool.dip2px(8) as the corner
		// radius, and values passed later are ignored.
		if (ciroptions == null) {
			ciroptions = new DisplayImageOptions.Builder()
					.showStubImage(R.color.divider_line_color) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.color.divider_line_color) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.color.divider_line_color) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(displayTool.dip2px(dp)))// 设置成圆角图片
					.build();// 构建完成
		}
		return ciroptions;
	}

	//对话分享图片缩略图网络请求
	public static void setTalkShareWidgetNetImageWithSize(String recipeId,float widgetQuality,ImageView imageView,boolean squre) {
		String imageSuffix = setImageSuffixByImageSize(widgetQuality, squre);
		String picPath = Constant.RECIPEPIC + recipeId + imageSuffix;
		if(recipeId != null && (recipeId.startsWith("http://") || recipeId.startsWith("https://"))){
			picPath = recipeId;
		}
		// New options are built on every call, so this view shows the talk share default icon, not
		// the shared divider colour, while loading, for an empty URI and on failure.
		DisplayImageOptions shareIconOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.talk_share_defualt_icon) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.talk_share_defualt_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.talk_share_defualt_icon) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new SimpleBitmapDisplayer())// 直接显示图片
				.build();// 构建完成
		ImageLoader.getInstance().displayImage(picPath, imageView,shareIconOptions);
	}

	public static void setWidgetNetImage(String recipeId, ImageView imageView) {
		// Requests the plain .jpg with no size suffix.
		String picPath = Constant.RECIPEPIC + recipeId + ".jpg";
		ImageLoader.getInstance().displayImage(picPath, imageView,getDisplayImageOptions());
	}

	public static void setWidgetNetImage(String recipeId, String imagePra,ImageView imageView) {
        // imagePra is appended as given, so it must carry the extension and any size suffix, e.g.
        // ".jpg!m2".
        String picPath = Constant.RECIPEPIC + recipeId + imagePra;
        ImageLoader.getInstance().displayImage(picPath,imageView,getDisplayImageOptions());
    }



	public static void setWidgetNetImageWithSizeGlide(Context context,String recipeId,float widgetQuality,ImageView imageView,boolean squre){
		String imageSuffix = setImageSuffixByImageSize(widgetQuality, squre);
		String picPath = Constant.RECIPEPIC + recipeId + imageSuffix;
		if(recipeId != null && (recipeId.startsWith("http://") || recipeId.startsWith("https://"))){
			picPath = recipeId;
		}
		// Glide ties the request to the context's lifecycle. DiskCacheStrategy.RESOURCE keeps the
		// decoded, transformed image on disk, and the divider colour serves as both placeholder
		// and error image.
		Glide.with(context)
				.load(picPath)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.placeholder(R.color.divider_line_color)
				.error(R.color.divider_line_color)
				.into(imageView);

	}
	/**
	 * 根据控件的大小设置加载的图片大小
	 * @param recipeId
	 * @param widgetQuality
	 * @param imageView
	 * @param squre 图片是否为方形图片，true是
	 */
	public static void setWidgetNetImageWithSize(String recipeId,float widgetQuality,ImageView imageView,boolean squre) {
		// Uses the same URL rule as the Glide variant, but loads through Universal Image Loader
		// with the shared divider-colour options.
		String imageSuffix = setImageSuffixByImageSize(widgetQuality, squre);
		String picPath = Constant.RECIPEPIC + recipeId + imageSuffix;
		if(recipeId != null && (recipeId.startsWith("http://") || recipeId.startsWith("https://"))){
			picPath = recipeId;
		}
		ImageLoader.getInstance().displayImage(picPath, imageView,getDisplayImageOptions());
	}

	public static void setWidgetNetImage(String recipeId, String imagePra, ImageView imageView,int defpic,int patr) {
		String picPath = Constant.RECIPEPIC + recipeId + imagePra;
		// defpic and patr take effect only if errorOptions has not been built yet, because
		// getDisplayImageOptions(int,int) caches its first result.
		ImageLoader.getInstance().displayImage(picPath,imageView,getDisplayImageOptions(defpic,patr));
	}
	
	/**
	 * 对相册选取的原图进行大小调整不改变原文件
	 * @param uri 原图地址
	 * @param resolver 用于读取原图
	 * @return 调整后的文件路径或本地资源地址
	 */
	public static String reSetImage(Uri uri,ContentResolver resolver) {
		try {
			// The name is FileTool.url + "/upload" + current millis + ".jpg", the same "upload"
			// pattern that deleteUploadTempFile removes.
			String filPath = (FileTool.url + "/upload");
			filPath += (System.currentTimeMillis() + ".jpg");
			if (!JavaFileUtil.isFileExisted(FileTool.url)) {
				JavaFileUtil.createMultilevelDirectory(FileTool.url);
			}
			// Any failure from here to the return, including a decode or write error, falls to the
			// catch, and the original uri string is returned instead of a file path.
			Bitmap bitmap = resetWidthAndHeight(uri, resolver);
			int tagW;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				tagW = 1080;
				tagW = bitmap.getHeight() * tagW / bitmap.getWidth();
			} else {
				tagW = 1080;
				tagW = bitmap.getWidth() * tagW / bitmap.getHeight();
			}
			File outFile = new File(filPath);
			FileOutputStream out = new FileOutputStream(
					outFile);
			// The bitmap is written at JavaFileUtil.IMAGE_COMPRESS_QUALITY; its pixel size comes
			// only from the sampling in resetWidthAndHeight.
			bitmap.compress(Bitmap.CompressFormat.JPEG, JavaFileUtil.IMAGE_COMPRESS_QUALITY,
					out);
			out.flush();
			out.close();
			return filPath;
		} catch (Exception e) {
			return uri.toString();
		}
	}
	
	/**
	 * 对图片资源进行压缩处理
	 * @param uri
	 * @param resolver
	 * @return
	 * @throws Exception
	 */
	public static Bitmap resetWidthAndHeight(Uri uri,ContentResolver resolver) throws Exception{
		FileInputStream input = (FileInputStream)resolver.openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		
		Bitmap sourceBitmap = BitmapFactory.decodeStream(input, null, options); // 此处的bitmap为null

		int w = options.outWidth;
		int h = options.outHeight;
		float maxHeight = 800f;
		float maxWidth = 480f;
		int sampleSize = 1;
		// The longer side is measured against 480 (landscape) or 800 (portrait). For example,
		// 2000x1500 gives sampleSize = 2000/480 = 4. A square image is measured against 480.
		if (w >= h && w > maxWidth) {
			sampleSize = (int) (w / maxWidth);
		} else if (w < h && h > maxHeight) {
			sampleSize = (int) (h / maxHeight);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		// The decoder rounds inSampleSize down to a power of two, so a computed 3 decodes at half
		// size.
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Log.e("xie","bitmap>>>"+(sourceBitmap == null ? "null" : String.valueOf(sourceBitmap.getByteCount())));
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		input.close();
		// The first decode consumed the stream, so it is reopened from the uri for the real decode
		// with the computed inSampleSize.
		input = (FileInputStream)resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		input.close();
		Log.e("xie","bitmap"+bitmap.getByteCount());
		return bitmap;
	}
	
	/**
	 * 设置需要下载的图片的大小
	 * @param widgetQuality 下载图片将要在屏幕显示出的大小
	 * @param squre true 此图片为正方形图片，false不是
	 */
	public static String setImageSuffixByImageSize(float widgetQuality,boolean squre) {
		// Picks a suffix by the first matching range. Square ranges: 0–77 gives !s1, up to 100
		// !s2, 140 !s3, 156 !s5, 193 !s4, 450 !s6 and 720 !s7. Negative values fall through to
		// !s2, and values over 720 get a plain .jpg.
		String imageSuffix = ".jpg";
		if(squre){
			if (widgetQuality >= 0 && widgetQuality <= 77) {
				imageSuffix += "!s1";
			} else if (widgetQuality <= 100) {
				imageSuffix += "!s2";
			} else if (widgetQuality <= 140) {
				imageSuffix += "!s3";
			}else if (widgetQuality <= 156) {
				imageSuffix += "!s5";
			}else if (widgetQuality <= 193) {
				imageSuffix += "!s4";
			} else if (widgetQuality <= 450) {
				imageSuffix += "!s6";
			} else if (widgetQuality <= 720) {
				imageSuffix += "!s7";
			}
		}else{
			// Non-square ranges: up to 180 gives !m5, 200 !m6, 230 !m1, below 300 !m4, up to 360
			// !m7, 450 !m2, 480 !m480 and 750 !m3; above 750 no suffix is added. For example, 299
			// gives .jpg!m4 and 300 gives .jpg!m7.
			if(widgetQuality <= 180){
				imageSuffix += "!m5";
			}else if(widgetQuality <= 200){
				imageSuffix += "!m6";
			}else if (widgetQuality <= 230) {
				imageSuffix += "!m1";
			} else if (widgetQuality < 300) {
				imageSuffix += "!m4";
			} else if (widgetQuality <= 360){
				imageSuffix += "!m7";
			}else if (widgetQuality <= 450) {
				imageSuffix += "!m2";
			}else if (widgetQuality <= 480) {
				imageSuffix += "!m480";
			}  else if (widgetQuality <= 750) {
				imageSuffix += "!m3";
			} else if (widgetQuality <= 720) {
				imageSuffix += "!m720";
			}
		}
		
		return imageSuffix;
	}
	
	/**
	 * 删除所有对相册图片对压缩图片
	 */
	public static void deleteUploadTempFile() {
		File file = new File(FileTool.url);
		File[] files;
		if (file.exists()) {
			// Removes every file whose name contains "upload" anywhere, which covers the
			// upload<millis>.jpg files written by reSetImage and getSmallFile.
			files = file.listFiles(new FileFilter("upload"));
			for (File tfile : files) {
				tfile.delete();
			}
		}
	}
	
	/**
	 * Accepts any name that contains type as a substring, not only as a prefix.
	 */
	static class FileFilter implements FilenameFilter{

		private String type;
		
		public FileFilter(String type) {
			this.type = type;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return filename.contains(type);
		}
		
	}

	/**
	 * 图片压缩
	 * */
	public static File getSmallFile(File file,int width, int height){
		// Returns null for a null file or on any exception. Otherwise it returns a new JPEG under
		// FileTool.url, decoded at a power-of-two sample size chosen from width and height.
		if(file == null){
			return null;
		}
		String filPath;
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			inputStream = new BufferedInputStream(new FileInputStream(file));
			BitmapFactory.decodeStream(inputStream, null, option);

			// 获取合适的inSampleSize值，复用上面创建的option
			// width
			// 为要求图片的宽度,height为高度
			option.inSampleSize = calculateInSampleSize(option, width, height);
			Log.e("xie",""+option.inSampleSize);
			// 将inJustDecodeBounds重置为false
			option.inJustDecodeBounds = false;
			inputStream.close();
			// Reopened because the bounds pass consumed the first stream.
			inputStream = new BufferedInputStream(new FileInputStream(file));
			Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, option);

			filPath = (FileTool.url + File.separator+"upload");
			filPath += (System.currentTimeMillis() + ".jpg");
			File smallfile = new File(filPath);
			if (!JavaFileUtil.isFileExisted(FileTool.url)) {
				JavaFileUtil.createMultilevelDirectory(FileTool.url);
			}
			out = new FileOutputStream(
					smallfile);
			// Quality is 100, so the size saving comes only from sampling.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return smallfile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			// Both streams are closed again here so they are released on the exception path;
			// closing an already closed stream has no effect.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 计算采样率
	 * */
	private static int calculateInSampleSize(BitmapFactory.Options options,
											 int reqWidth, int reqHeight) {
		// A zero requested side means no scaling.
		if (reqWidth == 0 || reqHeight == 0) {
			return 1;
		}
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// 计算缩放比例
		int widthRatio = width;
		int heightRatio = height;
		// 逐次减半，直到宽或高小于要求的尺寸
		while (true) {
			// Each round halves the height, then the width, and doubles the sample only while both
			// halves still meet the request, so the result is a power of two. Example: 4000x3000
			// asked for 1000x1000 halves to 1500 and 2000, giving sample 2; the next height is
			// 750, below 1000, so 2 is returned.
			if ((heightRatio >>= 1) < reqHeight) {
				break;
			}
			if ((widthRatio >>= 1) < reqWidth) {
				break;
			}
			inSampleSize <<= 1;
		}

		return inSampleSize;
	}



	/**
	 * 通过大小压缩图片
	 *
	 * @param src     源图片
	 * @param maxSize 最大值（byte）
	 * @param recycle 是否回收
	 * @return 小于最大值的图片
	 */
	public static Bitmap compressByQuality(Bitmap src, long maxSize, boolean recycle) {
		// A null source or a maxSize of zero or less yields null without touching src.
		if (src == null || maxSize <= 0) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Tries qualities 100, 95 … 0, at most 21 encodings, and stops at the first whose byte
		// length is no more than maxSize. If even quality 0 is too big, quality becomes -5 and
		// null is returned with src left unrecycled.
		while (baos.toByteArray().length > maxSize && quality >= 0) {
			baos.reset();
			quality -= 5;
			if (quality < 0) break;
			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		if (quality < 0) return null;
		byte[] bytes = baos.toByteArray();
		// src is recycled only on success, after its bytes are taken. The returned bitmap is a
		// fresh decode of the compressed JPEG, so it carries the quality loss.
		if (recycle && !src.isRecycled()) src.recycle();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}


}
