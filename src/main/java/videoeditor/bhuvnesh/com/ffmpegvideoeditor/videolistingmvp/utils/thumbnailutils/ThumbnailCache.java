/*
 * Process-wide LRU store of thumbnails. getInstance creates it once under a lock, and entries are
 * weighed in bytes against a limit of one eighth of the maximum heap.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One memory cache of video thumbnails, keyed by path and sized to an eighth of the heap.
 */
public class ThumbnailCache extends LruCache<String, Bitmap> {
    private static ThumbnailCache instance;

    private ThumbnailCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ThumbnailCache getInstance() {
        if (instance == null) instance = new ThumbnailCache();
        return instance;
    }

    @Override
    protected int sizeOf(String path, Bitmap bitmap) {
        // Example: a 4x4 ARGB_8888 bitmap counts 64 bytes.
        return bitmap.getByteCount();
    }
}
