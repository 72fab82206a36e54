/*
 * Backs an expandable list in which each group is a folder path and each child is a video key in
 * that folder, and draws each video's metadata and thumbnail. setData must run before the list is
 * shown. It stores the folder-to-videos map, the ordered folder paths and a VideoDataModel whose
 * maps are all looked up by the child's string key. A position is resolved through folderPaths
 * first, then through the list stored under that path. Thumbnails come from ThumbnailCache when
 * present; otherwise a ThumbnailLoader task is started while a placeholder is shown.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.common.utils.FormatUtils;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.CustomImageView;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.ThumbnailCache;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.utils.thumbnailutils.ThumbnailLoader;

public class VideoFolderAdapter extends BaseExpandableListAdapter {

    /**
     * Every entry of folderPaths is expected to be a key here; getChild and getChildrenCount look
     * the path up without a null check.
     */
    HashMap<String, List<String>> videosByFolder;
    /**
     * Fixes the group order: group n is the folder at index n.
     */
    ArrayList<String> folderPaths;

    Context context;
    private VideoDataModel videoInfo;
    private Bitmap placeholder;

    public VideoFolderAdapter(Context context) {
        this.context = context;
        // Blank 100x100 bitmap shown inside the loading drawable until a thumbnail task delivers
        // the real image.
        placeholder = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }


    /**
     * Stores the given references as they are and does not call notifyDataSetChanged, so a redraw
     * has to be requested separately.
     */
    public void setData(
            HashMap<String, List<String>> videosByFolder,
            ArrayList<String> folderPaths, VideoDataModel newVideoInfo) {
        this.videosByFolder = videosByFolder;
        this.folderPaths = folderPaths;
        this.videoInfo = newVideoInfo;

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves in two steps, from group position to folder path to that folder's list of video
        // keys.
        return this.videosByFolder.get(this.folderPaths.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childData = (String) getChild(groupPosition, childPosition);
        final ChildViewHolder holder;
        // Only a newly inflated row looks up its views; a recycled row reuses the holder kept in
        // its tag.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tab_child, parent, false);
            holder = new ChildViewHolder();
            holder.title = convertView.findViewById(R.id.VideoTitleNew);
            holder.resolution = convertView.findViewById(R.id.VideoResolutionNew);
            holder.size = convertView.findViewById(R.id.VideoSizeNew);
            holder.thumbnail = convertView.findViewById(R.id.VideoThumbnailNew);
            holder.duration = convertView.findViewById(R.id.VideoDurationNew);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Every metadata map is read with the same child key; a key missing from the size, width,
        // height, duration or id maps unboxes null and throws NullPointerException.
        String title = videoInfo.getNames().get(childData);
        holder.title.setText(title);
        long size = videoInfo.getSizes().get(childData);
        String sizeformat = FormatUtils.formatSize(String.valueOf(size));
        holder.size.setText(sizeformat);
        int width = videoInfo.getWidths().get(childData);
        int height = videoInfo.getHeights().get(childData);

        String widxhei = width + "x" + height;
        holder.resolution.setText(widxhei);
        long milli = videoInfo.getDurations().get(childData);
        // Splits the milliseconds into whole hours, leftover minutes and leftover seconds, e.g.
        // 3,725,000 ms gives 1, 62-60=2 and 3725-3720=5, shown as "1:2:5" with no zero padding.
        String d = String.format("%d:%d:%d",
                TimeUnit.MILLISECONDS.toHours(milli),
                TimeUnit.MILLISECONDS.toMinutes(milli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milli)),
                TimeUnit.MILLISECONDS.toSeconds(milli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milli)));
        holder.duration.setText(d);
        long id = videoInfo.getIds().get(childData);

        // Use a cached thumbnail if there is one, otherwise load it in the background
        Bitmap thumbnail = ThumbnailCache.getInstance().get(childData);
        if (thumbnail != null) {
            holder.thumbnail.setImageBitmap(thumbnail);
        } else if (ThumbnailLoader.needsLoading(id, holder.thumbnail)) {
            // The task gets the target view, a ContentResolver and the key. The placeholder
            // drawable wrapping the task is set on the view before the task runs.
            ThumbnailLoader.ThumbnailTask task =
                    new ThumbnailLoader.ThumbnailTask(holder.thumbnail, this.context.getContentResolver(), childData);

            ThumbnailLoader.ThumbnailDrawable atd =
                    new ThumbnailLoader.ThumbnailDrawable(context.getResources(), placeholder, task);

            holder.thumbnail.setImageDrawable(atd);
            // Passes the numeric id as text plus the key. When there is no cached bitmap and
            // needsLoading is false, the view keeps its current image.
            task.execute(String.valueOf(id), childData);
        }
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 before setData has supplied the map.
        if (videosByFolder != null)
            return videosByFolder.get(folderPaths.get(groupPosition)).size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return folderPaths.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        if (folderPaths != null)
            return folderPaths.size();
        else
            return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String path = (String) getGroup(groupPosition);
        // For "/sdcard/DCIM/Camera", index is 12, the name is "Camera" and the folder path shown
        // is "/sdcard/DCIM". A path with no slash gives index -1, and then substring(0, index)
        // throws.
        int index = path.lastIndexOf("/");
        String folderName = path.substring(index + 1);

        int childCount = getChildrenCount(groupPosition);

        // Group rows reuse only the inflated layout; their three TextViews are looked up again on
        // every call.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.tab_folderlist_parent, parent, false);
        }

        TextView parent_txt = convertView.findViewById(R.id.parent_txt);
        TextView videoCount = convertView.findViewById(R.id.videoCount);
        TextView folder_path = convertView.findViewById(R.id.folder_path);
        parent_txt.setText(folderName);
        // Concatenating with "" passes text, because setText(int) would treat the count as a
        // string resource id.
        videoCount.setText("" + childCount);
        folder_path.setText(path.substring(0, index));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positional ids change whenever the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a child row's views so that findViewById runs once for each inflated row.
     */
    private class ChildViewHolder {
        TextView title;
        TextView resolution;
        CustomImageView thumbnail;
        TextView duration;
        TextView size;
    }


}
