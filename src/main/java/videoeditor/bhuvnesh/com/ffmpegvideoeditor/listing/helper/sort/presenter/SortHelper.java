/*
 * Builds the Folders tab from the model's sort map. Each path is grouped under its parent folder,
 * and folders are listed in the order their first video appears; the adapter then gets the groups,
 * the folder order and the model.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.sort.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter.VideoFolderAdapter;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

/**
 * Groups the sorted paths by parent folder for the Folders tab. Folders and their videos keep the
 * order of the sort map.
 */
public class SortHelper {
    private final VideoFolderAdapter adapter;

    public SortHelper(VideoFolderAdapter adapter) {
        this.adapter = adapter;
    }

    public void setModel(VideoDataModel model) {
        // The map finds a folder's list; the separate list keeps folder order, which a HashMap
        // does not.
        HashMap<String, List<String>> videosByFolder = new HashMap<>();
        ArrayList<String> folderPaths = new ArrayList<>();
        // Example: keys /r/Camera/old.mp4, /r/Movies/big.mkv, /r/Camera/small.mp4 give folders
        // [/r/Camera, /r/Movies], with /r/Camera holding old.mp4 then small.mp4.
        for (String path : model.getSortMap().keySet()) {
            String folder = new File(path).getParent();
            if (!videosByFolder.containsKey(folder)) {
                videosByFolder.put(folder, new ArrayList<String>());
                folderPaths.add(folder);
            }
            videosByFolder.get(folder).add(path);
        }
        adapter.setData(videosByFolder, folderPaths, model);
        adapter.notifyDataSetChanged();
    }
}
