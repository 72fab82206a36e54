/*
 * Runs the long-press actions on one file. Delete and rename each ask in a dialog, change the file
 * on disk, then report the change to FileOperations with the video's id. Share hands the file to
 * another app through a chooser. A failed disk change only shows a toast.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.R;
import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.FileOperations;

/**
 * Delete, rename and share of one video file. MediaStore is only told of a change once the file
 * itself has changed.
 */
public class FileActions {

    public static void deleteFile(final Context context, final String path, final int id, final FileOperations ops) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_confirm, new File(path).getName()))
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The result of delete decides: on false, nothing is reported to ops, so the
                    // model and its row stay as they were.
                    if (new File(path).delete()) ops.deleteVideo(id);
                    else Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void renameFile(final Context context, String fileName, final String path, final String fileExtension,
                                  final int id, final FileOperations ops) {
        // The field is prefilled with fileName, and fileExtension is added back on confirm, so the
        // user edits only the name.
        final EditText input = new EditText(context);
        input.setText(fileName);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename)
                .setView(input)
                .setPositiveButton(R.string.rename, (dialog, which) -> {
                    String newName = input.getText().toString();
                    // An empty name is rejected with a toast and nothing on disk changes;
                    // whitespace is not trimmed, so a blank name passes.
                    if (newName.isEmpty()) {
                        Toast.makeText(context, R.string.rename_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(path);
                    // The file stays in its folder. Example: path /r/Movies/big.mkv, fileExtension
                    // ".mkv" and name "clip" give /r/Movies/clip.mkv and renameVideo(id,
                    // "/r/Movies/clip.mkv", "clip.mkv").
                    File renamed = new File(file.getParentFile(), newName + fileExtension);
                    if (file.renameTo(renamed)) ops.renameVideo(id, renamed.getPath(), renamed.getName());
                    else Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The stream is a file URI built from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
