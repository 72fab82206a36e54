/*
 * Inflates the listing layout and wires its two tabs: a flat list of videos backed by DataHelper
 * and a folder tree backed by SortHelper. setup must run once after construction. It attaches the
 * adapters, sends taps to the activity's preview and sends long presses to a popup menu, whose
 * choice goes back to the activity with the video's path. It then hands both helpers to the
 * activity.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter.VideoFolderAdapter;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.adapter.VideoListAdapter;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.data.presenter.DataHelper;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.sort.presenter.SortHelper;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.VideoListingActivity;

/**
 * The listing screen: a "Videos" tab with every video and a "Folders" tab grouping them by folder.
 * A tap previews a video, a long press offers the long-press menu for it.
 */
public class ListingViewHolder {
    private final VideoListingActivity activity;
    private final View view;

    public ListingViewHolder(VideoListingActivity activity, ViewGroup parent) {
        this.activity = activity;
        // attachToRoot is false, so the view is not added to parent here; parent only supplies
        // layout parameters.
        view = LayoutInflater.from(activity).inflate(R.layout.activity_listing, parent, false);
    }

    public View getView() {
        return view;
    }

    public void setup() {
        TabHost tabHost = view.findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before addTab can be called.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("Videos").setIndicator(activity.getString(R.string.tab_videos)).setContent(R.id.video_list));
        tabHost.addTab(tabHost.newTabSpec("Folders").setIndicator(activity.getString(R.string.tab_folders)).setContent(R.id.folder_list));

        ListView videoList = view.findViewById(R.id.video_list);
        VideoListAdapter listAdapter = new VideoListAdapter(activity, R.layout.tab_child);
        videoList.setAdapter(listAdapter);
        final DataHelper dataHelper = new DataHelper(listAdapter);
        // The position maps to a path through DataHelper, which holds the same list the adapter
        // shows.
        videoList.setOnItemClickListener((list, row, position, id) -> activity.openPreview(dataHelper.getPath(position)));
        videoList.setOnItemLongClickListener((list, row, position, id) -> showMenu(row, dataHelper.getPath(position)));

        final ExpandableListView folderList = view.findViewById(R.id.folder_list);
        final VideoFolderAdapter folderAdapter = new VideoFolderAdapter(activity);
        folderList.setAdapter(folderAdapter);
        folderList.setOnChildClickListener((list, row, group, child, id) -> {
            activity.openPreview((String) folderAdapter.getChild(group, child));
            // Returning true marks the child tap as handled.
            return true;
        });
        folderList.setOnItemLongClickListener((list, row, position, id) -> {
            // The long-click position counts every visible group and child row, so it is first
            // converted to a packed group and child position.
            long packed = folderList.getExpandableListPosition(position);
            // Group rows return false, which leaves their long press unhandled; only video rows
            // get the menu.
            if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
                return false;
            return showMenu(row, (String) folderAdapter.getChild(
                    ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed)));
        });

        // The activity gets the helpers only after both adapters are attached, so any model they
        // receive updates lists already in place.
        activity.setDataHelper(dataHelper);
        activity.setSortHelper(new SortHelper(folderAdapter));
    }

    /**
     * Always returns true so the long press counts as handled. The path is captured for this menu,
     * so the choice applies to the row that was pressed.
     */
    private boolean showMenu(View row, final String path) {
        PopupMenu menu = new PopupMenu(activity, row);
        menu.inflate(R.menu.long_press_menu);
        menu.setOnMenuItemClickListener(item -> {
            activity.onMenuAction(path, item.getItemId());
            return true;
        });
        menu.show();
        return true;
    }
}
