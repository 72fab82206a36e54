/*
 * Queries the device's external video media store through a CursorLoader, ordering rows by the
 * current sort type. It copies each row into one reused VideoDataModel, keyed by file path. When a
 * cursor arrives, it fills the model, records ids through VideoListUtils.storeIds and passes the
 * model to the listener. Changing the sort type restarts the loader, so a new query and callback
 * follow.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils.VideoListUtils;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

public class VideoLoader implements LoaderManager.LoaderCallbacks<Cursor>, FileOperations {

    /**
     * fillModel looks each column up by name, so dropping one it reads makes getColumnIndexOrThrow
     * throw.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DATE_ADDED
    };
    /**
     * onCreateLoader maps each value to an ORDER BY clause, and any other value gets DATE_ADDED
     * DESC.
     */
    private static final int SORT_TYPE_NAME_ASC = 0;
    public static final int SORT_TYPE_NAME_DSC = 1;
    public static final int SORT_TYPE_DATE_ASC = 2;
    public static final int SORT_TYPE_DATE_DSC = 3;
    public static final int SORT_TYPE_SIZE_ASC = 4;
    public static final int SORT_TYPE_SIZE_DSC = 5;
    private Context context;
    private DataListener listener;
    private VideoDataModel model;
    private AppCompatActivity activity;
    private int sortType;

    /**
     * Loader id 0 is shared by initLoader and restartLoader. The context must be an
     * AppCompatActivity, or the cast throws.
     */
    public VideoLoader(Context context, int sortType) {
        this.context = context;
        this.sortType = sortType;
        activity = (AppCompatActivity) context;
        activity.getLoaderManager().initLoader(0, null, this);
        model = new VideoDataModel();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A null cursor gives no callback. Otherwise the model is refilled in place, and the same
        // instance goes to the listener once setListener has been called.
        if (cursor != null) {
            fillModel(cursor);

            VideoListUtils.storeIds(model.getPaths(), model.getIdMap());

            if (listener != null) listener.onDataReady(model);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * restartLoader drops the current query and calls onCreateLoader again, which reads the new
     * sortType.
     */
    public void updateSortType(int sortType) {
        this.sortType = sortType;
        activity.getLoaderManager().restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // For example, 4 orders by SIZE with the smallest first, while 3 or any unknown value puts
        // the newest DATE_ADDED first.
        switch (sortType) {
            case SORT_TYPE_NAME_ASC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
            case SORT_TYPE_NAME_DSC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DISPLAY_NAME + " DESC");
            case SORT_TYPE_DATE_ASC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " ASC");
            case SORT_TYPE_DATE_DSC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            case SORT_TYPE_SIZE_ASC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.SIZE + " ASC");
            case SORT_TYPE_SIZE_DSC:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.SIZE + " DESC");
            default:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        }
    }

    /**
     * Clears the model, then reads each row once from the first. The path goes into the path list,
     * and id, name, height, width, duration and size go into maps keyed by that path. An empty
     * cursor leaves the model empty.
     */
    private void fillModel(Cursor cursor) {
        model.clear();
        cursor.moveToFirst();
        int key;
        for (int i = 0; i < cursor.getCount(); i++) {
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            model.getPaths().add(cursor.getString(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            model.getIds().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getInt(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            model.getNames().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getString(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            model.getHeights().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getInt(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            model.getWidths().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getInt(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            model.getDurations().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getInt(key));
            key = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            model.getSizes().put(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), cursor.getLong(key));
            cursor.moveToNext();
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void deleteVideo(int id) {
        // Deletes the row whose _ID equals id. A CursorLoader observes its cursor's content, so
        // the change brings a new query and onLoadFinished.
        context.getContentResolver()
                .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
    }

    @Override
    public void renameVideo(int id, String newPath, String newName) {
        // Changes only the row's path and display name columns; the file on disk is not moved
        // here.
        final ContentValues pathValue = new ContentValues(2);
        pathValue.put(MediaStore.Video.Media.DATA, newPath);
        pathValue.put(MediaStore.Video.Media.DISPLAY_NAME, newName);
        context.getContentResolver()
                .update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pathValue, MediaStore.Video.Media._ID + "=" + id, null);
    }
}
