/*
 * Robolectric tests of the listing screen against a fake MediaStore holding three videos in two
 * folders. Each test gets fresh files in a temporary folder, with dates and sizes chosen so that
 * every sort order differs. The tests drive the screen through its lists, menus and dialogs, then
 * check the rows, the files on disk, saved preferences, toasts and started intents.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaProvider;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.activity.PreviewActivity;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.common.utils.FormatUtils;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.VideoListingActivity;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.VideoLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaProvider provider;
    private ActivityController<VideoListingActivity> controller;
    private VideoListingActivity activity;
    private File old;
    private File small;
    private File big;
    private String root;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTasks inline, so the activity has loaded its rows by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        root = tmp.getRoot().getPath();
        // Dates added are 1000, 2000 and 3000 seconds and sizes are 1000, 500 and 2048 bytes. So
        // newest-first is big, small, old, and smallest-first is small, old, big.
        old = video("Camera/old.mp4", 1000, 1000, 3725000);
        small = video("Camera/small.mp4", 500, 2000, 61000);
        big = video("Movies/big.mkv", 2048, 3000, 5000);
        // The videos are added before the activity starts, so its first load already sees them.
        controller = Robolectric.buildActivity(VideoListingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Writes a file of the given byte count, sets its modified time from seconds and registers it
     * at 640x480.
     */
    private File video(String name, int bytes, long seconds, int durationMs) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(seconds * 1000);
        Start.addVideo(file, 640, 480, durationMs);
        return file;
    }

    @After
    public void tearDown() {
        controller.destroy();
        provider.shutdown();
    }

    @Test
    public void listsVideosNewestFirstAndByFolder() {
        // Durations print unpadded as hours:minutes:seconds: 3725000 ms is 3725 s, that is 1 h 2
        // min 5 s, so "1:2:5". The Videos tab writes dimensions with X and the Folders tab with x.
        assertEquals(Arrays.asList(
                "big.mkv | 640X480 | 2.00 KB | 0:0:5",
                "small.mp4 | 640X480 | 500 B | 0:1:1",
                "old.mp4 | 640X480 | 1000 B | 1:2:5"), Start.videoRows(activity));
        // A folder row holds its name, its parent path and its video count. Folders follow the
        // newest-first order of their first video.
        assertEquals(Arrays.asList(
                "Movies | " + root + " | 1",
                "    big.mkv | 640x480 | 2.00 KB | 0:0:5",
                "Camera | " + root + " | 2",
                "    small.mp4 | 640x480 | 500 B | 0:1:1",
                "    old.mp4 | 640x480 | 1000 B | 1:2:5"), Start.folderRows(activity));
    }

    @Test
    public void formatsSizesInTheLargestUnitUpToGigabytes() {
        assertEquals("1023 B", FormatUtils.formatSize("1023"));
        // 1572864 is 1.5 × 1024 × 1024. 2199023255552 is 2048 × 1024³, which stays in GB because
        // no larger unit exists.
        assertEquals("1.50 MB", FormatUtils.formatSize("1572864"));
        assertEquals("2048.00 GB", FormatUtils.formatSize("2199023255552"));
    }

    @Test
    public void listsSizesOverTwoGigabytes() throws Exception {
        File huge = new File(root, "Movies/huge.mp4");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 3L << 30 is 3221225472 bytes, more than an int holds, so the size must stay a long
            // all the way to the label.
            file.setLength(3L << 30);
        }
        // 4000 s is newer than every video from setUp, so huge comes first in both tabs.
        huge.setLastModified(4000 * 1000L);
        Start.addVideo(huge, 640, 480, 5000);
        // Lets queued main-thread work run, so the listing shows the new row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("huge.mp4 | 640X480 | 3.00 GB | 0:0:5", Start.videoRows(activity).get(0));
        // Index 1 because index 0 is the Movies header.
        assertEquals("    huge.mp4 | 640x480 | 3.00 GB | 0:0:5", Start.folderRows(activity).get(1));
    }

    @Test
    public void rowShowsMediaStoreThumbnailThenTheCachedOne() {
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Robolectric returns this bitmap for every MediaStore thumbnail request.
        ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        assertSame(thumbnail, thumbnailOfFirstRow());
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The stub changed but the first bitmap still shows, so the second view did not ask
        // MediaStore again; the first load stored the bitmap in ThumbnailCache under the path.
        assertSame(thumbnail, thumbnailOfFirstRow());
    }

    private Bitmap thumbnailOfFirstRow() {
        ListView list = activity.findViewById(R.id.video_list);
        // A new row view with a null convertView starts its own thumbnail load; idling lets the
        // result reach the view.
        ImageView view = list.getAdapter().getView(0, null, list).findViewById(R.id.VideoThumbnailNew);
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void tapPreviewsTheVideo() {
        ListView list = activity.findViewById(R.id.video_list);
        // Row 0 is big.mkv, the newest video.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.videoView));
        assertEquals(big.getPath(), video.getVideoPath());
        // The preview starts playback without any user action.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void eachSortIsSavedAppliedToBothTabsAndCheckedAfterRestart() {
        int[] items = {R.id.sort_date_asc, R.id.sort_date_dsc, R.id.sort_size_asc, R.id.sort_size_dsc};
        // Expected first words for each sort: date ascending, date descending, size ascending,
        // size descending. Each folder list follows the first video of each folder.
        String[][] orders = {{"old", "small", "big"}, {"big", "small", "old"}, {"small", "old", "big"}, {"big", "old", "small"}};
        String[][] folders = {{"Camera", "old", "small", "Movies", "big"}, {"Movies", "big", "Camera", "small", "old"},
                {"Camera", "small", "old", "Movies", "big"}, {"Movies", "big", "Camera", "old", "small"}};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // The saved value requires the four sort ids to map to consecutive constants starting
            // at SORT_TYPE_DATE_ASC.
            assertEquals(VideoLoader.SORT_TYPE_DATE_ASC + i, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sort_type", -1));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(orders[i]), firstWords(Start.videoRows(activity)));
            assertEquals(Arrays.asList(folders[i]), firstWords(Start.folderRows(activity)));

            // A second activity reads the saved preference, and its options menu must show the
            // same sort item checked.
            ActivityController<VideoListingActivity> restarted = Robolectric.buildActivity(VideoListingActivity.class).setup();
            // A PopupMenu is used only to get an empty Menu to fill.
            Menu menu = new PopupMenu(restarted.get(), null).getMenu();
            restarted.get().onCreateOptionsMenu(menu);
            assertTrue(menu.findItem(items[i]).isChecked());
            restarted.destroy();
        }
    }

    private static List<String> firstWords(List<String> rows) {
        // Changes the list in place, keeping the text before the first space or dot. Example: "
        // small.mp4 | ..." gives "small" and "Camera | ..." gives "Camera".
        rows.replaceAll(row -> row.trim().split("[ .]")[0]);
        return rows;
    }

    @Test
    public void infoShowsTheGuideAndOkayClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.action_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Information", ((TextView) dialog.findViewById(R.id.tvDialogHeading)).getText().toString());
        // Checks only the start of the guide text.
        assertTrue(((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString().startsWith("Tap a video"));
        TextView okay = dialog.findViewById(R.id.tvDialogSubmit);
        assertEquals("Okay", okay.getText().toString());
        okay.performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Long-presses the first row (big.mkv) and picks an item of the long-press menu.
     */
    private void longPressFirst(int item) {
        ListView list = activity.findViewById(R.id.video_list);
        // Calls the listener directly with the first visible row as anchor, as a long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the menu's click listener with the chosen item, skipping the popup UI.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the listing refresh after the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void renameFirstTo(String name) {
        longPressFirst(R.id.long_press_menu_rename);
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The field shows the name without its extension.
        assertEquals("big", input.getText().toString());
        input.setText(name);
        confirm();
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        longPressFirst(R.id.long_press_menu_delete);
        confirm();
        assertFalse(big.exists());
        // The deleted video's row is gone, and the rest keep newest-first order.
        assertEquals(Arrays.asList("small", "old"), firstWords(Start.videoRows(activity)));
    }

    @Test
    public void renameRenamesTheFileAndItsRowKeepingTheExtension() {
        renameFirstTo("clip");
        assertFalse(big.exists());
        // The extension is kept from the old name even though only "clip" was typed.
        assertTrue(new File(root, "Movies/clip.mkv").exists());
        assertEquals(Arrays.asList("clip", "small", "old"), firstWords(Start.videoRows(activity)));
        // Index 1 is the first child under the Movies header.
        assertEquals("clip.mkv", Start.folderRows(activity).get(1).trim().split(" ")[0]);
    }

    @Test
    public void emptyNameRenamesNothing() {
        renameFirstTo("");
        assertTrue(big.exists());
        // Nothing on disk or in the list changes; only the toast reports the empty name.
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals("big.mkv", Start.videoRows(activity).get(0).split(" ")[0]);
    }

    @Test
    public void fileThatCannotChangeLeavesItsRow() {
        // Deleting the file beforehand makes both File.delete and File.renameTo fail, while its
        // MediaStore row remains.
        assertTrue(big.delete());
        longPressFirst(R.id.long_press_menu_delete);
        confirm();
        assertEquals("The file could not be deleted", ShadowToast.getTextOfLatestToast());
        renameFirstTo("clip");
        assertEquals("The file could not be renamed", ShadowToast.getTextOfLatestToast());
        // Neither failure reaches the model, so the row is still listed.
        assertEquals("big.mkv", Start.videoRows(activity).get(0).split(" ")[0]);
    }

    @Test
    public void shareOffersTheFileThroughTheChooser() {
        longPressFirst(R.id.long_press_menu_share);
        // The app starts the chooser, which wraps the ACTION_SEND intent as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is the file URI of big.mkv, the row that was long-pressed.
        assertEquals(Uri.fromFile(big), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
