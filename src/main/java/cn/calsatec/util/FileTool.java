/*
 * Sets the app's working directory when the class loads, using the external files directory if
 * there is one and the internal files directory otherwise. The static paths are built from it. The
 * instance methods remove an image id's small, medium or full-size URL from Universal Image
 * Loader's disk and memory caches.
 */
package cn.calsatec.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import cn.calsatec.MyApplication;
import cn.calsatec.http.Constant;

/**
 * 本地文件位置。url 是应用的图片工作目录（上传、拍照、下载的图片都在这里），
 * audio 是录音目录（以分隔符结尾）。
 */
public class FileTool {
    /**
     * Computed during static initialisation, so MyApplication.getInstance() must already be set
     * when FileTool is first used.
     */
    public static String url = baseDir().getAbsolutePath();
    public static String audio = url + File.separator + "audio" + File.separator;
    /**
     * Local photos are always absolute paths, while server images are bare ids, so a path
     * containing this separator is a local file.
     */
    public static String proUri = File.separator;

    private static File baseDir() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage is used instead.
        return dir != null ? dir : context.getFilesDir();
    }

    /** 删除缓存中该图片的小图 */
    public void deleteSmall(String imageId) {
        // The key must match the exact URL used to load the image, suffix included, or nothing is
        // removed.
        removeCached(Constant.RECIPEPIC + imageId + ".jpg!s2");
    }

    /** 删除缓存中该图片的中图 */
    public void deleteMiddle(String imageId) {
        removeCached(Constant.RECIPEPIC + imageId + ".jpg!m4");
    }

    /** 删除缓存中该图片的原图 */
    public void deleteBig(String imageId) {
        removeCached(Constant.RECIPEPIC + imageId + ".jpg");
    }

    private void removeCached(String imageUrl) {
        ImageLoader loader = ImageLoader.getInstance();
        // Both caches are cleared, because a hit in memory would otherwise still show the old
        // bitmap.
        DiskCacheUtils.removeFromCache(imageUrl, loader.getDiskCache());
        MemoryCacheUtils.removeFromCache(imageUrl, loader.getMemoryCache());
    }
}
