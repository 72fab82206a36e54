/*
 * Fetches MediaStore mini thumbnails on AsyncTask threads for list rows. A row's image view first
 * shows a ThumbnailDrawable that weakly links to its task. needsLoading uses that link to skip a
 * repeat load or to cancel a load for another video. A finished task stores its bitmap in
 * ThumbnailCache and shows it only if the view still points to that task.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads video thumbnails from MediaStore in the background. A view shows a ThumbnailDrawable,
 * which ties it to its task, until its thumbnail arrives.
 */
public class ThumbnailLoader {

    /**
     * False when the view's load is already for this id. A load for another id is cancelled.
     */
    public static boolean needsLoading(long id, ImageView view) {
        ThumbnailTask task = taskOf(view);
        if (task != null) {
            // id stays -1 until the task's doInBackground starts, so a task that has not started
            // yet never matches here.
            if (task.id == id) return false;
            task.cancel(true);
        }
        return true;
    }

    private static ThumbnailTask taskOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null when the view shows any other drawable, or when the task has been collected.
        if (drawable instanceof ThumbnailDrawable) return ((ThumbnailDrawable) drawable).task.get();
        return null;
    }

    public static class ThumbnailDrawable extends BitmapDrawable {
        /**
         * A weak link, so the drawable does not keep a finished task alive.
         */
        private final WeakReference<ThumbnailTask> task;

        public ThumbnailDrawable(Resources resources, Bitmap placeholder, ThumbnailTask task) {
            super(resources, placeholder);
            this.task = new WeakReference<>(task);
        }
    }

    /**
     * Executed with the video's id and path.
     */
    public static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> view;
        private final ContentResolver resolver;
        private final String path;
        /**
         * Volatile because the worker thread writes it and other threads read it through
         * needsLoading.
         */
        private volatile long id = -1;

        public ThumbnailTask(ImageView view, ContentResolver resolver, String path) {
            this.view = new WeakReference<>(view);
            this.resolver = resolver;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the id as text; a non-number throws NumberFormatException.
            id = Long.parseLong(params[0]);
            Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (thumbnail != null) ThumbnailCache.getInstance().put(path, thumbnail);
            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap thumbnail) {
            ImageView imageView = view.get();
            // A reused row now belongs to another task, so its view is left alone; a cancelled
            // task never reaches onPostExecute.
            if (thumbnail != null && imageView != null && taskOf(imageView) == this)
                imageView.setImageBitmap(thumbnail);
        }
    }
}
