/*
 * Fills a flat list with one row per video key, showing title, size, resolution, duration and a
 * thumbnail. setData stores the keys and a VideoDataModel whose maps are all read with the same
 * key. getCount and getView use only that stored list, not the ArrayAdapter's own item storage.
 * Thumbnails come from ThumbnailCache when present; otherwise a ThumbnailLoader task runs behind a
 * placeholder drawable.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.common.utils.FormatUtils;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.CustomImageView;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.ThumbnailCache;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.ThumbnailLoader;

public class VideoListAdapter extends ArrayAdapter<String> {
    Bitmap placeholder;
    private Context context;
    /**
     * Layout inflated for each new row; it must contain every view id that getView looks up.
     */
    private int resourceId;
    private List<String> items;
    private VideoDataModel videoInfo;

    /**
     * The base ArrayAdapter gets no items; rows come only from the list passed to setData.
     */
    public VideoListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.resourceId = resource;
    }

    /**
     * Keeps the given references without copying them and does not call notifyDataSetChanged.
     */
    public void setData(List<String> paths, VideoDataModel newVideoInfo) {
        this.items = paths;
        this.videoInfo = newVideoInfo;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData supplies a list, so getView is not reached before then.
        if (items != null) {
            return items.size();
        } else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = items.get(position);
        // A new holder is created on every call but is replaced by the tagged one when the row is
        // recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resourceId, parent, false);
            holder.title = convertView.findViewById(R.id.VideoTitleNew);
            holder.resolution = convertView.findViewById(R.id.VideoResolutionNew);
            holder.size = convertView.findViewById(R.id.VideoSizeNew);
            holder.thumbnail = convertView.findViewById(R.id.VideoThumbnailNew);
            holder.duration = convertView.findViewById(R.id.VideoDurationNew);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sets the raw key first; the title from the model's names map overwrites it below.
        holder.title.setText(item);
        String title = videoInfo.getNames().get(item);
        int duration = videoInfo.getDurations().get(item);
        long size = videoInfo.getSizes().get(item);
        int width = videoInfo.getWidths().get(item);
        int height = videoInfo.getHeights().get(item);
        String sizeformat = FormatUtils.formatSize(String.valueOf(size));
        // Uses an uppercase separator, e.g. "1920X1080".
        String widxhei = width + "X" + height;
        holder.title.setText(title);
        holder.size.setText(sizeformat);
        // Same breakdown as a clock, e.g. 65,000 ms gives 0 hours, 1 minute and 5 seconds, shown
        // as "0:1:5".
        String d = String.format("%d:%d:%d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        holder.duration.setText(d);
        holder.resolution.setText(widxhei);

        // Unboxes the id for this key; a missing id throws NullPointerException.
        long id = videoInfo.getIds().get(item).longValue();

        // Use a cached thumbnail if there is one, otherwise load it in the background
        Bitmap bitmap = ThumbnailCache.getInstance().get(item);
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else if (ThumbnailLoader.needsLoading(id, holder.thumbnail)) {
            ThumbnailLoader.ThumbnailTask task =
                    new ThumbnailLoader.ThumbnailTask(holder.thumbnail, this.context.getContentResolver(), item);

            ThumbnailLoader.ThumbnailDrawable atd =
                    new ThumbnailLoader.ThumbnailDrawable(context.getResources(), placeholder, task);

            // Sets the drawable that holds the task before the task is executed, so the view
            // already refers to its pending load.
            holder.thumbnail.setImageDrawable(atd);
            // Runs the load with the id as text and the key; a cached bitmap skips this path
            // entirely.
            task.execute(String.valueOf(id), item);
        }

        return convertView;
    }

    /**
     * Keeps a row's views in its tag so they are found only once per inflated row.
     */
    private class ViewHolder {
        TextView title;
        TextView resolution;
        CustomImageView thumbnail;
        TextView duration;
        TextView size;
    }

}
