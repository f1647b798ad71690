/*
 * Process-wide singleton that shows local image files in ImageViews. loadImage serves a cached
 * bitmap at once; otherwise it queues a decode on a fixed pool whose order is set by Type, caches
 * the result and posts it to the main thread, where the view's tag decides whether it is still
 * wanted.
 */
package cn.calsatec.util.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 加载本地图片文件（选图、发布时的缩略图）：后台线程按控件大小采样解码，内存 LRU 缓存，
 * 任务按 FIFO 或 LIFO 顺序执行（LIFO 让快速滑动时最新可见的图先出来）。
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, final Type type) {
        // The budget is one eighth of the maximum heap, counted in bitmap bytes, e.g. a 256 MB
        // heap allows 32 MB before least recently used entries are evicted.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // execute appends each task at the tail; workers take from the tail under LIFO, newest
        // first, or from the head under FIFO.
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public Runnable take() throws InterruptedException {
                return type == Type.LIFO ? takeLast() : takeFirst();
            }

            @Override
            public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
                return type == Type.LIFO ? pollLast(timeout, unit) : pollFirst(timeout, unit);
            }
        };
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue rather than starting more threads.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    /** The first call fixes the thread count and order for the whole process. */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * Shows the file at path in imageView. The view is tagged with the path, so a recycled view
     * that has since been given another path does not receive this image.
     */
    public void loadImage(final String path, final ImageView imageView) {
        // Tagged before the cache check so an earlier pending load for this view is ignored once
        // it finishes.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(null);
        // Before layout the width is 0, so a third of the screen width is used instead.
        final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, reqWidth);
                if (bitmap == null) {
                    return;
                }
                // LruCache is thread-safe, so the worker can put directly.
                cache.put(path, bitmap);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample doubles while halving again still leaves at least reqWidth, e.g. width 4000 and
        // reqWidth 360 give 8, a 500-pixel-wide bitmap; height is not considered.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
