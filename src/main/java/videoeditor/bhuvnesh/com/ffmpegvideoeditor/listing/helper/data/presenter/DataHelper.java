/*
 * Keeps the Videos tab's adapter and a row-to-path lookup in step. setModel gives the model's
 * filtered paths to the adapter and keeps that same list, so a row position from a click maps
 * straight to its path.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.data.presenter;

import java.util.ArrayList;
import java.util.List;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter.VideoListAdapter;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

/**
 * Shows the model's filtered paths in the Videos tab.
 */
public class DataHelper {
    private final VideoListAdapter adapter;
    private List<String> paths = new ArrayList<>();

    public DataHelper(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setModel(VideoDataModel model) {
        paths = model.getFilteredPaths();
        adapter.setData(paths, model);
        adapter.notifyDataSetChanged();
    }

    /**
     * The path shown at a position of the Videos tab.
     */
    public String getPath(int position) {
        // A position outside the list last set throws IndexOutOfBoundsException.
        return paths.get(position);
    }
}
