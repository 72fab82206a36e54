/*
 * Changes a video's media store record by id: delete or rename.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader;

public interface FileOperations {

    void deleteVideo(int file_id);

    void renameVideo(int file_id, String path, String name);
}
