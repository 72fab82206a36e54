/*
 * Callback through which the loader hands over the model after each finished media query.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

public interface DataListener {

    void onDataReady(VideoDataModel videoDataModel);
}
