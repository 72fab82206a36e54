package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter;

/**
 * Callbacks for list item actions. Items are identified by their file path, not by their id.
 */
public interface ItemActionListener {

    /**
     * this interface can be implemented by a class if it needs to be notified about item actions
     */

    /**
     * @param path the path of the item to preview
     */
    void openPreview(String path);

    /**
     * gets called if an menu item has been clicked
     *
     * @param path the path of the associated item
     */
    void onMenuAction(String path, int menuItem);
}
