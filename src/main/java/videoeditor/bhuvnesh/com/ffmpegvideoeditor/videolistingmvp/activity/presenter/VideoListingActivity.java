/*
 * Hosts the video list screen. It builds the list view and starts a media query whose sort order
 * is kept in shared preferences under "sort_type", then receives each finished result through
 * onDataReady. Each result becomes the current model: its filtered paths and sort map are rebuilt,
 * and it is pushed to whichever data, sort and filter helpers are attached. Menu choices either
 * change the sort, saving it and restarting the query, or show a guide dialog. Item callbacks open
 * a preview screen or pass delete, rename and share requests to FileActions along with the loader.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.activity.PreviewActivity;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.data.presenter.DataHelper;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.filter.presenter.FilterHelper;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.sort.presenter.SortHelper;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.ui.main.ListingViewHolder;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils.ListFilter;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils.VideoListUtils;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils.file.FileActions;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.DataListener;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.VideoLoader;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

public class VideoListingActivity extends AppCompatActivity implements DataListener, ItemActionListener {
    /**
     * Latest model from the loader; it stays null until the first query finishes, which is why
     * each bind method checks it.
     */
    VideoDataModel model;
    DataHelper dataHelper;
    SortHelper sortHelper;
    VideoLoader dataLoader;
    /**
     * When true, onDataReady narrows paths and ids by filterText instead of copying all of them.
     */
    boolean isFiltering;
    String filterText;
    FilterHelper filterHelper;
    ListingViewHolder listingView;

    /**
     * Sort type read from preferences in onCreate; it is used only to tick the matching menu item
     * when the menu is built.
     */
    private int sortType;

    public ListingViewHolder getListingView() {
        return listingView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instantiate the view holder, set its view as the content view
        listingView = new ListingViewHolder(this, null);
        setContentView(listingView.getView());
        listingView.setup();

        // instantiate the data loader
        sortType = PreferenceManager.getDefaultSharedPreferences(this).getInt("sort_type", VideoLoader.SORT_TYPE_DATE_DSC);
        // The saved sort type (default SORT_TYPE_DATE_DSC, 3) sets the first query's order, and
        // applySortType writes the same key. Building the loader starts the query, so the listener
        // is set right after it.
        dataLoader = new VideoLoader(this, sortType);
        dataLoader.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // set the current sort option
        updateSortMenu(menu);
        return true;
    }

    /**
     * Ticks the item for sortType. Values without a menu entry, such as the name sorts 0 and 1,
     * fall back to the date-descending item.
     */
    private void updateSortMenu(Menu menu) {
        switch (sortType) {
            case VideoLoader.SORT_TYPE_DATE_ASC:
                menu.findItem(R.id.sort_date_asc).setChecked(true);
                break;

            case VideoLoader.SORT_TYPE_DATE_DSC:
                menu.findItem(R.id.sort_date_dsc).setChecked(true);
                break;

            case VideoLoader.SORT_TYPE_SIZE_ASC:
                menu.findItem(R.id.sort_size_asc).setChecked(true);
                break;

            case VideoLoader.SORT_TYPE_SIZE_DSC:
                menu.findItem(R.id.sort_size_dsc).setChecked(true);
                break;

            default:
                menu.findItem(R.id.sort_date_dsc).setChecked(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sort items are saved and reloaded before being ticked, and the home button goes back.
        // Any other item id reaches default and switches to date descending.
        switch (item.getItemId()) {
            case R.id.sort_date_asc:
                applySortType(VideoLoader.SORT_TYPE_DATE_ASC);
                item.setChecked(true);
                break;

            case R.id.sort_date_dsc:
                applySortType(VideoLoader.SORT_TYPE_DATE_DSC);
                item.setChecked(true);
                break;

            case R.id.sort_size_asc:
                applySortType(VideoLoader.SORT_TYPE_SIZE_ASC);
                item.setChecked(true);
                break;

            case R.id.sort_size_dsc:
                applySortType(VideoLoader.SORT_TYPE_SIZE_DSC);
                item.setChecked(true);
                break;

            case R.id.action_info:
                // createGuideDialog sets the content view, so the findViewById calls below find
                // its header, text and button.
                final Dialog dialog = createGuideDialog(VideoListingActivity.this);

                final TextView header = dialog.findViewById(R.id.tvDialogHeading);
                final TextView text = dialog.findViewById(R.id.tvDialogText);
                final TextView submit = dialog.findViewById(R.id.tvDialogSubmit);

                header.setText(getString(R.string.information));
                text.setText(getString(R.string.guideMessage3));
                submit.setText(getString(R.string.okay));

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;

            default:
                applySortType(VideoLoader.SORT_TYPE_DATE_DSC);
                item.setChecked(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the choice with apply, which writes in the background, so the next onCreate restores
     * it. The loader then restarts its query with the new order, and the result returns through
     * onDataReady.
     */
    private void applySortType(int selectedSortType) {
        // apply the sort type to the loader
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("sort_type", selectedSortType);
        editor.apply();
        dataLoader.updateSortType(selectedSortType);
    }

    /**
     * gets called when the Data Model is ready
     *
     * @param videoDataModel the data model with all the loaded data
     */
    @Override
    public void onDataReady(VideoDataModel videoDataModel) {
        // when the requested data is ready, it is stored in a model
        model = videoDataModel;

        // apply filters if there are any
        if (isFiltering) {
            // ListFilter decides which entries match filterText, and the filtered id map replaces
            // the sort map.
            model.setFilteredPaths(ListFilter.filterPaths(filterText, videoDataModel.getPaths()));
            model.setSortMap(ListFilter.filterIds(filterText, model.getIdMap()));
        } else {
            // The loader passes the same model object on every reload, so the filtered list and
            // sort map are emptied before being refilled with every path and id.
            if (model.getFilteredPaths() != null)
                model.getFilteredPaths().clear();
            model.getFilteredPaths().addAll(model.getPaths());

            if (model.getSortMap() != null)
                model.getSortMap().clear();
            model.getSortMap().putAll(model.getIdMap());
        }
        // sort the data
        model.setSortMap(VideoListUtils.sort(model.getSortMap()));

        // bind the data to all the helpers
        bindDataHelper();
        // Each bind call does nothing while its helper is unattached or no model has arrived. A
        // helper attached later gets the model only when its bind method is called.
        bindSortHelper();
        bindFilterHelper();
    }

    /**
     * Only stores the helper; bindDataHelper must be called to give it a model that is already
     * loaded.
     */
    public void setDataHelper(DataHelper helper) {
        this.dataHelper = helper;
    }

    // bind data to the helper
    public void bindDataHelper() {
        if (dataHelper != null && model != null)
            dataHelper.setModel(model);
    }

    public void setSortHelper(SortHelper helper) {
        this.sortHelper = helper;
    }

    // bind data to the helper
    public void bindSortHelper() {
        if (sortHelper != null && model != null)
            sortHelper.setModel(model);
    }

    public void bindFilterHelper() {
        if (filterHelper != null && model != null) {
            filterHelper.setModel(model);
        }
    }

    // App Guide dialog OnCreate
    private Dialog createGuideDialog(Context context) {
        // Uses the DialogAnimation style, wraps its content and gives the window a transparent
        // background, so only the layout's own views are drawn.
        final Dialog dialog = new Dialog(context, R.style.DialogAnimation);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_guide);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void openPreview(String path) {
        // open a new activity for previewing the file
        Intent videoPlayerIntent = new Intent(this, PreviewActivity.class);
        // The preview screen gets the path only through the extra named "filepath".
        videoPlayerIntent.putExtra("filepath", path);
        startActivity(videoPlayerIntent);
    }

    @Override
    public void onMenuAction(String path, int menuItem) {
        // get the id from the path and the model
        switch (menuItem) {
            case R.id.long_press_menu_delete:
                // The media id comes from the model's id map, which is keyed by path. dataLoader
                // is passed as the FileOperations object that changes the media store record.
                FileActions.deleteFile(this, path, model.getIds().get(path), dataLoader);
                break;
            case R.id.long_press_menu_rename:
                String name = model.getNames().get(path);
                String fileExtension;
                String fileName;
                // Splits at the last dot only when it is not the first character. For example,
                // "trip.final.mp4" gives "trip.final" and ".mp4", while ".hidden" or "clip" keep
                // the whole name with an empty extension.
                int index = name.lastIndexOf('.');
                // check if the file has a valid extension
                if (index > 0) {
                    // remember the valid extension
                    fileName = name.substring(0, index);
                    fileExtension = name.substring(index, name.length());
                } else {
                    fileName = name;
                    fileExtension = "";
                }
                FileActions.renameFile(this, fileName, path, fileExtension, model.getIds().get(path), dataLoader);
                break;
            case R.id.long_press_menu_share:
                FileActions.shareFile(this, path);
                break;
            default:
                break;
        }
    }
}
