/*
 * Test-side launcher that seeds a fake MediaStore from a CSV file, starts VideoListingActivity
 * under Robolectric and prints the rows of both tabs. Its static helpers are shared with
 * VideoListingActivityTest. addVideo inserts one video row, and videoRows and folderRows render
 * adapter views to text by joining the text views inside each row.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaProvider;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.VideoListingActivity;

/**
 * Starts the app in its host, Robolectric, as the launcher would: adds one MediaStore row per line
 * of the CSV named by -Dcsv (path,width,height,durationMs), launches the listing screen and prints
 * what each tab shows. Run: mvn -q test -Dtest=Start -Dcsv=videos.csv
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // AsyncTasks run at once on the calling thread, so loading and thumbnails finish before
        // the rows are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers MediaProvider under the "media" authority, the one MediaStore URIs use, so
        // inserts and queries reach it.
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("csv")))) {
            // Commas may have spaces around them. Example: "/v/a.mp4, 640 , 480,5000" gives four
            // fields. Lines with another field count, such as blank ones, are skipped, but a
            // four-field line with a non-number throws.
            String[] fields = line.trim().split("\\s*,\\s*");
            if (fields.length == 4) {
                addVideo(new File(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
            }
        }
        // setup() drives create, start and resume, so the listing is built before it is read.
        ActivityController<VideoListingActivity> controller = Robolectric.buildActivity(VideoListingActivity.class).setup();
        System.out.println("Videos:");
        videoRows(controller.get()).forEach(System.out::println);
        System.out.println("Folders:");
        folderRows(controller.get()).forEach(System.out::println);
        // Both are torn down so nothing stays registered after the run.
        controller.destroy();
        provider.shutdown();
    }

    /**
     * Adds the MediaStore row of a video file; its name, size and date added come from the disk.
     */
    public static void addVideo(File file, int width, int height, int durationMs) {
        ContentValues values = new ContentValues();
        // Only the path, name, size, date, dimensions and duration are set; a missing file gives
        // size 0 and date 0.
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // DATE_ADDED is in seconds, while lastModified is in milliseconds.
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The texts of each row of the Videos tab.
     */
    public static List<String> videoRows(Activity activity) {
        ListView list = activity.findViewById(R.id.video_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Each row is built fresh with a null convertView.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(texts(adapter.getView(i, null, list)));
        return rows;
    }

    /**
     * The texts of each folder of the Folders tab, each followed by its videos' rows.
     */
    public static List<String> folderRows(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.folder_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // Group views are built as expanded. Child rows get four leading spaces so they stand
            // apart in the output.
            rows.add(texts(adapter.getGroupView(group, true, null, list)));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                rows.add("    " + texts(adapter.getChildView(group, child, false, null, list)));
            }
        }
        return rows;
    }

    /**
     * A TextView gives its text. A ViewGroup joins the non-empty texts of its children, depth
     * first, with " | ". Any other view, such as an image, gives an empty string. Example: a row
     * with a thumbnail and four labels gives "big.mkv | 640X480 | 2.00 KB | 0:0:5".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) texts.append(texts.length() > 0 ? " | " : "").append(text);
            }
        }
        return texts.toString();
    }
}
